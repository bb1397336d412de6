package com.installshield.product.wizardbeans;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;

import java.util.Locale;

/**
 * SetLocaleEnglish - sets the locale to English
 */
public class ProductSetLocaleEnglish extends ProductAction {

  /**
   * These hold the default locale as it was before install switched to English. They are exposed
   * as bean properties so a later action can restore it, and they stay empty until install runs.
   */
  private String tbsmJcOrigLanguage = "", tbsmJcOrigCountry = "", tbsmJcOrigVariant = "";

  /**
   * Installation code.
   * @param actionSupport ProductActionSupport
   * @exception ProductException 
   */
  public void install(ProductActionSupport actionSupport) throws ProductException {
    logEvent(this, "dbg", "Entered SetLocaleEnglish");  
  
    // This must be read before the setDefault call below. Reversing the order would record English
    // instead of the starting locale.
    Locale origLocale = Locale.getDefault();    
    tbsmJcOrigLanguage = origLocale.getLanguage();
    tbsmJcOrigCountry = origLocale.getCountry();
    tbsmJcOrigVariant = origLocale.getVariant();
    logEvent(this, "dbg", "Original Language: " + tbsmJcOrigLanguage);
    logEvent(this, "dbg", "Original Country: " + tbsmJcOrigCountry);
    logEvent(this, "dbg", "Original Variant: " + tbsmJcOrigVariant);    
    logEvent(this, "dbg", "This installer installs started running in" + origLocale + " locale.");

    // This is a JVM-wide change and stays in effect for all later steps until the saved values are
    // restored. Locale.ENGLISH carries a language only, with no country or variant.
    Locale.setDefault(Locale.ENGLISH);
    logEvent(this, "dbg", "Just set locale to english:");          

    logEvent(this, "dbg", "Leaving SetLocaleEnglish");  
  }
  
  /**
   * Uninstall code.
   * @param actionSupport ProductActionSupport
   * @exception ProductException 
   */
  public void uninstall(ProductActionSupport actionSupport) throws ProductException {
  }
  
  /**
    * Gets the value of tbsmJcOrigLanguage.
    * @return String tbsmJcOrigLanguage - the value of tbsmJcOrigLanguage.
    */  
  public String getTbsmJcOrigLanguage() {
    return tbsmJcOrigLanguage;
  }

  /**
    * Sets the value of setTbsmJcOrigLanguage.
    * @param tbsmJcOrigLanguage the value of tbsmJcOrigLanguage.
    */    
  public void setTbsmJcOrigLanguage(String tbsmJcOrigLanguage) {
    this.tbsmJcOrigLanguage = tbsmJcOrigLanguage;
  }
  
  /**
    * Gets the value of tbsmJcOrigCountry.
    * @return String tbsmJcOrigCountry - the value of tbsmJcOrigCountry.
    */  
  public String getTbsmJcOrigCountry() {
    return tbsmJcOrigCountry;
  }

  /**
    * Sets the value of setTbsmJcOrigCountry.
    * @param tbsmJcOrigCountry the value of tbsmJcOrigCountry.
    */    
  public void setTbsmJcOrigCountry(String tbsmJcOrigCountry) {
    this.tbsmJcOrigCountry = tbsmJcOrigCountry;
  }
  
  /**
    * Gets the value of tbsmJcOrigVariant.
    * @return String tbsmJcOrigVariant - the value of tbsmJcOrigVariant.
    */  
  public String getTbsmJcOrigVariant() {
    return tbsmJcOrigVariant;
  }

  /**
    * Sets the value of setTbsmJcOrigVariant.
    * @param tbsmJcOrigVariant the value of tbsmJcOrigVariant.
    */    
  public void setTbsmJcOrigVariant(String tbsmJcOrigVariant) {
    this.tbsmJcOrigVariant = tbsmJcOrigVariant;
  }
  
}
