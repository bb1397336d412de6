package com.installshield.product.actions;

import com.installshield.archive.index.ArchiveIndexAccessor;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.RequiredBytesTable;
import com.installshield.util.FileAttributes;
import com.installshield.util.FileUtils;
import com.installshield.wizard.service.AbstractWizardServices;
import com.installshield.wizard.service.MutableOperationState;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.jvm.JVMService;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Installs files that the build took into the installer. At build time each of the sources (a
 * file, or a folder with everything in it; a relative one is taken in the installer's folder) is
 * put as an indexed resource, with its attributes in the archive index; the names are kept in
 * files and the index entries in indexes. Install writes each file under the destination folder,
 * taken relative to the action's install location, with the attributes the index holds for it;
 * where a file is there already, the FilesExtra for the platform among the extended properties,
 * if any, may tell that the installed file is the newer, which is then kept. The folders it
 * makes and the files it writes are kept in installedFiles, which uninstall removes in reverse
 * order (a folder only once it is empty). A reinstall (replace) writes the files again and adds
 * its names to those of the action it replaces. The bytes required are the files' sizes.
 * <p>
 * Subclasses hook into each step; the hooks get the archive index and the file's entry in it.
 */
public class Files extends ProductAction {
	private String[] sources = new String[0];
	private String destination = "";
	private String[] files = new String[0];
	private int[] indexes = new int[0];
	private String[] installedFiles = new String[0];

	public String[] getSources() {
		return sources;
	}

	public void setSources(String[] sources) {
		this.sources = sources;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	/**
	 * The names of the files the build put, with '/' between folders.
	 */
	public String[] getFiles() {
		return files;
	}

	public void setFiles(String[] files) {
		this.files = files;
	}

	/**
	 * The archive index entry of each of the files.
	 */
	public int[] getIndexes() {
		return indexes;
	}

	public void setIndexes(int[] indexes) {
		this.indexes = indexes;
	}

	public String[] getInstalledFiles() {
		return installedFiles;
	}

	public void setInstalledFiles(String[] installedFiles) {
		this.installedFiles = installedFiles;
	}

	public void build(ProductBuilderSupport support) {
		support.putRequiredService("fileService");
		Vector names = new Vector();
		Vector entries = new Vector();
		for (int i = 0; i < sources.length; i++) {
			String source = resolveString(sources[i], "sources", support);
			if (source == null)
				continue;
			File file = new File(FileUtils.createFileName(getServices().getHome(), source));
			if (!file.exists())
				support.logEvent(this, "err", "no such file or folder: " + file);
			else
				putFiles(support, file, file.isDirectory() ? "" : file.getName(), names, entries);
		}
		files = new String[names.size()];
		names.copyInto(files);
		indexes = new int[entries.size()];
		for (int i = 0; i < indexes.length; i++)
			indexes[i] = ((Integer)entries.elementAt(i)).intValue();
	}

	private void putFiles(ProductBuilderSupport support, File file, String name, Vector names, Vector entries) {
		if (file.isDirectory()) {
			String[] list = file.list();
			Arrays.sort(list);
			for (int i = 0; i < list.length; i++)
				putFiles(support, new File(file, list[i]), name.length() == 0 ? list[i] : name + "/" + list[i], names, entries);
		}
		else {
			try {
				// the uninstaller takes no indexed resources: it needs none of the files
				entries.addElement(new Integer(support.putIndexedResource(file.toURI().toURL(), getBeanId() + "/" + name)));
				names.addElement(name);
			}
			catch (IOException e) {
				support.logEvent(this, "err", e);
			}
		}
	}

	public void install(ProductActionSupport support) throws ProductException {
		writeFiles(false, support);
	}

	public void replace(ProductAction previousBean, ProductActionSupport support) throws ProductException {
		if (previousBean instanceof Files)
			installedFiles = ((Files)previousBean).getInstalledFiles();
		try {
			writeFiles(true, support);
		}
		finally {
			if (previousBean instanceof Files)
				((Files)previousBean).setInstalledFiles(installedFiles);
		}
	}

	/**
	 * The sizes of the files, at the action's install location.
	 */
	public RequiredBytesTable getRequiredBytes() throws ProductException {
		RequiredBytesTable bytes = new RequiredBytesTable();
		try {
			for (int i = 0; i < indexes.length; i++)
				bytes.addBytes(getProductTree().getInstallLocation(this), getIndex().getSize(indexes[i]));
		}
		catch (IOException e) {
			throw new ProductException(e);
		}
		catch (ServiceException e) {
			throw new ProductException(e);
		}
		return bytes;
	}

	private ArchiveIndexAccessor getIndex() throws ServiceException, IOException {
		return ((AbstractWizardServices)getServices()).getArchiveIndexAccessor();
	}

	/**
	 * Writes every file, adding the folders made and the files written to installedFiles, also
	 * when a later one fails.
	 */
	private void writeFiles(boolean replace, ProductActionSupport support) throws ProductException {
		Vector installed = new Vector(Arrays.asList(installedFiles));
		try {
			FileService service = (FileService)getService("fileService");
			FilesExtra extra = getExtra();
			MutableOperationState state = new MutableOperationState();
			String dir = FileUtils.createFileName(getProductTree().getInstallLocation(this), resolveString(destination));
			for (int i = 0; i < files.length; i++) {
				ArchiveIndexAccessor index = getIndex();
				String target = FileUtils.createFileName(dir, files[i].replace('/', File.separatorChar));
				makeDirectories(service, service.getParent(target), installed);
				String temp = FileUtils.createTempFile(((AbstractWizardServices)getServices()).getIndexedResource(indexes[i]), FileUtils.getName(target));
				if (service.fileExists(target)) {
					if (isInstalledNewer(extra, target, temp)) {
						service.deleteFile(temp);
						continue;
					}
					if (replace)
						overwritingFileDuringReplace(target, indexes[i], index, i, support);
					else
						overwritingFileDuringInstall(target, indexes[i], index, i, support);
				}
				moveFileWithFileService(temp, new File(target), state, service, index, indexes[i], support);
				FileAttributes attributes = index.getAttributes(indexes[i]);
				if (attributes != null)
					service.setFileAttributes(target, attributes);
				if (!installed.contains(target))
					installed.addElement(target);
				if (replace)
					wroteFileDuringReplace(target, false);
				else
					wroteFileDuringInstall(target, false);
			}
		}
		catch (IOException e) {
			throw new ProductException(e);
		}
		catch (ServiceException e) {
			throw new ProductException(e);
		}
		finally {
			installedFiles = new String[installed.size()];
			installed.copyInto(installedFiles);
		}
	}

	/**
	 * The FilesExtra among the extended properties for the platform the installer runs on (as
	 * the jvmService names it); null when there is none.
	 */
	private FilesExtra getExtra() throws ServiceException {
		for (Enumeration e = getExtendedProperties().elements(); e.hasMoreElements();) {
			Object extra = e.nextElement();
			if (extra instanceof FilesExtra && ((FilesExtra)extra).getPlatformId().equals(((JVMService)getService("jvmService")).getPlatformId()))
				return (FilesExtra)extra;
		}
		return null;
	}

	/**
	 * Whether the extra tells that the installed file is newer than the new one; not when it
	 * cannot tell (neither has a version).
	 */
	private boolean isInstalledNewer(FilesExtra extra, String installed, String file) {
		try {
			return extra != null && extra.compareFileVersions(installed, file, getServices()) > 0;
		}
		catch (ServiceException e) {
			return false;
		}
	}

	/**
	 * Makes the folder and the missing ones above it, adding each to the list, outermost first.
	 */
	private void makeDirectories(FileService service, String dir, Vector installed) throws ServiceException {
		Vector missing = new Vector();
		for (String d = dir; d != null && !service.fileExists(d); d = service.getParent(d))
			missing.insertElementAt(d, 0);
		for (int i = 0; i < missing.size(); i++) {
			service.createDirectory((String)missing.elementAt(i));
			installed.addElement(missing.elementAt(i));
		}
	}

	public void uninstall(ProductActionSupport support) throws ProductException {
		try {
			FileService service = (FileService)getService("fileService");
			for (int i = installedFiles.length - 1; i >= 0; i--) {
				String name = installedFiles[i];
				if (service.isDirectory(name)) {
					if (service.getDirectoryList(name, 2).length == 0)
						service.deleteDirectory(name);
				}
				else if (service.fileExists(name)) {
					deletingFileDuringUninstall(name);
					service.deleteFile(name);
				}
			}
			installedFiles = new String[0];
		}
		catch (ServiceException e) {
			throw new ProductException(e);
		}
	}

	/**
	 * Puts the extracted file (fileName) where the archive entry goes (archiveIndexFile).
	 */
	protected void moveFileWithFileService(String fileName, File archiveIndexFile, MutableOperationState failureState, FileService service, ArchiveIndexAccessor accessor, int fileIndex, ProductActionSupport support) throws IOException, ServiceException {
		service.moveFile(fileName, archiveIndexFile.getAbsolutePath(), true);
	}

	/**
	 * Called before a file that is there already is written over by an install.
	 */
	protected void overwritingFileDuringInstall(String fileName, int index, ArchiveIndexAccessor accessor, int i, ProductActionSupport support) {
	}

	protected void overwritingFileDuringReplace(String fileName, int index, ArchiveIndexAccessor accessor, int i, ProductActionSupport support) {
	}

	/**
	 * Called once the file is in place; forceThreads asks for work that may block to run apart.
	 */
	protected void wroteFileDuringInstall(String fileName, boolean forceThreads) {
	}

	protected void wroteFileDuringReplace(String fileName, boolean forceThreads) {
	}

	/**
	 * Called before uninstall deletes the file.
	 */
	protected void deletingFileDuringUninstall(String fileName) {
	}
}
