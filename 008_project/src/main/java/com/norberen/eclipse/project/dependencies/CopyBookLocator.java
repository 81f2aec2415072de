package com.norberen.eclipse.project.dependencies;

import com.norberen.eclipse.project.Project;

import java.io.File;

/**
 * Locates copy books on disk by name, trying the default extensions
 * and the COBCPY directories.
 *
 */
public class CopyBookLocator {

    // for findCopyBook
    private final int SEARCH_FUNC_FINDFILE = 0;
    private final int SEARCH_FUNC_FINDFILEDOWNCOBCPY = 1;
    
    /**
     * Array of possible extension to search
     */
    private String[] _cobext;
    
    /**
     * Array of the COBCPY positions to search
     */
    private String[] _cobcpy;

    /**
     * @param extensions
     * @param cobcpy
     */
    public CopyBookLocator(String extensions, String cobcpy) {
        super();
        
        initialise(extensions, cobcpy);
    }


    /**
     * @param project
     */
    public CopyBookLocator(Project project) {
        super();
        
        // Split with limit -1, this gives ".cbl", ".cpy" and an empty entry, so the bare name is
        // tried last.
        String extensions = ".cbl,.cpy,";
        String cobcpy = project.getCopybookLocations(true);
        initialise(extensions, cobcpy);
    }
    
    private void initialise(String extensions, String cobcpy) {
        // Limit -1 keeps trailing empty entries, and an empty entry means no extension.
        this._cobext = extensions.split(",", -1);
        // Entries are separated by the platform path separator: ';' on Windows, ':' elsewhere.
        this._cobcpy = cobcpy.split(File.pathSeparator);
    }
    

    /**
     * Find a file providing extension and COBCPY arguments to 
     *  search and the path to a specific directory
     * 
     * @param copyname
     * @param mainDir
     * @return the absolute path to the file if found, otherwise null
     */
    public String findCopyBook (String copyname, String mainDir)
    {
        String searchfor;
        File   file = new File(copyname);

        // absolute path, so only try the extensions
        if (file.isAbsolute()) {
            // Absolute names are tried only with the extensions, never under the COBCPY
            // directories.
            return findByExtensions( SEARCH_FUNC_FINDFILE, copyname);
        }
        else
        {
            // firstly search for copy book name and extensions in the specific
            // source path directory
            file = new File (mainDir, copyname);
            
            // A relative name is tried under mainDir first, and a hit there wins over COBCPY.
            searchfor = findByExtensions( SEARCH_FUNC_FINDFILE, file.getAbsolutePath());
            if( searchfor != null ) {
                return searchfor;
            }

        }

        String searchname = copyname;

        // then search the COBCPY directories with the default extensions
        return findByExtensions( SEARCH_FUNC_FINDFILEDOWNCOBCPY, searchname);
    }

    /**
     * Low-level function to find a file
     * 
     * @param searchDelegate
     * @param copyname
     * @return the absolute path to the file if found, otherwise null
     */
    private String findByExtensions(final int searchDelegate, String copyname)
    {
        // Only the final name part is checked for a dot, so a dot in a directory name does not
        // count. For "SUB" the order is SUB.cbl, SUB.cpy, SUB, and the first that exists wins.
        String searchfor = null;

        // no extension means use the defaults
        if (new File(copyname).getName().lastIndexOf('.') < 0 )
        {
            // find one of the set of files
            for (int i=0; i < _cobext.length; i++ )
            {
                // no extension or a specific extension
                if ( _cobext[i].length() == 0 )
                    searchfor = searchFunc(searchDelegate,  copyname );
                else
                    searchfor = searchFunc(searchDelegate,  copyname+_cobext[i] );

                // In COBCPY mode each extension is tried across all directories before the next
                // one, so dir2/A.cbl wins over dir1/A.cpy.
                if ( searchfor != null )
                    return searchfor;
            }
            return searchfor;
        }

        // find the file using the extension supplied
        searchfor = searchFunc(searchDelegate,  copyname );
        return searchfor;
    }

    /**
     * 
     * @param searchDelegate
     * @param name
     * @return the absolute path to the file if found, otherwise null
     */
    private String searchFunc(final int searchDelegate,  String name  )
    {
        String copyFile = null;

        // go through the various ways to find a file
        switch (searchDelegate)
        {
        case SEARCH_FUNC_FINDFILE:
            // just look for the file
            copyFile = findFile( name );
            break;

        case SEARCH_FUNC_FINDFILEDOWNCOBCPY:
            // look for the file in COBCPY path name
            copyFile = findFileDownCobcpy( name );
            break;

        default:
            // An unknown search kind finds nothing.
            break;
        }

        return copyFile;
    }

    /**
     * Loop around looking for the file in each of the COBCPY locations.
     * 
     * @param name
     * @return the absolute path to the file if found, otherwise null
     */
    private String findFileDownCobcpy(String name)
    {
        String searchfor;
        
        for (int i=0; i < this._cobcpy.length; i++ )
        {
            // just the name found in this directory
            if( ( searchfor = findFile(new File(_cobcpy[i], name).getAbsolutePath()) ) != null ) {
                return searchfor;
            }
        }
        return null;
    }


    /**
     * Just do a find of a file based on its absolute path
     * 
     * @param path
     * @return the absolute path to the file if the file is found, otherwise null
     */
    private String findFile(String path)   
    {
        File file = new File(path);
        path  = file.getAbsolutePath();

        // see if it is really there
        if ( !file.exists() )
            path  = null;

        // The result is absolute even for relative input, and exists() also holds for a directory
        // of that name.
        return path;    
    }

}
