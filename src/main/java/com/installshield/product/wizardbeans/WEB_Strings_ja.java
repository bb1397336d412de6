/*
 * Supplies a fixed table of key-to-text pairs to Java's ResourceBundle lookup, so installer code
 * fetches display strings by key such as "TITLE" or "CUSTOM_DESCRIPTION". ResourceBundle.getBundle
 * picks this class through its _ja suffix for a matching locale, reads getContents once to build
 * its key map, and getString then returns the paired value; a key absent here falls back to the
 * parent bundle or ends in MissingResourceException.
 */
package com.installshield.product.wizardbeans;

import java.util.ListResourceBundle;

/**
 * ListResourceBundle derives handleGetObject and getKeys from the array, so a subclass only has to
 * provide the contents.
 */
public class WEB_Strings_ja extends ListResourceBundle {

    public Object[][] getContents() {
        // Hands back the shared static array itself rather than a copy, so any change to it would
        // alter every lookup made through this class.
        return WEB_Strings_ja.contents;
    }


    /**
     * Each inner array is a two-element key and value pair; a null key or value makes the bundle's
     * loading throw NullPointerException, and the non-ASCII text is written as Unicode escapes so
     * the source stays plain ASCII.
     */
    static final Object[][] contents = {
        new Object[]
        {
            "PRODUCT_NAME", "NetView Web \u30a2\u30d7\u30ea\u30b1\u30fc\u30b7\u30e7\u30f3"
        },

        new Object[]
        {
            "TITLE", "NetView Web \u30a2\u30d7\u30ea\u30b1\u30fc\u30b7\u30e7\u30f3\u306e\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb"
        },

        new Object[]
        {
            "UNINSTALL_TITLE", "NetView Web \u30a2\u30d7\u30ea\u30b1\u30fc\u30b7\u30e7\u30f3\u306e\u30a2\u30f3\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb"
        },

        new Object[] { "WEBSPHERE_EAR", "WebSphere Enterprise Archive (EAR)" },

        new Object[] { "JETTY_WEB_SERVER", "Jetty Web \u30b5\u30fc\u30d0\u30fc" },

        new Object[] { "SNMP_SERVER", "SNMP \u30b5\u30fc\u30d0\u30fc" },

        new Object[] { "WEB_XML_EDITOR", "Web XML \u30a8\u30c7\u30a3\u30bf\u30fc\u30fb\u30e6\u30fc\u30c6\u30a3\u30ea\u30c6\u30a3\u30fc" },

        new Object[] { "FULL_INSTALLATION", "\u5b8c\u5168\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb" },

        new Object[]
        {
            "FULL_DESCRIPTION", "NetView Web \u30a2\u30d7\u30ea\u30b1\u30fc\u30b7\u30e7\u30f3\u30fb\u30d5\u30a3\u30fc\u30c1\u30e3\u30fc\u306e\u3059\u3079\u3066\u3092 Web \u30a2\u30d7\u30ea\u30b1\u30fc\u30b7\u30e7\u30f3\u30fb\u30b5\u30fc\u30d0\u30fc\u306b\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb\u3059\u308b\u306b\u306f\u3001\u3053\u306e\u30aa\u30d7\u30b7\u30e7\u30f3\u3092\u9078\u629e\u3057\u307e\u3059\u3002\u3053\u308c\u306f\u3001WebSphere Enterprise Archive (EAR) \u30d5\u30a1\u30a4\u30eb\u3001Jetty Web \u30b5\u30fc\u30d0\u30fc\u3001SNMP \u30b5\u30fc\u30d0\u30fc\u3001\u304a\u3088\u3073 Web XML \u30a8\u30c7\u30a3\u30bf\u30fc\u30fb\u30e6\u30fc\u30c6\u30a3\u30ea\u30c6\u30a3\u30fc\u3092\u542b\u307f\u307e\u3059\u30021 \u3064\u306e\u30b5\u30fc\u30d0\u30fc\u30fb\u30de\u30b7\u30f3\u306b\u3059\u3079\u3066\u306e\u30d5\u30a3\u30fc\u30c1\u30e3\u30fc\u3092\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb\u3059\u308b\u5834\u5408\u306f\u3001\u3053\u306e\u30aa\u30d7\u30b7\u30e7\u30f3\u304c\u304a\u52e7\u3081\u3067\u3059\u3002"
        },

        new Object[] { "CUSTOM_INSTALLATION", "\u30ab\u30b9\u30bf\u30e0\u30fb\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb" },

        new Object[]
        {
            "CUSTOM_DESCRIPTION", "NetView Web \u30a2\u30d7\u30ea\u30b1\u30fc\u30b7\u30e7\u30f3\u306f\u3001\u9078\u629e\u3057\u305f\u30d5\u30a3\u30fc\u30c1\u30e3\u30fc\u3092\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb\u3057\u307e\u3059\u3002"
        }
    };
}
