package com.sybase.ismp.ase.lang;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.apache.log4j.Category;

/**
 * Common class that get resources from <code>ASEResourceBundle</code>
 *
 */
public final class ASEResourceGetter {
	private static final Category LOG = Category
			.getInstance(ASEResourceGetter.class.getName());

    // ******************************************************************************
    // * Static Data
    // ******************************************************************************

    private static final ResourceBundle RB = ResourceBundle
	.getBundle("com/sybase/ismp/ase/lang/ASEResourceBundle");

   private static final MessageFormat BAD_MESSAGE = new MessageFormat(
    "{0} [illegal message format in resource bundle]");

    // ******************************************************************************
    // * Public Static Methods
    // ******************************************************************************


    /**
     * Retrieve the resource string for the input string key.
     *
     * @param propertyName - The key for the string resource.
     * @return Returns the string resource, or the key if the resource could not
     *         be found.
     */
    public static String getString(String propertyName) {
	// Any lookup failure returns the key itself, such as a missing key or a null key. Callers
	// cannot tell a missing entry from a value equal to its key, and getAltFormatted relies on
	// that equality.
	try {
	    return RB.getString(propertyName);
	} 
	catch ( Exception e ) {
	    return propertyName;
	}
    }
    
    
    /**
     * Retrieve the first character of the string resource for the input key
     *
     * @param propertyName - The key for the string resource.
     * @return Returns the first character of the string resource, or ' ' if the
     *         string resource could not be found.
     */
    public static char getChar( String propertyName ) {
	try {
	    // A missing key yields the key's first character, because getString falls back to the key.
	    // Only an empty string reaches the ' ' fallback.
	    return getString( propertyName ).toCharArray()[0];
	}
	catch ( Exception e ) {
	    return ' ';
	}
    }

    /**
     * Formats strings that contain placeholders,
     *
     * @param propertyName - The key for the string resource.
     * @return Returns the string resource, or the key if the resource could not
     *         be found.
     */
    public static String getFormatted(String propertyName, Object[] args ) {
	// With null args the string is returned raw, so MessageFormat quoting and braces are left
	// exactly as stored.
	if ( args == null )
	    return getString( propertyName );
	else {
	    return getFormat( propertyName ).format( args);
	}
    }

    /**
     * Retrieve the Message Format object for the input string key.
     *
     * @param propertyName - The key for the string resource.
     * @return Returns the message format for the string resource, or the
     *         unformatted key, if the resource could not be formatted.
     */
    public static MessageFormat getFormat(String propertyName) {
	String propString = getString(propertyName);
	try {
	    // This is built only to test the pattern. On IllegalArgumentException the key is returned
	    // inside a marker pattern, for example "a.b" becomes "a.b [illegal message format in
	    // resource bundle]".
	    new MessageFormat(propString);
	} catch (IllegalArgumentException e) {
	    return new MessageFormat(BAD_MESSAGE.format(new Object[] {propertyName}));
	}
	return new MessageFormat(propString);
    }

   /**
    * Returns formatted string with place olders if there is any otehrwise no formatting done
    * Restrictions : If format string has place holder item, object argument should have the field
    * 
    * 
    * @param propertyName (formate)
    * @param args <code>Object[]</code>
    * @return formatted string
    */
   public static String getAltFormatted(String propertyName, Object[] args) {
      
      // This is a hand-rolled substitution of {n} without MessageFormat quote rules. For example,
      // "Copy {0} to {1}" with args {"a","b"} gives "Copy a to b". With two args, "{2}" gives
      // "<UNKNOWN FIELD>".
      String format = getString( propertyName );
      
      if (args == null || args.length == 0) {
         return format;
      }
      
      // A value equal to the key is taken as a missing entry, so no substitution is attempted.
      if (format.equals( propertyName )) { //not found in resource file, return key name 
         return propertyName;
      }
      
      StringBuffer buf = new StringBuffer( "" );
      int startPos = 0;
      int formatChar = 0;
      int endPos = 0;

      formatChar = format.indexOf( '{' );
      // A string with no brace, or whose only first brace is its last character, is returned
      // unchanged.
      if (formatChar == -1 || (formatChar + 1) == format.length()) {
         return format;
      }
      
      // The loop ends at a brace in the last position. Any text not yet copied is appended after
      // the loop.
      while (formatChar >= 0 && (formatChar + 1) != format.length()) {
         if (formatChar > 0) {
            // A brace preceded by a backslash, or not followed by a digit, is copied literally.
            // The backslash stays in the output.
            if (format.charAt( formatChar - 1 ) == '\\' ||
                !Character.isDigit( format.charAt( formatChar + 1 ) )) {
               buf.append( format.substring( startPos, formatChar + 1 ) );
               startPos = formatChar + 1;
               formatChar = format.indexOf( '{', startPos );
            }else {
                  buf.append( format.substring( startPos, formatChar ) );
                  endPos = formatChar + 1;
                  while( Character.isDigit( format.charAt( endPos ) ) ) {
                     endPos++;
                     if (endPos >= format.length()) {
                        break;
                     }
                  }
                  if( endPos < format.length() && format.charAt(endPos) == '}' ) {
                     String n = format.substring( formatChar + 1, endPos );
                     int index = -1;
                    
                     try {
                        // A digit run too long for an int fails here. The index then stays -1 and
                        // the placeholder becomes "<UNKNOWN FIELD>".
                        index = Integer.parseInt( n );
                     }
                     catch (NumberFormatException e) {
                        LOG.error("Place holder format error", e);
                     }
                     if (index >= 0 && index < args.length) {
                        buf.append( args[index] );
                     }
                     else {
                        buf.append( "<UNKNOWN FIELD>" );
                     }
                     startPos = endPos + 1;
                     formatChar = format.indexOf( '{', startPos );
                     
                  }else {
                     // Digits not closed by '}' are not consumed. The text before the brace is
                     // already copied, so startPos moves to the brace and the rest is copied
                     // later as plain text.
                     startPos = formatChar;
                     formatChar = format.indexOf( '{', endPos );
                  }
            }
         }
         else {
            // A brace at position 0 has no preceding character to test for a backslash, so it is
            // handled in this separate branch.
            if( Character.isDigit( format.charAt( formatChar + 1 ) ) ) {
               endPos = formatChar + 1;
               while( endPos < format.length() && Character.isDigit( format.charAt( endPos ) ) ) 
                  endPos++;
               if( endPos < format.length() && format.charAt( endPos ) == '}' ) {
                  String n = format.substring( formatChar + 1, endPos );
                  int index = -1;
                 
                  try {
                     index = Integer.parseInt( n );
                  }
                  catch (NumberFormatException e) {
                     LOG.error("Place holder format error", e);
                  }
                  if (index >= 0 && index < args.length) {
                     buf.append( args[index] );
                  }
                  else {
                     buf.append( "<UNKNOWN FIELD>" );
                  }
                  startPos = endPos + 1;
                  formatChar = format.indexOf( '{',startPos );
               }
               else {
                  formatChar = format.indexOf( '{', endPos );
               }
            }else {
               buf.append( format.substring( startPos, formatChar + 1 ) );
               startPos = formatChar + 1;
               formatChar = format.indexOf( '{', startPos );
            }
         }
      }

      // startPos equals the length when the string ends with a placeholder, and the appended
      // substring is then empty.
      if( startPos <= format.length() ) 
        buf.append( format.substring( startPos, format.length() ) ) ;
      return buf.toString();
   }
}
