package com.installshield.wizardx.ui;

import com.installshield.util.FileUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;

/**
 * DirectoryBrowser extends Dialog and provides a GUI for selecting a directory.
 */
public class DirectoryBrowser extends Dialog implements Observer, ActionListener, ItemListener {
    private FileService fs = null;
    private String baseDir = null;
    private Frame parent;
    private TextField _fileNameField;
    private IconListBox11 lb;
    private Choice partitions;
    private boolean finished = false;
    private String dirval = null;
    private Button _OKButton, _cancelButton;
    private Insets _ins = null;
    private ResourceBundle _runtimeRes;
    private DirTextDisplay _folderDisplay, _partitionsDisplay;

    private String _OKButtonLabel, _cancelButtonLabel, _partitionsDisplayText, pathDisplayText;

    private String sep = null;
    // 0: files only, 1: directories only, 2: files and directories
    private int s_type=1;

    public DirectoryBrowser( Frame parent, String title, FileService fs )
    {
	    this( parent, title, null, fs );
    }

    public DirectoryBrowser( Frame parent, String title, String startingDirectory, FileService fs )
    {
	    this( parent, title, startingDirectory, fs,
	    LocalizedStringResolver.resolve( "com.installshield.wizardx.i18n.WizardXResources", 
	    "DirectoryBrowser.Folder" ) );
    }

    public DirectoryBrowser( Frame parent, String title, String startingDirectory, FileService fs, String directoryLabel ) {
	    super( parent, title, true );

	    _OKButtonLabel = LocalizedStringResolver.resolve(
        "com.installshield.wizardx.i18n.WizardXResources", "DirectoryBrowser.OK" );
	    _cancelButtonLabel = LocalizedStringResolver.resolve(
        "com.installshield.wizardx.i18n.WizardXResources", "DirectoryBrowser.Cancel" );
	    _partitionsDisplayText = LocalizedStringResolver.resolve(
        "com.installshield.wizardx.i18n.WizardXResources", "DirectoryBrowser.Drives" );
	    pathDisplayText = LocalizedStringResolver.resolve(
        "com.installshield.wizardx.i18n.WizardXResources", "DirectoryBrowser.Folder" );
		
	try {
        sep = fs.getSeparator();
    } catch (ServiceException e) {
        // Falls back to "/" when getSeparator throws, and every later path join uses this value.
        sep = "/";
    }

	this.fs = fs;
	setBackground( SystemColor.control );
	enableEvents( AWTEvent.WINDOW_EVENT_MASK );
	this.parent = parent;

	try {
		if( startingDirectory == null ) {
			// With no starting directory, the "home" named directory is used, and "." is used if
			// that lookup fails.
			baseDir = fs.getNamedDirectory( "home" );
		} else {
		    // Runs before the list exists, so setCurrentDirectory only sets baseDir here and does
		    // not refresh.
		    setCurrentDirectory( startingDirectory );
		}
	} catch( ServiceException e ) {
		baseDir = ".";
	}

	setLayout( new GridBagLayout() );
	GridBagConstraints gbc = new GridBagConstraints();

	// textfield
	Panel fnPanel = new Panel();
	fnPanel.setLayout( new BorderLayout(0,10) );

	Panel folderNamePanel = new Panel();
	folderNamePanel.setLayout(new BorderLayout());
	_folderDisplay = new DirTextDisplay( this, directoryLabel, this.getFont() );
	folderNamePanel.add( _folderDisplay,BorderLayout.NORTH );
	_fileNameField = new TextField( baseDir );
	folderNamePanel.add( _fileNameField,BorderLayout.CENTER );
	_fileNameField.addActionListener( this );
	fnPanel.add( folderNamePanel, BorderLayout.NORTH );

	// partitions choice
	try {
		// The drive chooser is built only when at least one partition name is returned. Otherwise
		// partitions stays null.
		if( fs.getPartitionNames().length > 0 ) {
			Panel drivePanel = new Panel();

			drivePanel.setLayout( new BorderLayout() );
			_partitionsDisplay = new DirTextDisplay( this, _partitionsDisplayText, this.getFont() );
			drivePanel.add( _partitionsDisplay, BorderLayout.NORTH );
			partitions = new Choice();
			partitions.addItemListener( this );
			addPartitions( partitions, baseDir );
			drivePanel.add( partitions,BorderLayout.CENTER );
			fnPanel.add( drivePanel,BorderLayout.SOUTH );
		}
	} catch( ServiceException e ) {
	}

	// directory browser
	lb = new IconListBox11(this);
	fnPanel.add( lb, BorderLayout.CENTER );

	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.gridheight = 5;
	gbc.gridwidth = 7;
	gbc.fill = GridBagConstraints.BOTH;
	gbc.weightx = 1.0;
	gbc.weighty = 1.0;
	gbc.insets = new Insets( 0, 0, 0, 5 );

	add( fnPanel, gbc );

	// ok and cancel buttons
	Panel buttonPanel = new Panel();
	Panel ocPanel = new Panel();
	ocPanel.setLayout( new BorderLayout(0,10) );

	_OKButton = new Button( _OKButtonLabel );
	ocPanel.add( _OKButton,BorderLayout.NORTH );
	_OKButton.addActionListener( this );
	_cancelButton = new Button( _cancelButtonLabel );
	ocPanel.add( _cancelButton,BorderLayout.CENTER );
	_cancelButton.addActionListener( this );
	buttonPanel.add( ocPanel );

	gbc.gridx = 7;
	gbc.gridy = 0;
	gbc.gridheight = 2;
	gbc.gridwidth = 3;
	gbc.fill = GridBagConstraints.VERTICAL;
	gbc.insets = new Insets( 10, 0, 0, 0 );

	add( buttonPanel, gbc );

	// fixed size on Windows 95 (version 4.10), packed size everywhere else
	String os = System.getProperty( "os.name" );
	String ver = System.getProperty( "os.version" );
	// Both the name and the version must match exactly to get the fixed size. All other systems
	// use the packed preferred size.
	if( os.equals( "Windows 95" ) && ver.equals( "4.10" ) )
		setSize( 434,238 );
	else {
		pack();
		setSize( getPreferredSize() );
	}
	validate();

	setResizable( false );

	Dimension size = this.getSize();
	Point parentLocation = parent.getLocation();
	Dimension parentSize = parent.getSize();
	// Centres over the parent. For a parent at (100,100) sized 800x600 and a 434x238 dialog, the
	// location is (283,281).
	int newX = parentLocation.x + (parentSize.width - size.width) / 2;
	int newY = parentLocation.y + (parentSize.height - size.height) / 2;
	this.setLocation( newX, newY );
    }

    /**
     * s_type 1 accepts any path for which isFile is false, and s_type 0 only paths for which it is
     * true. A ServiceException rejects the path.
     */
    private boolean accept( String fileName ) {
	boolean allow = false;
	try {
	    if( s_type == 2 )
		allow = true;
	    else if( s_type == 1 ) {
		if( !fs.isFile( fileName ) )
		    allow = true;
	    } else if( s_type == 0 ) {
		if( fs.isFile( fileName ) )
		    allow = true;
	    }
	} catch( ServiceException e ) {
	}
	return allow;
    }

    /** actionPerformed method for ActionListener interface implementation
     */
    public synchronized void actionPerformed( ActionEvent ae )
    {
	if( ae.getSource() == _fileNameField )
	{
	    boolean canRead = false;

	    // Pressing Enter on an empty field does nothing.
	    if( _fileNameField.getText().length()==0 )
		return;

	    try
	    {
		setCurrentDirectory( makePath( _fileNameField.getText() ));
		canRead = fs.canRead( baseDir );
	    }
	    catch( ServiceException e )
	    {
	    }

	    // The list is refilled only if the resolved directory is readable, though baseDir may
	    // already have changed.
	    if( canRead )
		refreshDirList(baseDir);
	}
	else if( ae.getSource() == _OKButton )
	{


	    if( _fileNameField.getText().equals( "" ) == false )
	    {
            dirval = makePath( _fileNameField.getText() );

            if( accept(dirval) )
            {
                finished = true;
                notifyAll();
                this.dispose();
            }
            else
            {
                // When the typed path is rejected, the dialog stays open and the text field is
                // reset to the path of the selected entry.
                update( null, null );
            }
	    }
	}
	else if( ae.getSource() == _cancelButton )
	{
	    finished = true;
	    dirval = null;
	    notifyAll();
	    this.dispose();
	}
    }

    private void addPartitions( Choice partitions, String dirName )
    {
	try
	{
	    String[] pNames = fs.getPartitionNames();
	    String defaultSelection = null;

	    for( int i = 0; i < pNames.length; i++ )
	    {
		try {
			// Only partitions that can be read are offered. A ServiceException for one partition
			// skips it without stopping the loop.
			if( fs.canRead(pNames[i]) ) {
				partitions.addItem( pNames[i] );

				// try to find out which partition the
				// directory resides on as this would make
				// a better choice-menu selection, on Windows
				if( pNames[i].regionMatches( true, 0, dirName, 0, 2 ) )
					defaultSelection = pNames[i];
			}
		}
		catch( ServiceException e )
		{
		}
	    }

	   if( defaultSelection != null )
		partitions.select( defaultSelection );
	}
	catch( ServiceException e )
	{
	}
    }

    /** The method causes this class to wait until the selection is made,
     *  then it returns the selected path, or null if the dialog was cancelled.
     */
    public synchronized String dirName()
    {
	while( !finished )
	{
	    try
	    {
		wait();
	    }
	    catch( InterruptedException ie )
	    {
	    }
	}

	return dirval;
    }

    private final void fillupEntries( String dirName, IconListBox11 lb ) throws ServiceException
    {
	String       entryPath;
	String realDirName = null;
	boolean canRead = false;

	try {
		canRead = fs.canRead( dirName );
	} catch( ServiceException e ) {
	}

	if( canRead ) {
		String[] listing = null;
		String listDir = dirName;

		// on Windows, list a drive root through its "." entry
		realDirName = modifyRootForWindows( dirName );
		
		int listType = s_type;
		// Files-only mode still lists with type 2, so directories stay visible and can be entered.
		if( s_type == 0 )
		    listType = 2;

		if( realDirName != null )
		{
			listing = fs.getDirectoryList( realDirName, listType );
			listDir = realDirName;
		}
		else
			listing = fs.getDirectoryList( dirName, listType );

		if( listing != null ) {
			// go up one level if you can
			if( fs.getParent( dirName ) != null ) {
				FileStructure f = new FileStructure( this, "..", fs.getParent( dirName ) );
				lb.addItem( f );
			}

			// Orders the listing in place: directories before files, then by lower-cased name.
			// Names equal up to the shorter length sort shorter first, so "Docs" comes before
			// "docs2" because 4 - 5 = -1.
			sort( listing, 0, listing.length, listDir );

			for( int i = 0; i < listing.length; i++ ) {
				// Readability is tested on the path built from dirName, while the entry is created
				// with listDir. The two differ when a Windows root was rewritten to end in ".".
				entryPath = makePath( dirName, listing[i] );
				try {
					if( fs.canRead( entryPath ) ) {
						FileStructure f = new FileStructure( this, listing[i], listDir );
						lb.addItem( f );
					}						
				}
				catch( ServiceException e )
				{
				}
			}
		}
	}
    }

    /** Adds a 20 pixel margin to the dialog's insets.
     */
    public synchronized Insets getInsets ()
    {
	// The enlarged insets are computed once and cached, so later changes to the frame insets are
	// not picked up.
	if( _ins == null )
	{
	    Insets frameInsets = super.getInsets();
	    _ins = new Insets( frameInsets.top + 20, frameInsets.left + 20, frameInsets.bottom + 20, frameInsets.right + 20 );
	}
	return _ins;
    }

    public int getSelectionType() {
	return s_type;
    }

    /** itemStateChanged method for ItemListener interface implementation
     */
    public void itemStateChanged( ItemEvent e  )
    {
	if( e.getSource() == partitions )
	{
	    try
	    {
		// A partition name without a trailing separator gets sep appended, so "C:" becomes "C:\"
		// before listing.
		if( !partitions.getSelectedItem().endsWith( fs.getSeparator() ) )
		    baseDir = new StringBuffer().append( partitions.getSelectedItem() ).append( sep ).toString();
		else
		    baseDir = partitions.getSelectedItem();
		    
		refreshDirList( baseDir );
		parent.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
	    }
	    catch( ServiceException sException )
	    {
	    }
	}
    }

    /**
     * Appends two pieces of a path together. <code>root</code> may be null or empty, and a trailing
     * <code>sep</code> is removed from it. <code>child</code> may be null or empty, and a leading
     * <code>sep</code> is removed from it.
     *
     * @param root   a directory name or other name to be the base of the resulting path.
     * @return       a String of the new, combined path.
     */
    private String makePath( String root ) {
	return makePath( root, "" );
    }

    /**
     * Drops at most one trailing sep from root and one leading sep from child before joining them.
     * Null for either part is treated as empty.
     */
    private String makePath( String root, String child ) {
	if( root == null )
		root = "";

	if( child == null )
		child = "";

	// trim the root of things at the end
	if( root.endsWith( sep ) )
		root = root.substring( 0, root.length() - 1 );


	if( child.startsWith( sep ) )
		child = child.substring( 1, child.length() );


	String path = FileUtils.createFileName( root, child );


	// strip trailing separators as long as the path still has a parent
	try {
	    String tpath = new String( path );
	    // Strips trailing separators of either kind only while getParent still reports a parent. A
	    // root path therefore keeps its final separator. If a ServiceException occurs, the path is
	    // returned unstripped.
	    while( (tpath.endsWith( "\\" ) || tpath.endsWith( "/" ) || tpath.endsWith( fs.getSeparator() )) && fs.getParent( tpath ) != null) {
		tpath = tpath.substring( 0, tpath.length() - 1 );
	    }
	    return tpath;
	} catch( ServiceException e ) {
	}

	return path;
    }

    private String modifyRootForWindows( String root )
    {
	if( System.getProperty( "os.name" ).startsWith( "Windows" ) )
	{
		String localRoot = root;

		// if a drive is selected, append '.' so its root is listed
		if( localRoot.endsWith( ":" ) ) {
			localRoot = new StringBuffer().append( localRoot ).append( "\\." ).toString();
		}
		else if( localRoot.endsWith( sep ) ) {
			localRoot = new StringBuffer().append( localRoot ).append( "." ).toString();
		}


		boolean canRead = false;
		try {
			canRead = fs.canRead( localRoot );
		} catch( ServiceException e ) {
		}

		try
		{
			// ensure the directory exists and we have permission to read it
			if( canRead && fs.isDirectory(localRoot) )
				return localRoot;
			else
				return null;
		}
		catch( ServiceException e )
		{
			return null;
		}
	}
	else
		return null;
    }

    /** Closing the window cancels the selection.
     */
    protected synchronized void processWindowEvent(WindowEvent e)
    {
	// Closing the window counts as Cancel. The event is still passed on to the superclass.
	if( e.getID() == WindowEvent.WINDOW_CLOSING )
	{
	    dirval=null;
	    finished = true;
	    notifyAll();
	    this.dispose();
	}

	super.processWindowEvent(e);
    }

    /** Refills the list with the entries of the given directory.
     */
    private void refreshDirList( String forDir )
    {
	// The wait cursor is set on the parent frame and reset even when listing throws.
	lb.clear();
	_fileNameField.setText( forDir );
	parent.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
	try
	{
	    fillupEntries(forDir,lb);
	}
	catch( ServiceException e )
	{
	    e.printStackTrace();
	}
	parent.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
    }

    public void run() {
	lb.setObserver( (Observer) this );

	pack();
	Point parentLocation = parent.getLocation();
	if (parentLocation != null)
            setLocation(parentLocation.x + 50, parentLocation.y + 50);
	show();
    }

    /**
     * Walks up from the given directory to the first one that exists, is a directory and is readable,
     * makes it the base directory and refreshes the list.
     */
    private void setCurrentDirectory( String startingDirectory ) throws ServiceException {
	String startingDir = startingDirectory;
	
	for( ; startingDir != null; startingDir = fs.getParent( startingDir ) ) {

		// Walks up through getParent until a readable existing directory is found. If none is
		// found before a null parent, baseDir keeps its previous value.
		if( fs.isDirectory( startingDir ) && fs.fileExists( startingDir ) && fs.canRead( startingDir ) )
		{
			baseDir = startingDir;
			break;
		}
		
	}
	
	// the list does not exist yet while the constructor runs
	if( lb != null )
		refreshDirList(baseDir);
    }

    /**
        This method should be called before making the browser visible.
    */
    public void setInitialDirectory( String startingDir ) throws ServiceException {
	setCurrentDirectory( startingDir );
    }

    public void setSelectionType( int type ) {
	// Values other than 0, 1 and 2 are ignored, and the current type is kept.
	if( type == 1 || type == 2 || type == 0 )
	    s_type = type;
    }

    /**
     * Sorts the specified range of names: directories first, then case-insensitively by name.
     * The sort is a stable merge sort.
     *
     * @param a the array to be sorted.
     * @param fromIndex the index of the first element (inclusive) to be included in the sort.
     * @param toIndex the index of the last element (exclusive) to be included in the sort.
     * @param directory the directory containing the named entries.
     * @throws IllegalArgumentException if fromIndex &gt; toIndex.
     * @throws ArrayIndexOutOfBoundsException if fromIndex &lt; 0 or toIndex &gt; a.length.
    */
    private void sort( Object[] a, int fromIndex, int toIndex, String directory ) {
	// Same bounds rules as the library range sorts: fromIndex is inclusive and toIndex exclusive.
	if (fromIndex > toIndex)
	    throw new IllegalArgumentException("fromIndex("+fromIndex+") > toIndex("+toIndex+")");
	if (fromIndex < 0)
	    throw new ArrayIndexOutOfBoundsException(fromIndex);
	if (toIndex > a.length)
	    throw new ArrayIndexOutOfBoundsException(toIndex);

	Object[] aux = a.clone();
	// The merge sort reads from one array and writes into the other, swapping the roles at each
	// level, so both must start with the same contents. The clone supplies that, and the sorted
	// result ends up in the original array.
	sort( aux, a, new Comparator() {
            // Anonymous class to sort a directory of String names
            public int compare( Object o1, Object o2, String directory ) {
                String a = ((String) o1).toLowerCase();
                String b = ((String) o2).toLowerCase();
                int alen = a.length();
                int blen = b.length();
                int n = Math.min( alen,blen );
	    	    try {
                    if( fs.isDirectory(FileUtils.createFileName( directory, (String) o1))
                        && !fs.isDirectory(FileUtils.createFileName( directory, (String) o2)) ) {
                        return -1;
                    } else if( !fs.isDirectory(FileUtils.createFileName( directory, (String) o1))
                               && fs.isDirectory(FileUtils.createFileName( directory, (String) o2)) ) {
                        return 1;
                    } else if( (fs.isDirectory(FileUtils.createFileName( directory, (String) o1))
                        && fs.isDirectory(FileUtils.createFileName( directory, (String) o2)))
                        || ((!fs.isDirectory(FileUtils.createFileName( directory, (String) o1)))
                        && (!fs.isDirectory(FileUtils.createFileName( directory, (String) o2)))) ) {
                        char v1[] = new char[alen];
                        char v2[] = new char[blen];
                        a.getChars(0,alen,v1,0);
                        b.getChars(0,blen,v2,0);

                        int i = 0;
                        int j = 0;

                        // Compares only the common prefix. The first differing character decides
                        // by char difference, for example 'a' - 'b' = -1.
                        while( n -- != 0 )
                        {
                            char c1 = v1[i++];
                            char c2 = v2[j++];
                            if( c1 != c2 )
                                return c1 - c2;
                        }
                    }
                    return alen-blen;
                } catch( ServiceException e ) {
                    e.printStackTrace();
                }
                    // If isDirectory fails, only the name lengths decide the order.
                    return alen-blen;
            }
        }, fromIndex, toIndex, directory );
    }

    // Note: high is exclusive
    private void sort( Object[] src, Object[] dest, Comparator c, int low, int high, String directory ) {
	int destLow  = low;
	int destHigh = high;
	int length = dest.length;

	if (low > high)
	    throw new IllegalArgumentException("low("+low+") > high("+high+")");
	if (low<0) // might as well check high as well, since we use it anyway
	    throw new ArrayIndexOutOfBoundsException(low);
	if (high>length)
	    throw new ArrayIndexOutOfBoundsException(high);

	int rangeLength = destHigh - destLow;

	// Insertion sort on smallest arrays
	if( rangeLength < 7 ) {
		for( int i = destLow; i < destHigh; i++ ) {
			for( int j = i; j > destLow && ((c.compare( dest[j-1], dest[j], directory )) > 0); j-- ) {
				Object t = dest[j];
				dest[j] = dest[j-1];
				dest[j-1] = t;
			}
		}
		return;
	}

	// Recursively sort halves of src into dest
	int middle = (destLow + destHigh) / 2;

	sort(dest, src, c, destLow,  middle, directory);
	sort(dest, src, c, middle, destHigh, directory);

	// If list is already sorted, just copy from src to dest.  This is an
	// optimization that results in faster sorts for nearly ordered lists
	if (c.compare(src[middle-1], src[middle], directory) <= 0) {
            System.arraycopy(src,destLow, dest,destLow, rangeLength);
            return;
        }

	// Merge sorted halves (now in src) into dest
	    for( int i = destLow, p = destLow, q = middle; i < destHigh; i++ ) {
		// On equal keys the left half is taken first, which keeps the sort stable.
		if( q >= destHigh || (p < middle && c.compare( src[p], src[q], directory ) <= 0) )
		    dest[i] = src[p++];
		else
		    dest[i] = src[q++];
	}
    }

    /** update method for Observer interface implementation
     */
    public synchronized void update( Observable o, Object arg )
    {
	String selectedItem = lb.getSelectedItem();

	// A null arg only copies the selection into the text field, and ".." shows baseDir itself. Any
	// other arg navigates into the selection.
	if( arg == null ) {
		if( selectedItem != null )
		{
			if( !selectedItem.equals( ".." ) )
				_fileNameField.setText( makePath( baseDir, selectedItem ) );
			else
				_fileNameField.setText( baseDir );
		}
		return;
	}
	try
	{
		if( selectedItem != null && selectedItem.equals( ".." ) ) {
			// go to the parent directory
			String parentDir = fs.getParent( baseDir );

			// At a root there is no parent, so the view stays unchanged.
			if ( parentDir == null )
			    return;

			setCurrentDirectory( parentDir );
		} else {
			setCurrentDirectory( makePath( baseDir, selectedItem ) );
		}
		refreshDirList(baseDir);
	} catch( Exception e ) {
	}
	// After navigating, the first entry is selected.
	lb.select(0);
	( (IconBase11) lb ).update();
    }

    /**
     * The list box as the browser casts it; rows, icons and scrolling are AWTIconListBox's.
     */
    static class IconBase11 extends com.installshield.wizard.awt.AWTIconListBox {
    }

    /**
     * The entries of the current directory.
     */
    static class IconListBox11 extends IconBase11 {
	IconListBox11( DirectoryBrowser browser ) {
	}
    }

    static class DirTextDisplay extends java.awt.Label {
	DirTextDisplay( DirectoryBrowser browser, String text, java.awt.Font font ) {
	    super( text );
	    setFont( font );
	}
    }

    /**
     * An entry named in a directory; it shows as a folder when the file service says it is one.
     */
    static class FileStructure extends com.installshield.wizard.awt.FileStructure {
	FileStructure( DirectoryBrowser browser, String name, String dir ) {
	    super( name, isDirectory( browser.fs, FileUtils.createFileName( dir, name ) ) );
	}

	private static boolean isDirectory( FileService fs, String path ) {
	    try {
		return fs.isDirectory( path );
	    } catch( ServiceException e ) {
		return false;
	    }
	}
    }

    /**
     * Orders two names listed in a directory.
     */
    abstract static class Comparator {
	abstract int compare( Object o1, Object o2, String directory );
    }
}
