package com.sybase.ismp.ase.productbean;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.util.FileUtils;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Custom action to copy any new license file(s) from the external home when
 * upgrading.
 *
 */
public class CopyLicenseFile extends ProductAction {
    /**
     * The install method copies any new files to the licenses directory.
     *
     * @param service
     *            ProductActionSupport
     * @throws ProductException
     *             general upgrade error
     */
    public void install(ProductActionSupport service) throws ProductException {
        // Base install runs first. The copy logic below only adds to it.
        super.install(service);
        FileService fs = null;

        // The directories may hold variable expressions such as the defaults below, and these are
        // resolved only at install time.
        String source_location = resolveString(getSourceDirectory());
        String target_location = resolveString(getTargetDirectory());
        String source_file = null;
        String target_file = null;
        String file = "";
        ArrayList target_files = new ArrayList();
        ArrayList backup_files = new ArrayList();

        try {
            fs = (FileService) getService("fileService");
            // check if target directory exists
            if (!fs.isDirectory(target_location)) {
                // A missing target directory is logged but does not fail the install. Nothing is
                // copied.
                logEvent(this, "err",
                        "Can not copy license files because \""
                                + target_location
                                + "\" directory does not exist.");
                return;
            }

            // generate source file list, iterate through and copy if newer than packaged file.
            File dir = new File(source_location);
            // list() returns null when the source is not a readable directory, and that case is
            // logged below. A null filter fails in the WildcardFilter constructor and goes through
            // the rollback path.
            String[] files = dir.list(new WildcardFilter(this, filter));
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    boolean needToCopy = false;
                    source_file = source_location + File.separator + files[i];
                    target_file = target_location + File.separator + files[i];

                    // determine if we need to copy
                    if (fs.isFile(target_file)) {
                        // targer exesits, copy if newer
                        File newFile;
                        File oldFile;

                        try {
                            newFile = new File(source_file);
                            oldFile = new File(target_file);

                            // The file is copied only when the source is strictly newer. Equal
                            // timestamps keep the installed file.
                            if (newFile.lastModified() > oldFile.lastModified()) {
                                needToCopy = true;
                            }
                        } catch (Exception ex) {
                            logEvent(this, "err", "Can not determine the "
                                    + "source/target license file \"" + files[i]
                                    + "\" time stamp.");
                            // If the timestamps cannot be read, the existing target is left alone.
                            needToCopy = false;
                        }
                    } else {
                        needToCopy = true; // no files, need to copy
                    }

                    if (needToCopy) {
                        String tmp_file = null;

                        // An existing target is moved aside first, so a later failure can restore
                        // it. If no temp file can be created, "<target>.bak" is used.
                        if (fs.isFile(target_file)) {
                            try {
                                tmp_file = FileUtils.createTempFile();
                            } catch (Exception ex) {
                                tmp_file = target_file + ".bak";
                            }
                            fs.moveFile(target_file, tmp_file, true);
                        }

                        logEvent(this, "dbg", "Copying '" + source_file
                                + "' to '" + target_file + "'");

                        // These lists run in parallel, so index i pairs a copied file with its
                        // backup. A null backup means the target did not exist before. They are
                        // filled before the copy, so a failed copy is rolled back too.
                        target_files.add(target_file);
                        backup_files.add(tmp_file);

                        fs.copyFile(source_file, target_file, true);
                    }
                }
            } else {
                logEvent(this, "dbg", "No \"" + filter + "\" files to copy");
            }
        } catch (Exception e) {
            // Any failure undoes every copy made so far in this call. New files are deleted, and
            // replaced files are restored if their backup still exists.
            if (fs != null) {
                try {
                    for (int i = 0; i < target_files.size(); ++i) {
                        file = target_files.get(i).toString();

                        if (backup_files.get(i) == null) {
                            fs.deleteFile(file);
                        } else {
                            if (fs.isFile(backup_files.get(i).toString())) {
                                fs.moveFile(backup_files.get(i).toString(),
                                        file, true);
                            }
                        }
                    }
                } catch (ServiceException ex) {
                    // rollback failures are ignored
                }
            }
            // A ServiceException keeps its error code, message and data. Other exceptions are
            // wrapped.
            if (e instanceof ServiceException) {
                ServiceException se = (ServiceException) e;
                throw new ProductException(se.getErrorCode(), se.getMessage(),
                        se.getData());
            } else {
                throw new ProductException(e);
            }
        }
    }

    /**
     * Replace the current action with the new action.
     *
     * @param action
     *            ProductAction
     * @param service
     *            ProductActionSupport
     * @throws ProductException
     *             gen upgrade error
     */
    public void replace(ProductAction action, ProductActionSupport service)
            throws ProductException {
        // Replace repeats the full install, so the newer-than check applies on reinstall too.
        install(service);
    }

    /**
     * Method to set up needs during product builder phase.
     *
     * @param builder
     *            ProductBuilderSupport
     */
    public void build(ProductBuilderSupport builder) {
        super.build(builder);

        try {
            // The inner filter class is packaged explicitly. If that fails, the build is
            // cancelled.
            builder.putClass("com.sybase.ismp.ase.productbean.CopyLicenseFile$WildcardFilter");
            builder.putRequiredService("fileService");
        } catch (IOException e) {
            builder.logEvent(this, "err", e);
            builder.setBuildCanceled(true);
        }
    }

    /**
     * Set the source directory.
     *
     * @param value
     *            java.lang.String
     */
    public void setSourceDirectory(String value) {
        srcDir = value;
    }

    /**
     * Get the source directory.
     *
     * @return java.lang.String
     */
    public String getSourceDirectory() {
        return srcDir;
    }

    /**
     * Set the file name filter.
     *
     * @param value
     *            java.lang.String
     */
    public void setFileFilter(String value) {
        filter = value;
    }

    /**
     * Get the file name filter.
     *
     * @return java.lang.String
     */
    public String getFileFilter() {
        return filter;
    }

    /**
     * Set the target directory.
     *
     * @param value
     *            java.lang.String
     */
    public void setTargetDirectory(String value) {
        tgtDir = value;
    }

    /**
     * Get the target directory.
     *
     * @return java.lang.String
     */
    public String getTargetDirectory() {
        return tgtDir;
    }

    // Inner classes
    class WildcardFilter implements FilenameFilter {
        private CopyLicenseFile targetBean;

        /**
         * Constructor.
         *
         * @param bean
         *            CopyLicenseFile
         * @param wildcard
         *            java.lang.String
         */
        WildcardFilter(CopyLicenseFile bean, String wildcard) {
            super();
            targetBean = bean;
            this.wildcard = wildcard;
            tokenizer = new StringTokenizer(wildcard, "*?");

            if (wildcard.startsWith("*")) {
                anyStart = true;
            }

            if (wildcard.endsWith("*")) {
                anyEnd = true;
            }
        }

        /**
         * Test if the filename matches the wildcard.
         *
         * @param dir
         *            java.io.File
         * @param filename
         *            java.lang.String
         * @return boolean
         */
        public boolean accept(File dir, String filename) {
            boolean acceptFile = true;
            int nextIndex = 0;
            int index = 0;
            int firstIndex = 0;
            String token = "";

            // each file is matched against the full wildcard
            tokenizer = new StringTokenizer(wildcard, "*?");

            // With the default "*.lic", "a.lic" is accepted and "a.lic.old" is rejected, because
            // characters after the final token must be '?'. An empty or "*"-only wildcard yields
            // no tokens and accepts every name.
            if (filename != null) {
                while (tokenizer.hasMoreTokens() && acceptFile) {
                    token = tokenizer.nextToken();
                    index = filename.indexOf(token, nextIndex);
                    if (nextIndex == 0) {
                        firstIndex = index;
                    }

                    // no tokens found
                    if (index < 0) {
                        acceptFile = false;

                        // try to match ? and more tokens
                    } else if (tokenizer.hasMoreTokens() || anyEnd) {
                        // if we are beyond the end of filename, then
                        // we don't care about the ? or * in wildcard
                        if (nextIndex <= filename.length()) {
                            for (int i = nextIndex; i < index; i++) {
                                acceptFile = (filename.charAt(i) == '?');
                                if (!acceptFile) {
                                    break;
                                }
                            }
                        }
                    } else {
                        try {
                            // tokens have been exhausted
                            if (!anyEnd) {
                                // make sure rest of line has ? or is blank
                                for (int i = (index + token.length()); i < filename
                                        .length(); i++) {
                                    acceptFile = (filename.charAt(i) == '?');
                                    if (!acceptFile) {
                                        break;
                                    }
                                }
                            }
                        }

                        // rest of char is blank, done,got a match
                        catch (java.lang.StringIndexOutOfBoundsException ex) {
                            // no op
                        }
                    }

                    nextIndex = (token.length() + index);
                }

                // if no star at the beginning of token, then
                // the first token MUST match what is at beginning of filename
                if ((!anyStart) && (firstIndex != 0)) {
                    acceptFile = false;
                }
            } else {
                // no filename
                acceptFile = false;
            }

            return acceptFile;
        }

        /**
         * '*' and '?' act only as token delimiters. Only the leading and trailing '*' are recorded
         * separately.
         */
        private String wildcard;
        private StringTokenizer tokenizer;
        private boolean anyStart = false;
        private boolean anyEnd = false;
    } // WildcardFilter

    // Data Members
    private String srcDir = "$J(is.external.home)/archives";
    private String tgtDir = "$P(installLocation)/SYSAM-2_0/licenses";
    private String filter = "*.lic";
}
