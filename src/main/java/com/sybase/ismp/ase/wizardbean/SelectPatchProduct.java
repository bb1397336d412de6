/*
 * Decides which beans of the product tree in /product.xml are active for a patch install. execute
 * settles the location to patch. It offers to switch to another location when the root product or
 * a top-level feature is registered only elsewhere, then marks every registered UID found at or
 * below that location. setProductToPatchActive walks the tree from the root and activates beans
 * that are marked, listed in activeBeanId or covered by install-all. For active components it
 * hands the active non-Files children to unSelectNoneFileBean. The registry and product services
 * are fetched once and kept in fields for all of these methods.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductComponent;
import com.installshield.product.ProductTree;
import com.installshield.product.SoftwareObject;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.UserInputRequest;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardTreeIterator;
import com.installshield.wizard.service.ServiceException;
import com.sybase.ismp.ase.OSInfo;
import com.sybase.ismp.ase.OSUtil;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class SelectPatchProduct extends WizardAction
{
    public void execute(final WizardBeanEvent event)
    {
        SoftwareObject so = null;
        int i = 0;
        try
        {
            // The chosen install location. It is replaced below when the user agrees to patch
            // another location.
            String sybaseHome = resolveString("$P(installLocation)");
            String install_all = resolveString( INSTALL_ALL_PATCH );

            // The services are looked up on the first run only and reused by later runs and by the
            // helper methods.
            if(rs == null)
                rs = (RegistryService)getService("registryService");

            if(ps == null)
                ps = (ProductService)getServices().getService("productService");

            final ProductTree tree = ps.getSoftwareObjectTree("/product.xml");

            // Only "1" or a trimmed, case-insensitive "true" enables install-all. That skips every
            // location lookup and marks every bean as wanted.
            if (install_all != null &&
                    (install_all.trim().equals("1") || install_all.trim().equalsIgnoreCase("true"))){
                installAll = true;
                logEvent(this, "msg1", "Environment variable INSTALL_ALL_PATCH is set; install all products.");
            }
            else {
                final GenericSoftwareObject root = (GenericSoftwareObject)tree.getRoot();
                // The root product's UID is looked up at the chosen location first. When it is
                // registered there, the location is kept as is.
                so = rs.getSoftwareObject( root.getKey().getUID() , sybaseHome );
                if (so == null) {
                    // The root is not at this location, so so now holds its newest registration
                    // anywhere, or null.
                    so = rs.getNewestSoftwareObject( root.getKey().getUID() );

                    //check whether any of the feature already installed to this ase
                    boolean found =false;
                    // A top-level feature registered at this location is enough to keep it, even
                    // without the root product.
                    for (Enumeration e = tree.children(tree.getRoot()); e.hasMoreElements();){
                        final GenericSoftwareObject child = (GenericSoftwareObject)e.nextElement();
                        if ( rs.getSoftwareObject(child.getKey().getUID(), sybaseHome) != null){
                            found = true;
                            break;
                        }
                    }

                    if (found) {
                        logEvent(this, "dbg", "Found one of the feature installed to "+sybaseHome );
                    }else if (so == null) {
                        //check whether any of the feature installed to other sybase product
                        String otherLocation = null;
                        found =false;
                        // Neither the root nor any feature is at this location, and the root has
                        // no registration anywhere. The first feature registered anywhere supplies
                        // the other location.
                        for (Enumeration e = tree.children(tree.getRoot()); e.hasMoreElements();){
                            final GenericSoftwareObject child = (GenericSoftwareObject)e.nextElement();
                            so = rs.getNewestSoftwareObject( child.getKey().getUID());
                            if (so != null) {
                                found = true;
                                otherLocation = so.getInstallLocation();
                                break;
                            }
                        }

                        if (found){
                            logEvent(this, "dbg", "Found one of the feature installed to another directory : "+otherLocation );
                            // Yes switches the patch to the other location. No sends the wizard
                            // back before the destination panel.
                            if (promptAnotherSybase( new Object[]{root.getDisplayName(),sybaseHome, otherLocation }) )
                                //installing patch for another directory.
                                sybaseHome = otherLocation;
                            else{
                                gotoPreviousBean(event);
                                return;
                            }
                        }else{
                            //no product found in the registry
                            String msg  = ASEResourceGetter.getAltFormatted( "no_product_found", new Object[]{root.getDisplayName(),sybaseHome} );
                            event.getWizard().getUI().displayUserMessage(resolveString(getWizard().getTitle()), msg, 4);
                            gotoPreviousBean( event );
                            return;
                        }
                    }
                    else {
                        // The root product is registered elsewhere. The user may patch that
                        // location instead; otherwise the wizard goes back.
                        final String prodLoc = so.getInstallLocation();
                        if (!promptAnotherSybase( new Object[]{root.getDisplayName(),sybaseHome, prodLoc }) ){
                            gotoPreviousBean(event);
                            return;
                        }
                        sybaseHome = prodLoc;
                    }
                }
            }

            // Marks every registered UID that is installed at sybaseHome or anywhere beneath it,
            // dropping the marks of an earlier run for another location.
            installedUIDs.clear();
            String[] allUID = rs.getAllSoftwareObjectUIDs();
            for (i=0; i< allUID.length; i++) {

                so = rs.getSoftwareObject(allUID[i], sybaseHome);
                if (so != null){
                    installedUIDs.put(allUID[i], new Boolean(true) );
                }else {
                    SoftwareObject[] sos = rs.getSoftwareObjects(allUID[i]);
                    if (sos != null){
                        for (int k = 0; k < sos.length; k++) {
                            // Appending the separator keeps sibling folders out. With sybaseHome
                            // /opt/x, a location /opt/x/sub is marked, but /opt/xy is not.
                            if (sos[k].getInstallLocation().startsWith(sybaseHome + File.separator)) {
                                installedUIDs.put(allUID[i], new Boolean(true) );
                                break;
                            }
                        }
                    }
                }
            }

            // select or unselect each bean of the tree
            setProductToPatchActive(tree.getRoot());

            // set Active true to product bean.
            ps.setProductBeanProperty("/product.xml", tree.getRoot().getBeanId(), "active", "true");

        }catch (ServiceException e) {
            // Only ServiceException is caught. It is logged and the action ends, leaving any
            // properties already set.
            logEvent(this, "err", e);
        }
    }

    /**
     * Registers with the build the two services execute looks up, the productbean package and this
     * class. Failures are printed and logged without stopping the build.
     */
    public void build( WizardBuilderSupport support )
    {
        try {
            support.putRequiredService("registryService");
            support.putRequiredService("productService");
            support.putPackage("com.sybase.ismp.ase.productbean");
            support.putClass("com.sybase.ismp.ase.wizardbean.SelectPatchProduct");
        }
        catch( Exception e ){
            e.printStackTrace();
            support.logEvent( this, "err", e.getMessage() ) ;
        }

    }

    /**
     * Walks back to the nearest earlier SybaseDestinationPanel and makes the bean before it
     * current.
     */
    private void gotoPreviousBean( WizardBeanEvent event )
    {
        final Wizard wizard       = event.getWizard();
        wizard.getWizardTree();
        final WizardTreeIterator  iterator  = event.getWizard().getIterator();
        WizardBean bean = this;

        do{
            bean = iterator.getPrevious( bean );
        }while (! (bean instanceof SybaseDestinationPanel));

        final WizardBean prevBean = iterator.getPrevious(bean);

        wizard.setCurrentBean( prevBean );
    }

    /**
     * A bean becomes active when its conditions hold, or it has none, and one of these is true:
     * install-all is on, its UID is marked in installedUIDs, or its ID is in activeBeanId. Plain
     * ProductBeans have no UID and rely on the last two.
     */
    private void setProductToPatchActive(ProductBean rootBean) {

        try {
            String displayType = "ProductBean";
            Object selectOrNot = null;
            // A bean without conditions counts as selected; one with conditions uses their result.
            // Only GenericSoftwareObjects can match installedUIDs.
            boolean selected = true;

            if( rootBean instanceof GenericSoftwareObject )
            {
                final GenericSoftwareObject gso = (GenericSoftwareObject)rootBean;
                if (gso.conditionNames().hasMoreElements()) {
                    selected = gso.conditionsMet();
                }
                selectOrNot = installedUIDs.get( gso.getKey().getUID());
                String fullClassname = rootBean.getClass().getName();
                // Short class name for the log, so a.b.Feature gives Feature. Plain ProductBeans
                // keep "ProductBean".
                displayType  = fullClassname.substring(fullClassname.lastIndexOf('.') + 1);
            }

            final String beanId = rootBean.getBeanId();
            if( selected && (installAll || (selectOrNot != null) || isBeanInActiveList( beanId ))) {
                ps.setProductBeanProperty("/product.xml", beanId, "active", "true");

                logEvent(this, "dbg", "Select "+displayType+" : "+beanId );
            } else {
                ps.setProductBeanProperty("/product.xml",beanId, "active", "false");

                logEvent(this, "dbg", "Unselect "+displayType+" : "+beanId );
            }

            // for an active component only its active non-Files children are updated,
            // otherwise recurse into the children
            if( rootBean instanceof ProductComponent && rootBean.isActive() ) {
                // An active component is not walked further: its active non-Files children are set
                // from activeBeanId instead.
                unSelectNoneFileBean( beanId );
            }
            else {
                // Every child is walked for inactive beans and for beans that are not components.
                final Enumeration children = rootBean.getProductTree().children(rootBean);

                while (children.hasMoreElements()) {
                    setProductToPatchActive((ProductBean)children.nextElement());
                }
            }
        }
        catch (ServiceException e) {
            // Each call has its own catch, so a failure on one bean stops only its subtree, and
            // the parent's loop goes on with its siblings.
            logEvent(this, "err", e);
        }
    }
    /**
     * Sets the active state of the active non-Files children of the given bean:
     * true if listed in activeBeanId, otherwise false.
     */
    void unSelectNoneFileBean( String parentId ){
        // Only the beanId property is asked for on each child. The loops below read it back with
        // getProperty.
        final String[] beanIds = new String[] {"beanId"};

        final Properties fFile  = new Properties();
        Properties[] activeFiles=null;

        Properties[] activeChildren=null;

        try{

            //"filter.active", "true": filtered files
            fFile.clear();
            fFile.setProperty("filter.class", "com.installshield.product.actions.Files");
            fFile.setProperty("filter.active", "true");
            // The first query returns the active children of class Files. The second returns all
            // active children.
            activeFiles =  ps.getProductBeanChildren("/product.xml", parentId, beanIds, fFile);

            //"filter.active", "true": all
            fFile.clear();
            fFile.setProperty("filter.active", "true");
            activeChildren =  ps.getProductBeanChildren("/product.xml", parentId, beanIds, fFile);

            // A set difference by bean ID. Active children {a, b, c} with active Files {b} leave a
            // and c to be set. The Files children keep their current state.
            Hashtable usedTable= new Hashtable();
            for (int i=0;i<activeChildren.length;i++)
            {
                //each child "filter.active", "true"
                usedTable.put(activeChildren[i].getProperty("beanId"), new Boolean(true));
            }

            for (int i=0;i<activeFiles.length;i++)
            {
                //each filtered files "filter.active", "true"
                usedTable.remove(activeFiles[i].getProperty("beanId"));
            }

            //usedTable - fileTable, return none file Object
            for (Enumeration e = usedTable.keys(); e.hasMoreElements();){
                // Listed IDs stay active, and every other active non-Files child is deactivated.
                final String oid = ((String) e.nextElement()).toString();
                if( isBeanInActiveList( oid ) ){
                    ps.setProductBeanProperty("/product.xml",oid, "active", "true");
                    logEvent(this, "dbg", "Select none Files : "+oid );
                }
                else{
                    ps.setProductBeanProperty("/product.xml",oid, "active", "false");
                    logEvent(this, "dbg", "Unselect none Files : "+oid );
                }
            }
        } catch (ServiceException e1) {
            logEvent(this, "err", e1);
        }
    }

    /*
       promptAnotherSybase
       return true if user want to install to another sybase( the sybase contains the previous installed ASAP product ).
       else return false
    */
    private boolean promptAnotherSybase( final Object [] args ){
        // Localized yes and no labels. No is passed as the default choice.
        final String [] options = new String[] {
                resolveString("$L(com.installshield.wizard.i18n.WizardResources, yes)"),
                resolveString("$L(com.installshield.wizard.i18n.WizardResources, no)") };

        final String msg;
        // Windows uses its own message key. Both messages get the product name, the current
        // location and the other location as arguments.
        if (isWindows) {
            msg = ASEResourceGetter.getAltFormatted("no_product_found_in_dir_window", args);
        } else {
            msg = ASEResourceGetter.getAltFormatted( "no_product_found_in_dir", args);
        }

        final UserInputRequest input = new UserInputRequest(resolveString(getWizard().getTitle()),msg, 4, options, options[1]);
        // True only when the response text equals the yes label. Any other response counts as no.
        return  (getWizard().getUI().userInputRequested(input).getResponse().toString().equals(options[0]));
    }

    private boolean isBeanInActiveList( final String beanId ){
        boolean found = false;
        // An empty list matches nothing. beanId must not be null.
        if( activeBeanId.length == 0 ){
            return found;
        }

        // A linear scan. A null entry never matches, since equals returns false for null.
        for( int i = 0; i < activeBeanId.length; i++ ){
            if( beanId.equals(  activeBeanId[i] ) ){
                found = true;
                break;
            }
        }	
        return found;
    }

    public void setActiveBeanId( String [] in ){
        activeBeanId = in;
    }

    public String [] getActiveBeanId(  ){ 
        return activeBeanId; 
    }

    /**
     * Bean IDs that are activated whether or not they are registered. An empty array matches
     * nothing.
     */
    String [] activeBeanId = new String [ 0 ];
    static final String INSTALL_ALL_PATCH = "$E(INSTALL_ALL_PATCH)";
    ProductService ps = null;
    RegistryService rs = null;
    /**
     * Maps a UID to a TRUE mark, cleared and rebuilt on each run. Only the presence of a key is
     * tested.
     */
    Hashtable installedUIDs = new Hashtable();
    /**
     * Set by the INSTALL_ALL_PATCH check and read for every bean in the walk.
     */
    boolean installAll = false;
    /**
     * Evaluated once, when the action object is created.
     */
    boolean isWindows = OSUtil.isOperatingSystemOk( OSInfo.WINDOWS );


}
