/*
 * Decides whether the listed beans of the product tree "/product.xml" count as selected by reading
 * each bean's "active" property from the product service. A bean that is not active itself still
 * counts when a bean that requires it is active, found by walking the required-by chain
 * recursively. The bean condition picks whether one active bean (ANY_BEAN) or every bean
 * (ALL_BEAN) is needed, and describe renders the same settings as a sentence. The product service
 * is fetched on first use and cached in a field that both evaluation methods share.
 */
package com.sybase.ismp.ase.wizardbean.condition;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.util.Properties;

/**
 * True when the configured product beans are active, either directly or
 * through a bean that requires them.
 */
public class SelectedProductCondition extends WizardBeanCondition
{

    // Any bean or all beans need to be active or selected 
    public final static int ANY_BEAN = 0;
    public final static int ALL_BEAN = 1;

    /**
     * Bean IDs of the product tree that are checked for being active.
     */
    public static final String PROPERTY_BEAN_ID = "beanId";
    /**
     * Starts empty so that describe and the evaluation loop work before setBeanId is called; build
     * cancels the build while it is empty or null.
     */
    private String[] _beanId = new String[0];

    public static final String PROPERTY_BEAN_CONDITION = "beanCondition";
    /**
     * Any value other than ANY_BEAN or ALL_BEAN makes evaluateTrueCondition return false, since
     * neither branch ever changes the result.
     */
    private int _beanCondition = ANY_BEAN;

    /**
     * Looked up lazily under the name "productService" and then reused by every later call.
     */
    ProductService service = null;

    /**
     *
     * @return boolean
     */
    public boolean evaluateTrueCondition()
    {
        try
        {
            if (service == null)
                service = (ProductService) getWizardBean().getServices().getService("productService");
            int i = 0;
            // Seed for the fold below: false for ANY_BEAN, so one active bean turns it true, and
            // true for ALL_BEAN, so one inactive bean turns it false. With no bean IDs, ANY_BEAN
            // yields false and ALL_BEAN yields true.
            boolean foundOne = false;
            
            if (_beanCondition == ANY_BEAN)
                foundOne = false;
            else if (_beanCondition == ALL_BEAN)
                foundOne = true;

            for (i=0; i<_beanId.length; i++)
            {
                Boolean isBeanActive = new Boolean(true);                

                // A lookup error for one bean counts only that bean as inactive instead of ending
                // the whole evaluation.
                try
                {
                    isBeanActive = (Boolean) service.getProductBeanProperty("/product.xml", _beanId[i], "active");
                    logEvent(this, "dbg", _beanId[i]+".active="+isBeanActive.toString());                   
                    // Only an inactive bean needs the required-by search; for example, if B is
                    // inactive but is required by active A, then B counts as active.
                    if (!isBeanActive)                    
                        isBeanActive =  new Boolean(requiredByBeanActive(_beanId[i]));                        
                }
                catch (ServiceException ex)
                {
                   isBeanActive = new Boolean(false); 
                }

                if (_beanCondition == ANY_BEAN)
                    foundOne = foundOne || isBeanActive;
                else if (_beanCondition == ALL_BEAN)
                    foundOne = foundOne && isBeanActive;                  
            }
            return foundOne;
        }
        catch (ServiceException ex)
        {
            // If the product service cannot be obtained, the error is logged and the condition is
            // false.
            logEvent(this, "err", "Can not use ProductService: " + ex.toString());
        }
        return false;
    }

    /**
     * Depth-first search that returns true as soon as a required-by bean is active or, recursing
     * further, one of its own requirers is. A service error is logged and gives false.
     */
    private boolean requiredByBeanActive(String beanId)
    {        
        try
        {
            if (service == null)
                service = (ProductService) getWizardBean().getServices().getService("productService");
            // if any of the bean's requiredby bean is active, return true;
            Properties[] requiredByBean = service.getRequiredByFeatures("/product.xml", beanId, false);  

            if ((requiredByBean != null) && (requiredByBean.length>0))
            {
                for (int i=0; i<requiredByBean.length; i++)
                {
                    String requiredByBeanId = requiredByBean[i].getProperty("beanId"); 
                    Boolean isRequiredByBeanActive = (Boolean) service.getProductBeanProperty("/product.xml",
                                                requiredByBeanId, "active");
                    logEvent(this, "dbg", beanId+"<--"+requiredByBeanId+".active="+isRequiredByBeanActive.toString());
                    // An inactive required-by bean does not end the search; its own requirers are
                    // searched before the next sibling is tried.
                    if (isRequiredByBeanActive)
                        return true;
                    else
                        if (requiredByBeanActive(requiredByBeanId))
                            return true;
                }
                return false;
            }
            else // does not have requiredby bean.
                return false;
        }
        catch (ServiceException ex)
        {
            logEvent(this, "err", "Can not use ProductService: " + ex.toString());
        }
        return false;

    }

    /**
     *
     * @return String
     */
    public String defaultName()
    {
        return "Selected Product Condition";
    }

    /**
     *
     * @return String
     */
    public String describe()
    {
        StringBuffer sb = new StringBuffer();
        int num = _beanId.length;

        // For example, IDs {a, b, c} with ALL_BEAN give "a, b, and c bean ID must selected.", a
        // single ID gives "a bean ID must selected.", and no IDs give "No bean ID must selected.".
        if (num > 1)
        {
            for (int i = 0; i < num-1; ++i)
            {
                sb.append(_beanId[i] + ", ");
            }

            if (getBeanCondition() == SelectedProductCondition.ALL_BEAN)
               sb.append("and " + _beanId[num-1]);
            else
               sb.append("or " + _beanId[num-1]);
        }
        else if (num == 1)
             sb.append(_beanId[0]);
        else
            sb.append("No");
        sb.append(" bean ID must ");
        // FALSE is the negated evaluation mode
        if (getEvaluate() == FALSE)
            sb.append("not ");
        sb.append("selected.");

        return sb.toString();
    }

    /**
     *
     * @param support WizardBuilderSupport
     */
    public void build(WizardBuilderSupport support)
     {
         // Null or empty bean IDs stop the build with an error. The service then registered as
         // required is "registryService".
         if (_beanId == null || _beanId.length == 0)
         {
             support.logEvent(this, "err", "Bean ID must be specified");
             support.setBuildCanceled(true);
         }
         
         support.putRequiredService("registryService");
     }

    /**
     * The bean ids of the product tree for this condition to see if they are
     * active or not.
     * @return String[]
     */
    public String[] getBeanId()
    {
        return _beanId;
    }

    /**
     *
     * @param beanId String[]
     */
    public void setBeanId(String[] beanId)
    {
        _beanId = beanId;
    }

    public int getBeanCondition()
    {
        return _beanCondition;
    }

    public void setBeanCondition(int beanCondition)
    {
        _beanCondition = beanCondition;
    }
}
