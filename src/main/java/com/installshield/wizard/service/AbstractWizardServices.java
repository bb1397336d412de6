/*
 * Resolves installer resources from archives and media folders, and also keeps a string resolver,
 * a name/value store and the wizard log. The constructor records the locations, creates the
 * configured string resolver methods and tries once to open this id's archive index. Index-based
 * lookups read file names and start/end media numbers from the cached index reader, then build
 * "archive" or "file" URLs. Before building them, media.inf is checked and the user may be
 * prompted through displayUserMessage. Subclasses provide service lookup, context-specific
 * resolver registration and the user message dialog.
 */
package com.installshield.wizard.service;

import com.installshield.archive.ArchiveURLStreamHandler;
import com.installshield.archive.MediaInf;
import com.installshield.archive.index.ArchiveIndex;
import com.installshield.archive.index.ArchiveIndexAccessor;
import com.installshield.archive.index.ArchiveIndexReader;
import com.installshield.util.CommandLineTokenizer;
import com.installshield.util.FileUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.LogListener;
import com.installshield.util.StringResolver;
import com.installshield.util.StringResolverException;
import com.installshield.util.StringResolverMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class AbstractWizardServices implements WizardServicesImpl {

    private String id;
    private String home;
    private String mediaArchiveHome;
    private String externalResourcesHome;
    private String externalResourceLocation;
    private ServicesDefinition servicesDef;
    /**
     * Named values stored by setValue; a null value removes the name instead, since Hashtable
     * cannot hold null.
     */
    private Hashtable values = new Hashtable();
    /**
     * Cache of archive index readers keyed by services id, filled lazily by getArchiveIndexReader.
     */
    private Hashtable indexReaders = new Hashtable();
    private StringResolver stringResolver = new StringResolver();
    /**
     * Becomes true once the log service lookup has been attempted, so the lookup runs on the first
     * logged event only.
     */
    private boolean initializedLog = false;
    /**
     * Sticky flags raised by logEvent when a level starting with "err" or "wrn" is logged; they
     * are never cleared here.
     */
    private boolean errorsLogged = false;
    private boolean warningsLogged = false;
    private Vector logListeners = new Vector();
    
    private WizardLog log = new WizardLog();

    /**
     * All fields must be assigned before the two calls below, because loading the index goes
     * through getResource, which reads servicesDef, getHome and getId.
     */
    protected AbstractWizardServices(String id, String home, String mediaArchiveHome, String externalResourcesHome, String externalResourceLocation, ServicesDefinition servicesDef) {
        this.id = id;
        this.home = home;
        this.mediaArchiveHome = mediaArchiveHome;
        this.externalResourcesHome = externalResourcesHome;
        this.externalResourceLocation = externalResourceLocation;
        this.servicesDef = servicesDef;
        createStringResolverMethods(servicesDef);
        initArchiveIndexReader();
    }

    public void addLogListener(LogListener l){
        logListeners.addElement(l);
    }

    /**
     * Methods that depend on the services get a reference to this object before they join the
     * resolver.
     */
    public void addStringResolverMethod(StringResolverMethod method) {
    	if (method instanceof ServicesDependentStringResolverMethod){
    		((ServicesDependentStringResolverMethod)method).initialize(this);
    	}
        stringResolver.addMethod(method);
    }

    protected abstract void addStringResolverMethod(StringResolverMethod method, int ctx);

    public void closeResourceArchive(String name) throws IOException {
        ArchiveURLStreamHandler.closeArchive(name);
    }

    /**
     * A present media.inf decides by its media id. A missing file counts as media 1, so with no
     * media.inf a request for media 1 gives true, while media 2 throws IOException.
     */
    private boolean compareMediaId(String mediaInfPath, int mediaId) throws IOException {
        boolean result = false;

        if ((new File(mediaInfPath)).exists()){
            MediaInf mediaInf = new MediaInf(new URL("file", "", -1, mediaInfPath));
            result = mediaInf.getMediaId() == mediaId;
        } else if (mediaId == 1){
            result = true;
        } else {
            throw new IOException(LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "AbstractWizardServices.mediaInfNotFound"));
        }
    
        return result;
    }

    /**
     * Each definition's class is created through its no-argument constructor and registered with
     * its context. Any Throwable, such as a missing class or a ClassCastException, only prints a
     * warning, so the remaining definitions are still tried.
     */
    protected void createStringResolverMethods(ServicesDefinition servicesDef) {
      for (int i = 0; i < servicesDef.getStringResolverMethodCount(); i++) {
          StringResolverMethodDef methodDef = servicesDef.getStringResolverMethod(i);
          try {
            StringResolverMethod method = (StringResolverMethod)Class.forName(methodDef.getClassName()).newInstance();
            addStringResolverMethod(method, methodDef.getContext());
          }
          catch(Throwable t) {
              System.err.println("WARNING: cannot instantiate string resolver method " + methodDef.getClassName() + ": " + t);
          }
      }
    }
    
    /**
     * Handles two layouts. When the last path element starts with "disk", the sibling folder for
     * the requested media is used: ".../disk1" with mediaId 3 becomes ".../disk3", and a mismatch
     * fails at once. Otherwise the path stays as it is and the user is asked again and again until
     * media.inf matches.
     */
    private String ensureProperMedia(String path, int mediaId) throws ServiceException, IOException {
        String result = FileUtils.canonizePath(path);

        String name = null;
        
        // When canonizePath yields null, name stays null and the prompting branch below is taken.
        if (result != null){
            name = FileUtils.getName(result);
        }
        
        if (name != null && name.startsWith("disk")){
            path = FileUtils.getParent(result);
            name = "disk" + mediaId;
            result = FileUtils.createFileName(path, name);
            
            String mediaInfPath = FileUtils.appendSeparator(result) + "media.inf";
            
            if (!compareMediaId(mediaInfPath, mediaId)){
                throw new IOException(LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "AbstractWizardServices.invalidTestFolderLayout"));
            }
        } else {
            String mediaInfPath = FileUtils.appendSeparator(result) + "media.inf";
            boolean mediaOK = compareMediaId(mediaInfPath, mediaId);

            // This loop ends only when the media matches or when compareMediaId or
            // displayUserMessage throws, for instance when the dialog is cancelled.
            while (!mediaOK){
                displayUserMessage(LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "AbstractWizardServices.askForMediaTitle"), 
                                   LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "AbstractWizardServices.askForMediaMessage", new String[] {Integer.toString(mediaId)}),
                                   1);
                mediaOK = compareMediaId(mediaInfPath, mediaId);
            }
        }

        return result;
    }

    public void ensureResources(String packageTitle, String iconName) throws ServiceException {}
    
    /**
     * Tries each resource path entry in order, each taken relative to the folder that holds home.
     * Opening and closing the stream proves the entry exists, and the first success wins.
     */
    public URL getApplicationResource(String relativePath) throws IOException {
        URL resourcesURL = null;
        
        // The leading slash makes the later concatenations put a separator between the base path
        // and the resource.
        if (!relativePath.startsWith("/")){
            relativePath = "/" + relativePath;
        }
        
        boolean found = false;
        
        CommandLineTokenizer alternatePaths = new CommandLineTokenizer(servicesDef.getResourcePath());
        
        while (!found && alternatePaths.hasMoreElements()){
            try {
                // Example: with home "/m/setup.jar" and entry "res", the path is "/m" joined with
                // "res", and "/a.gif" is then appended.
                String path = FileUtils.createFileName(FileUtils.getParent(getHome()), (String)alternatePaths.nextElement());
            
                resourcesURL = new URL("archive", "", -1, path + relativePath);
                resourcesURL.openStream().close();
                
                found = true;
            } catch (IOException ioe){
                resourcesURL = null;
            }
        }
        
        // not found on the resource path: fall back to the archive under the home directory
        
        if (resourcesURL == null){
            // Uses the same "archive file + /id/entry" form as getSpannedResource. If this open
            // also fails, the IOException reaches the caller.
            resourcesURL = new URL("archive", "", -1, getHome() + "+/" + getId() + relativePath);
            resourcesURL.openStream().close();
        }
        
        return resourcesURL;
    }

    public ArchiveIndexAccessor getArchiveIndexAccessor() throws ServiceException, IOException {
        return getArchiveIndexReader();
    }

    /**
     * On a cache miss the "index" resource is loaded through getResource. An IOException becomes
     * ServiceException 305, and because nothing is cached on failure, the next call tries again.
     */
    private ArchiveIndexReader getArchiveIndexReader() throws ServiceException, IOException {    	
        String id = getId();
        ArchiveIndexReader accessor = (ArchiveIndexReader)indexReaders.get(id);
        if(accessor == null){
            try {
                URL location = getResource("index");
                accessor = ArchiveIndex.getReader(location);
                indexReaders.put(id, accessor);
            }
            catch(IOException e){
                throw new ServiceException(305, "Archive index is unavailable: " + id + "/" + "index");
            }
        }
        return accessor;
    }

    /**
     * Builds a file URL from the external resources home, checked for the entry's start media,
     * then the external location, the normalized source subfolder and the file name. The extra
     * getArchiveIndexReader calls are cache hits.
     */
    public URL getExternalResource(int index) throws ServiceException, IOException {
        String resFileName = getArchiveIndexReader().getFileName(index);
        String subdir = getArchiveIndexReader().getSource(index);
        subdir = FileUtils.normalizeFileName(subdir);
        int startMediaId = getArchiveIndexReader().getStartMediaNumber(index);
        
        URL source = null;

        String path = getExternalResourcesHome();
        
        path = ensureProperMedia(path, startMediaId);
        path = FileUtils.createFileName(path, externalResourceLocation);
        path = FileUtils.createFileName(path, subdir);
        path = FileUtils.createFileName(path, resFileName); 
       
        source = new URL("file", "", -1, FileUtils.normalizeFileName(path));

        // Opening the stream makes a missing file fail here with an IOException instead of later
        // in the caller.
        source.openStream().close();

        return source;
    }
    
    public String getExternalResourceLocation() {
        return externalResourceLocation;
    }

    public String getExternalResourcesHome() {
        return externalResourcesHome;
    }

    public String getHome() {
        return home;
    }

    public String getId() {
        return id;
    }

    /**
     * Content is stored in the archive under "md5/" plus the entry's md5 name. The resulting URL
     * is wrapped in a "compressed" URL that carries the original URL's external form.
     */
    public URL getIndexedResource(int index) throws ServiceException, IOException {
        String md5Name = getArchiveIndexReader().getMD5Name(index);
        // Arguments go end first, then start, matching getSpannedResource's parameter order.
        URL origURL = getSpannedResource("md5/" + md5Name, getArchiveIndexReader().getEndMediaNumber(index), getArchiveIndexReader().getStartMediaNumber(index));
        return new URL("compressed", "", -1, origURL.toExternalForm());
    }

    public String getMediaArchiveHome() {
        return mediaArchiveHome;
    }

    public URL getNormalResource(int index) throws ServiceException, IOException {
        String resFileName = getArchiveIndexReader().getFileName(index);
		return(getSpannedResource(resFileName, getArchiveIndexReader().getEndMediaNumber(index), getArchiveIndexReader().getStartMediaNumber(index)));
    }
    
    public URL getResource(String relativePath) throws IOException {
        return getApplicationResource(relativePath);
    }

    public abstract Service getService(String servicePath) throws ServiceException;
    
    public ServicesDefinition getServicesDefinition() { 
        return servicesDef;
    }
    
    /**
     * The parent of the media archive home is the media folder and its last element is the archive
     * name. Example: for ".../disk1/setup.jar", media k resolves to the disk folder for k plus
     * "setup.jar+/id/entry".
     */
    private URL getSpannedResource(String resFileName, int endMediaId, int startMediaId) throws ServiceException, IOException {
        String installId = getId();   	    	
        URL source = null;
    	String slashREFileName = resFileName;
        
        if (slashREFileName.startsWith("/") == false)     
            slashREFileName = "/" + slashREFileName;

        String path = getMediaArchiveHome();
        
        path = FileUtils.getParent(path);
        
        String name = FileUtils.getName(FileUtils.removeTerminalSeparator(getMediaArchiveHome()));
        
        // Each part from startMediaId to endMediaId is read from its own media and appended in
        // order, so the temporary file holds the joined resource.
        if (endMediaId != startMediaId){
            // the resource spans several media: join its parts into a temporary file
            String fileString = FileUtils.createTempFile();
            FileOutputStream fos = new FileOutputStream(fileString);
            try{
                for(int k=startMediaId;k<=endMediaId;k++){
                    String mediaArchivePath = FileUtils.createFileName(ensureProperMedia(path, k), name);
                    
                    String urlString = mediaArchivePath + "+" + "/" + installId + slashREFileName;
                    URL url = new URL("archive", "", -1, urlString);
                    InputStream is = url.openStream();
                    
                    try {
                        FileUtils.copy(is, fos);
                    } finally {
                        is.close();
                    }
                }
                
                // Closing before the URL is built flushes all bytes. Setting fos to null keeps the
                // error handler from closing it a second time.
                fos.close();
                fos = null;
              
                source = new URL("file", "", -1, FileUtils.normalizeFileName(fileString));
            }
            catch (IOException ioe){
                try {
                    if (fos != null){
                        fos.close();
                        fos = null;
                    }
                } catch (Exception e){
                            // ignore
                }
                
                // deleteTempFile runs only when the partial file existed and was removed. The
                // cause's message is then wrapped in a localized IOException.
                File fileTemp = new File(fileString);
                
                if (fileTemp.exists() && fileTemp.delete()){
                    FileUtils.deleteTempFile(fileString);
                }
                throw new IOException(LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "AbstractWizardServices.resourceNotFound", new String[] {ioe.getMessage()}));
            }
            catch (ServiceException se){
                // the media prompt failed, e.g. was cancelled: the part file goes as on an I/O error
                fos.close();
                if (new File(fileString).delete()){
                    FileUtils.deleteTempFile(fileString);
                }
                throw se;
            }
        } else {
            // A resource on a single media needs no copying; its archive URL is returned once
            // opening it succeeds.
            String mediaArchivePath = FileUtils.createFileName(ensureProperMedia(path, endMediaId), name);
            
            String urlString = mediaArchivePath + "+" + "/" + installId + slashREFileName;
            source = new URL("archive", "", -1, urlString);
            
            source.openStream().close();
         }
    
        return source;
    }
    
    
    /**
     * By default there is no input and null is returned.
     */
    public Object getUserInput(String title, String message, Object[] choices, Object defaultChoice) throws ServiceException {
        return null;
    }
    
    public Object getValue(String name) {
        return values.get(name);
    }

    public WizardLog getWizardLog() {
        return log;
    }
    
    public abstract WizardServices getWizardServices(String id) throws ServiceException;

    /**
     * Runs from the constructor. Because nothing is cached on failure, a later index lookup tries
     * to load the index again.
     */
    protected void initArchiveIndexReader(){
        try{
            getArchiveIndexReader();   // failures are ignored here
        }
        catch(Throwable t){
        }
    }
    
    /**
     * Sets the log service only when one is available. After a ServiceException the default wizard
     * logging stays in place, and initializedLog is set either way, so the lookup is never
     * repeated.
     */
    private void initializeLog(WizardLog log){
        try {
            if(isServiceAvailable("logService")) {
                log.setLogService(getService("logService"));
            }
        }
        catch(ServiceException e){
            System.err.println("WARNING: could not obtain log service -- defaulting to standard wizard logging");
        }
        
        initializedLog = true;
    }
    
    public abstract boolean isServiceAvailable(String servicePath) throws ServiceException;
    
    /**
     * The error and warning flags are updated even when log is null, and listeners are notified
     * whether or not a log is set.
     */
    public void logEvent(Object source, String level, Object message){
        errorsLogged |= level.startsWith("err");
        warningsLogged |= level.startsWith("wrn");
        
        if (log != null){
            if (initializedLog == false) {
                initializeLog(log);
            }
            log.logEvent(source, level, message);
        }
        // Iterating by index over the live Vector means a listener added during a callback is also
        // notified in this pass.
        for (int i = 0; i < logListeners.size(); i++){
            ((LogListener)logListeners.elementAt(i)).eventLogged(source, level, message);
        }
    }
    
    public void putResourceLocation(String relPath) {
        servicesDef.putResourceLocation(relPath);
    }
    
    public void removeLogListener(LogListener lst){
        logListeners.removeElement(lst);
    }
    
    public void removeResourceLocation(String relPath) {
        servicesDef.removeResourceLocation(relPath);
    }
    
    public void removeStringResolverMethod(StringResolverMethod method) {
        stringResolver.removeMethod(method);
    }

    public String resolveString(String str) {
        return stringResolver.resolve(str);
    }

    public String resolveStringWithValidation(String str) throws StringResolverException {
        return stringResolver.resolveWithValidation(str);
    }

    public abstract Enumeration services();
    
    /**
     * Passing null removes the name, so getValue returns null for it afterwards.
     */
    public void setValue(String name, Object value) {
        if(value != null)
            values.put(name, value);
        else
            values.remove(name);
    }
    
    /**
     * The boolean argument is ignored; the value is stored exactly as by the two-argument form.
     */
    public void setValue(String name, Object value, boolean b) throws ServiceException {
        setValue(name,value);
    }
    
    /**
     * initializedLog is not reset, so a log set after the first event is not given the log service
     * by initializeLog.
     */
    public void setWizardLog(WizardLog log) {
        this.log = log;
    }
    
    public abstract void setWizardServices(String id, WizardServices svcs) throws ServiceException;
    
    /**
     * Closes the archives opened through the archive URL stream handler; URLs handed out earlier
     * need them to be opened again.
     */
    public void shutdown() {
        ArchiveURLStreamHandler.closeAllArchives();
    }

    public abstract void displayUserMessage(String title, String message, int messageType) throws ServiceException;
}
