package com.sybase.ismp.ase.productbean;

import java.io.File;
import java.io.FilenameFilter;
import java.util.StringTokenizer;

/**
 * This class derives from FilenameFilter to provide filtering
 * of files via a filespec that supports "*" wildcards. On Windows
 * the match is case insensitive.
 */
class WildcardFilter implements FilenameFilter
{
    /**
     * Build an intance of the filtering FilenameFilter
     * @param  filter Filespec used against the names the directory
     */
    public WildcardFilter( String filter )
    {
        // The filespec is lower-cased once here on Windows. accept lower-cases each name under the
        // same os.name test, so the two checks must stay in step.
        if( System.getProperty("os.name").startsWith("Windows") )
            this.filter = filter.toLowerCase();
        else
            this.filter = filter;
    }

    /**
     * Checks to see if an item maches the saved file/dir filter
     * @param dir Directory holding the item in question
     * @param name Name of the item in question
     * @return	true if file name matches
     */
    public boolean accept( File dir, String name )
    {
        // make sure the item is a file and not a directory!!
        String fname = dir.getAbsolutePath() + 
                       File.separator +
                       name;
        // Directories and missing entries are rejected before any pattern test, so even an empty
        // filter accepts only regular files.
        File f = new File( fname );
        if( !f.isFile() ) return( false );

        // try to short circuit... 
        if (filter.length() == 0) return(true);

        // on windows compare case insensitive...
        if( System.getProperty("os.name").startsWith("Windows") )
        {
            name = name.toLowerCase();
        }

        String token;
        // i is the position in name that the tokens matched so far have reached. The name is
        // accepted when i ends equal to name.length().
        int i = 0;
        StringTokenizer filterTokens;
        boolean foundStar = false;

        // tokenize filter on "*"...
        filterTokens = new StringTokenizer(filter,"*", true);

        // iterate over tokens in filespec...
        for ( ; (filterTokens.hasMoreTokens()) ;)
        {
            // get a token to match on...
            token = filterTokens.nextToken();

            // handle previous star...
            if( foundStar == true )
            {
                foundStar = false;

                //
                // find token at least one char beyond current position...
                // but, only reposition if we advance at least one char!
                if( name.indexOf(token,(i)) > i)
                {
                    // After a star, i jumps to the next occurrence of the token only if that
                    // occurrence lies beyond i. Otherwise i stays, and the token must match right
                    // at i below.
                    i = name.indexOf(token,(i));
                }
            }

            // actually match against token or handle * token...
            if( token.equals("*"))
            {
                foundStar = true;
            }
            else
            {
                // make sure find token ...
                if( name.indexOf(token,i) != i )
                    break; // not found, no match

                // update current position in buffer (eat the token
                // since not a star) to allow secondary search,
                // necessary to allow searches like a*bc
                i += token.length();
            }

            // check for early return...
            if( !filterTokens.hasMoreTokens() )
            {
                // For the last token, a trailing star, or a name ending with that token after a
                // star, counts as consuming the rest of the name. Example: filter "*.txt" and name
                // "a.txt" move i to 1 and then to 5, which equals the length.
                if( token.equals("*") ||
                    ( filter.indexOf("*") >= 0 && name.endsWith(token) ) ) 
                {
                    i = name.length();
                }
            }
        }

        // return true if advanced through token...
        return( i == name.length() );
    }

    // the filter or file name that is currently held for
    // use during a filter operation...
    private String filter;
}
