package com.installshield.product.actions;

import com.installshield.archive.ArchiveBuilderSupport;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.RequiredBytesTable;
import com.installshield.util.FileUtils;
import com.installshield.util.ProcessExec;
import com.installshield.util.URLUtils;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * The Exec product action is responsible for:
 * <ul>
 * <li>Running a command.</li>
 * <li>Executing code after the completion of that command.
 * <ul><li>Print the output of the command to a file.</li>
 *     <li>Store the return status of the command.</li></ul>
 * </ul>
 * The Exec product action will allow uninstaller support for created files and directories.
 */
public class ExecAction extends ProductAction implements Runnable {
    /**
     * Used to denote that a certain operation should take place during installation.
     * @see setRuntime
     * @see getRuntime
     */
    public static final int INSTALLTIME = 0;
    /**
     * Used to denote that a certain operation should take place during uninstallation.
     * @see setRuntime
     * @see getRuntime
     */
    public static final int UNINSTALLTIME = 1;
    /**
     * Used to denote a certain operation should take place during installation and 
     * uninstallation.
     * @see setRuntime
     * @see getRuntime
     */
    public static final int INSTALLANDUNINSTALLTIME = 2;
    
    private String[] arguments;
    private String command;
    private String stdoutDestination;
    private String stderrDestination;
    private boolean waitForCompletion;
    private int runtime;
    private boolean bundleExecutable;
    private String[] createdDirsAndFiles; 

    private volatile ProcessExec processExec;

    /**
     * The Exec action constructor.
     */
    public ExecAction() {
        command = "";
        arguments = new String[0];

        stdoutDestination  = "";
        stderrDestination = "";
        waitForCompletion = true;
        runtime = INSTALLTIME;
        bundleExecutable = false;
        createdDirsAndFiles = new String[0];

        processExec = null;
    }

    /**
     * Gets product-tree information from this product bean.  When a product is built into a
     * JAR file, all resources required for run-time resolution are made available.
     * @param info the product-tree information
     */
    public void build(ProductBuilderSupport info) {

        try {
            boolean createFileLog = true;
            
            if (bundleExecutable) {
                command = resolveString(command, "command", info);
                if (command == null)
                    createFileLog = false;


                if (createFileLog) {
                    // The resolved command is the build machine's path to the executable; the
                    // build stops here if it is missing.
                    File file = new File(command);

                    if ( !file.exists() ) {
                        ((ArchiveBuilderSupport)info).logEvent(
                            this,
                            "err",
                            "Executable: "+command+" does not exist.  Unable to build" + getClass().getName());
                        // Returning here skips putClass below, so this class is not added to the
                        // archive.
                        return;
                    }

                    file = null;
                    // The resource name is the bean id plus the bare file name.
                    // getProcessRuntimeLocation() and getRequiredBytes() rebuild this same name to
                    // find it, so all three must stay in step.
                    String resource = getBeanId() + File.separator + (new File(FileUtils.normalizeFileName(command))).getName();
                    ((ArchiveBuilderSupport)info).putResource( command, resource );
                    // add the resource to excluded resources if runtime is INSTALLTIME
                    if (runtime == INSTALLTIME) {
                        // An INSTALLTIME process is never run at uninstall, so the uninstaller
                        // does not need to carry the executable.
                        info.excludeUninstallerResource(resource);
                    }
                }
            }

            ((ArchiveBuilderSupport)info).putClass( getClass().getName() );
        } catch ( Exception e ) {
            ((ArchiveBuilderSupport)info).logEvent(
                this,
                "err",
                "Unable to build " + getClass().getName());
        }
    }

    /**
     * Sets up a process object for execution at the desired runtime.
     */
    protected ProcessExec createProcessExec() {
        // On a ServiceException the error is logged and the previous processExec is returned,
        // which may be null.
        try {
            String exec = null;

            if (bundleExecutable)
                exec = getProcessRuntimeLocation();
            else
                exec = resolveString(command);

            // Arguments are resolved in place, so the stored array holds the resolved strings from
            // then on.
            for (int i=0; i < arguments.length; i++)
                arguments[i] = resolveString(arguments[i]);

            // Output destinations are used only when waiting; a detached process gets none.
            if ( waitForCompletion )  {
                String stdout = resolveString(stdoutDestination);
                String stderr = resolveString(stderrDestination);

                processExec = new ProcessExec(exec, arguments, stdout, stderr);
            }
            else {
                processExec = new ProcessExec(exec, arguments);
            }
        }
        catch ( ServiceException e ) {
            logEvent( this, "err", e );
        }
        return processExec;
    }


    private void delete(String name, FileService service) {
        // The directory check comes first so directories get deleteDirectory. Failures are
        // swallowed so one entry cannot stop removal of the rest.
        try {
            if (service.isDirectory(name)) {
                service.deleteDirectory(name);
            } else if (service.fileExists(name)) {
                service.deleteFile(name);
            }
        } catch (Exception e) {}
    }


    /**
     * Executes this process.
     */
    private void executeProcess() throws ProductException {
        // Failures, including a null processExec, are logged and not thrown, so install and
        // uninstall go on.
        try {
            processExec = createProcessExec();

            processExec.executeProcess();
        }
        catch( Exception e ) {
           logEvent(this, "err", e);
        }
    }


    /**
     * Gets the arguments.
     * @return the arguments
     */
    public String[] getArguments() {
        return arguments;
    }


    /**
     * Gets the command.
     * @return the command
     */
    public String getCommand() {
        return command;
    }

    /**
     * Gets the array of directories and files created by the process.
     * @return the array of directories and files created by the process.
     */
    public String[] getCreatedDirsAndFiles() {
        return createdDirsAndFiles;
    }

    /**
     * Gets the location in ISMP where the executable file is kept at runtime.
     * @return the location in ISMP where the executable file is kept at runtime.
     */
    private String getProcessRuntimeLocation() throws ServiceException {
        String normalizedCmd = FileUtils.normalizeFileName(command);
        String simpleFileName = (new File(normalizedCmd)).getName();
        String resource = getBeanId() + File.separator + simpleFileName;

        try {
            // The bundled executable is extracted to a temporary file and marked executable,
            // because a resource inside the archive cannot be run directly.
            URL url = getResource(resource);
            String tmpFileName = FileUtils.createTempFile(url, FileUtils.getName(simpleFileName));

                ((FileService)(getServices().getService("fileService")))
                    .setFileExecutable(tmpFileName);

            return tmpFileName;
        } catch (IOException e) {
            throw new ServiceException(315,
              "cannot extract executable "+simpleFileName+": "+e);
        }     
    }

    /**
     * Counts the bundled executable's size against the install location. Only file and ismpfile
     * URLs are measured; ismpfile paths are URL-decoded first. Errors are logged and an empty or
     * partial table is returned.
     */
    public RequiredBytesTable getRequiredBytes() throws ProductException{
        RequiredBytesTable reqsBytes = new RequiredBytesTable();
        try {
            if(bundleExecutable) {         
                String normalizedCmd = FileUtils.normalizeFileName(command);
                String simpleFileName = (new File(normalizedCmd)).getName();
                String resource = getBeanId() + File.separator + simpleFileName;

                URL url = getResource(resource);
                String protocol = url.getProtocol();
                if(protocol.equals("file")) {                
                    reqsBytes.addBytes(getProductTree().getInstallLocation(this), (new File(url.getFile())).length());
                } else if(protocol.equals("ismpfile")) {
                    reqsBytes.addBytes(getProductTree().getInstallLocation(this), 
                                       (new File(URLUtils.decode(url.getFile()))).length());
                }
            }
        } catch(Exception e) {
            logEvent(this, "err", e);
        }
        return reqsBytes;
     }

    /**
     * Get the return code of the process
     * @return an int representing the return code.
     */
    public int getReturnValue() {
        // Returns 0 until a process has been created.
        return processExec != null ? processExec.getExitCode() : 0;
    }

    /**
     * Gets the runtime.
     * @return the runtime
     */
    public int getRuntime() {
        return runtime;
    }

    /**
     * Gets the status of the process.
     * @return the status of the process
     */
    public int getStatus() {
        return processExec != null ? processExec.getStatus() : 0;
    }


    /**
     * Gets the destination filename for the standard error stream.
     * @return the destination filename for the standard error stream
     */
    public String getStderrDestination() {
        return stderrDestination;
    }


    /**
     * Gets the destination filename for the standard output stream.
     * @return the destination filename for the standard output stream
     */
    public String getStdoutDestination() {
        return stdoutDestination;
    }


    /**
     * Executes the process at installation.
     * @param support
     */
    public void install(ProductActionSupport support) throws ProductException {
        // Runs only for INSTALLTIME and INSTALLANDUNINSTALLTIME.
        if ( runtime == UNINSTALLTIME )
            return;

        if ( !waitForCompletion ) {
            Thread thread = new Thread(this);
            thread.setPriority(Thread.NORM_PRIORITY);
            thread.start();

            // Polls every 300 ms until the detached thread reports the process started, or ends
            // without starting it.
            boolean processStarted = false;
            while (!processStarted && thread.isAlive()) {
                processStarted = processExec != null ? processExec.getProcessStarted() : false;
                try { Thread.sleep(300); } catch (InterruptedException e) {}
            }
        }
        else {
            executeProcess();
        }
        // The result is what uninstall() deletes; a process that could not be made leaves it as is.
        if (processExec != null)
            createdDirsAndFiles = processExec.getCreatedDirectories();
    }


    /**
     * Gets bundleExecutable for this process.
     * @return bundleExecutable
     */
    public boolean isBundleExecutable() {
        return bundleExecutable;
    }


    /**
     * Returns a boolean value that determines whether or not to wait for the completion of the
     * process.
     * @return boolean value that determines whether or not to wait for the completion of the
     *         process
     */
    public boolean isWaitForCompletion() {
        return waitForCompletion;
    }


    /**
     * Executes the process.
     */
    public void run() {
        try {
            executeProcess();
        }
        catch( ProductException e ) {
            logEvent(this, "err", e);
        }
    }


    /**
     * Sets the arguments.
     * @param arguments the arguments
     */
    public void setArguments(String[] arguments) {
        this.arguments = arguments;
    }


    /**
     * Sets bundleExecutable for this process.
     * @param bundleExecutable
     */
    public void setBundleExecutable(boolean bundleExecutable) {
        this.bundleExecutable = bundleExecutable;
    }


    /**
     * Sets the command.
     * @param command the command
     */
    public void setCommand(String command) {
        this.command = command;
    }

    /**
     * Sets the array of directories and files created by the process.
     * @param createdDirsAndFiles The array of directories and files. 
     */
    public void setCreatedDirsAndFiles(String[] createdDirsAndFiles) {
        // A null array is ignored, so createdDirsAndFiles is never null.
        if (createdDirsAndFiles != null) {
            this.createdDirsAndFiles = createdDirsAndFiles;
        }
    }


    /**
     * Sets the runtime.
     * @param runtime the runtime
     */
     public void setRuntime(int runtime) {
        this.runtime = runtime;
    }

    
    /**
     * Sets the destination filename for the standard error.
     * @param stderrDestination the destination filename for the standard error stream.
     */
    public void setStderrDestination(String stderrDestination) {
        this.stderrDestination = stderrDestination;
    }


    /**
     * Sets the destination filename for the standard output stream.
     * @param stdoutDestination the destination filename for the standard output stream.
     */
    public void setStdoutDestination(String stdoutDestination) {
        this.stdoutDestination = stdoutDestination;
    }

   /**
    * Sets whether this process will block or not.
    * @param waitForCompletion sets whether to block until process returns, or launch and 
    * continue.
    */
    public void setWaitForCompletion(boolean waitForCompletion) {
        this.waitForCompletion = waitForCompletion;
    }

    /**
     * Executes the process at uninstallation if the runtime setting call for it it.
     * @param support
     */
    public void uninstall(ProductActionSupport support) throws ProductException {
        // INSTALLTIME and INSTALLANDUNINSTALLTIME remove what the install run created.
        // UNINSTALLTIME skips this and goes straight to running the process.
        if ( runtime == INSTALLTIME || runtime == INSTALLANDUNINSTALLTIME ) {
        try {
            FileService fileService;
            fileService = (FileService)getService( "fileService" );
            // Walks the list from last to first, so entries are removed in the reverse of their
            // recorded order.
            for (int i = createdDirsAndFiles.length; i > 0; i--) {           
                 delete(createdDirsAndFiles[i - 1], fileService);                 
            }
        }
        catch( ServiceException e ) {
            throw new ProductException(e);
        }
        if (runtime == INSTALLTIME)
        // no need to launch the process if runtime == installtime
            return;
        }
        if ( !waitForCompletion ) {
            Thread thread = new Thread(this);
            // At uninstall the detached process runs at minimum priority; at install it runs at
            // normal priority.
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();

            boolean processStarted = false;
            while (!processStarted && thread.isAlive()) {
                processStarted = processExec != null ? processExec.getProcessStarted() : false;
                try { Thread.sleep(300); } catch (InterruptedException e) {}
            }
        }
        else {
            executeProcess();
        }
    }
}
