/*
 * Reads back a language, country and variant saved earlier under the setLocaleEnglish211P1 bean,
 * rebuilds a Locale from them, and makes it the JVM default again. Uninstall does nothing.
 */
package com.installshield.product.wizardbeans;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;

import java.util.Locale;

/**
 * ProductResetLocale - reset the locale to what it was in the beginning
 */
public class ProductResetLocale extends ProductAction {
  
  /**
   * Installation code.
   * @param actionSupport ProductActionSupport
   * @exception ProductException 
   */
  public void install(ProductActionSupport actionSupport) throws ProductException {
    logEvent(this, "dbg", "Entered ResetLocale");  
  
    // These property names match the getters of ProductSetLocaleEnglish, which captures the
    // starting locale before it switches to English.
    String tbsmJcOrigLanguage = resolveString("$P(setLocaleEnglish211P1.tbsmJcOrigLanguage)");
    String tbsmJcOrigCountry = resolveString("$P(setLocaleEnglish211P1.tbsmJcOrigCountry)");
    String tbsmJcOrigVariant = resolveString("$P(setLocaleEnglish211P1.tbsmJcOrigVariant)");

    logEvent(this, "dbg", "Original Language: " + tbsmJcOrigLanguage);
    logEvent(this, "dbg", "Original Country: " + tbsmJcOrigCountry);
    logEvent(this, "dbg", "Original Variant: " + tbsmJcOrigVariant);

    // Empty parts are allowed, so "fr", "CA", "" gives fr_CA. A null part would throw
    // NullPointerException.
    Locale origLocale = new Locale(tbsmJcOrigLanguage, tbsmJcOrigCountry, tbsmJcOrigVariant);
    // setDefault is JVM-wide, so every later locale-sensitive lookup in the installer uses this
    // locale.
    Locale.setDefault(origLocale);
    
    logEvent(this, "dbg", "Just set locale to: " + origLocale);          

    logEvent(this, "dbg", "Leaving ResetLocale");  
  }
  
  /**
   * Uninstall code.
   * @param actionSupport ProductActionSupport
   * @exception ProductException 
   */
  public void uninstall(ProductActionSupport actionSupport) throws ProductException {
  }

}
