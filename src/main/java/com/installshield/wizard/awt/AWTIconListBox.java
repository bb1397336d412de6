/*
 * Draws a scrollable single-column list of FileStructure entries, each shown as a small icon (one
 * image for directories, another for all other entries) followed by its name, and keeps track of
 * one selected row. Rows are painted from the top index first downward, each textHigh pixels tall;
 * mouse presses are mapped back to a row from their y coordinate, and arrow keys move a cursor
 * index prev through the list. select keeps selected, the top row and the base class's vertical
 * scrollbar in step, and an Observer is told of selection changes and of double-clicks. Until
 * addNotify reads the font metrics, rows use the default height of 20.
 */
package com.installshield.wizard.awt;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;
import java.util.Observer;
import java.util.Vector;

/**
 * ItemSelectable list box built on AWTIconBase, which supplies the vertical scrollbar,
 * updateScrollbar and update used below.
 */
public class AWTIconListBox extends AWTIconBase implements ItemSelectable {
       
    /**
     * Pixel size of the directory icon built from pixels; imageHeight is also the smallest row
     * height that addNotify and getMaxTopRow allow.
     */
    private int imageWidth = 20;
	private int imageHeight = 15;

    // folder icon
	private int pixels[] = { 
    -1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,
    -1,-1,-8684677,-8684677,-8684677,-8684677,-8684677,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,
    -1,-1,-8684677,-4342339,-256,-4342339,-256,-4342339,-8684677,-1,-1,-1,-1,-1,-1,-1,-1,-1,
    -1,-1,-1,-8684677,-4342339,-256,-4342339,-256,-4342339,-256,-4342339,-8684677,-8684677,
    -8684677,-8684677,-8684677,-8684677,-1,-1,-1,-1,-1,-1,-8684677,-1,-1,-1,-1,-1,-1,-1,-1,
    -1,-1,-1,-1,-8684677,-16777216,-1,-1,-1,-1,-1,-8684677,-1,-256,-4342339,-256,-4342339,-256,
    -4342339,-256,-4342339,-256,-4342339,-256,-8684677,-16777216,-1,-1,-1,-1,-1,-8684677,-1,
    -4342339,-256,-4342339,-256,-4342339,-256,-4342339,-256,-4342339,-256,-4342339,-8684677,
    -16777216,-1,-1,-1,-1,-1,-8684677,-1,-256,-4342339,-256,-4342339,-256,-4342339,-256,-4342339,
    -256,-4342339,-256,-8684677,-16777216,-1,-1,-1,-1,-1,-8684677,-1,-4342339,-256,-4342339,-256,
    -4342339,-256,-4342339,-256,-4342339,-256,-4342339,-8684677,-16777216,-1,-1,-1,-1,-1,-8684677,
    -1,-256,-4342339,-256,-4342339,-256,-4342339,-256,-4342339,-256,-4342339,-256,-8684677,
    -16777216,-1,-1,-1,-1,-1,-8684677,-1,-4342339,-256,-4342339,-256,-4342339,-256,-4342339,-256,
    -4342339,-256,-4342339,-8684677,-16777216,-1,-1,-1,-1,-1,-8684677,-1,-256,-4342339,-256,
    -4342339,-256,-4342339,-256,-4342339,-256,-4342339,-256,-8684677,-16777216,-1,-1,-1,-1,-1,
    -8684677,-8684677,-8684677,-8684677,-8684677,-8684677,-8684677,-8684677,-8684677,-8684677,
    -8684677,-8684677,-8684677,-8684677,-16777216,-1,-1,-1,-1,-1,-1,-16777216,-16777216,-16777216,
    -16777216,-16777216,-16777216,-16777216,-16777216,-16777216,-16777216,-16777216,-16777216,
    -16777216,-16777216,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,
    -1
    };

    // file icon
	private int filesPixels[] = { 
	16711935,16711935,16711935,16711935,16711935,16711935,16711935,16711935,
	16711935,16711935,16711935,16711935,16711935,16711935,16711935,16711935,16711935,16711935,
	16711935,16711935,16711935,16711935,-8355712,-8355712,-8355712,-8355712,-8355712,-8355712,
	16711935,16711935,16711935,16711935,16711935,16711935,16711935,16711935,16711935,16711935,
	-8355712,-1,-1,-1,-1,-8355712,-8355712,16711935,16711935,16711935,16711935,16711935,16711935,
	16711935,-8355712,-8355712,-8355712,-8355712,-8355712,-8355712,-1,-8355712,-8355712,-16777216,
	16711935,16711935,16711935,16711935,16711935,16711935,-8355712,-1,-1,-1,-1,-8355712,-8355712,
	-1,-1,-16777216,16711935,16711935,16711935,16711935,-8355712,-8355712,-8355712,-8355712,-8355712,
	-8355712,-1,-8355712,-8355712,-8355712,-1,-16777216,16711935,16711935,16711935,16711935,-8355712,
	-1,-1,-1,-1,-8355712,-8355712,-1,-1,-16777216,-1,-16777216,16711935,16711935,16711935,
	16711935,-8355712,-1,-1,-1,-1,-8355712,-8355712,-16777216,-1,-16777216,-1,-16777216,16711935,
	16711935,16711935,16711935,-8355712,-1,-1,-1,-1,-1,-1,-16777216,-1,-16777216,-1,-16777216,
	16711935,16711935,16711935,16711935,-8355712,-1,-1,-1,-1,-1,-1,-16777216,-1,-16777216,-1,
	-16777216,16711935,16711935,16711935,16711935,-8355712,-1,-1,-1,-1,-1,-1,-16777216,-1,
	-16777216,-16777216,-16777216,16711935,16711935,16711935,16711935,-8355712,-1,-1,-1,-1,-1,-1,
	-16777216,-1,-16777216,16711935,16711935,16711935,16711935,16711935,16711935,-8355712,-1,-1,-1,
	-1,-1,-1,-16777216,-16777216,-16777216,16711935,16711935,16711935,16711935,16711935,16711935,
	-8355712,-1,-1,-1,-1,-1,-1,-16777216,16711935,16711935,16711935,16711935,16711935,16711935,
	16711935,16711935,-16777216,-16777216,-16777216,-16777216,-16777216,-16777216,-16777216,-16777216,
	16711935,16711935,16711935,16711935,16711935,16711935,16711935,16711935,16711935,16711935,
	16711935,16711935,16711935,16711935,16711935,16711935,16711935,16711935,16711935,16711935,
	16711935,16711935
	};

	/**
	 * image is the directory icon and fimage the icon for other entries, both built in the
	 * constructor; filesImage is only stored and returned through its accessor pair.
	 */
	private Image image;
	private Image fimage;
	private Image filesImage;
	
	/**
	 * Listener chains built with AWTEventMulticaster, so adding several listeners yields one
	 * combined listener and null means none are registered.
	 */
	private ActionListener actionListener;
	private ItemListener itemListener;
	private String commandTopRowChanged = "Top_Row_Changed";
	private String commandDoubleClicked = "Double_Clicked";

    private String osName;
	private Font defaultfont = new Font("Dialog", Font.PLAIN, 12);
	private FontMetrics fontMetrics;
	private Observer observer;
	
	private boolean multipleSelections = false;
	/**
	 * Keyboard cursor: the row last clicked or reached with an arrow key, from which the next up
	 * or down step is counted; -1 before any selection.
	 */
	private int prev = -1;
	/**
	 * Index of the item drawn in the top visible row; onTopRowChanged is the only place that
	 * changes it apart from clear.
	 */
	private int first = 0;
	/**
	 * Height of one row in pixels, used for painting, hit-testing and scroll limits alike.
	 */
	private int textHigh = 20;
	private Vector items = new Vector();
	/**
	 * Index of the one selected item, or -1 for none; isSelected compares against this single
	 * value.
	 */
	private int selected =-1;
	private Color listBoxBGColor = Color.white;

    private Color colText = Color.black;
	private Color colSelText = SystemColor.textHighlightText;
	private Color colSelTextBG = SystemColor.textHighlight;

    /**
     * Top and left padding of each row, and the base x offset of the name, to which drawText adds
     * 20 to clear the icon.
     */
    private int nIndentTop = 4;
	private int nIndentLeft = 4;
	private int nIndentText = 7;

    /**
     * Returned as both the minimum and the preferred size.
     */
    private Dimension sz = new Dimension(100,125);

    
	public AWTIconListBox() {
		this(false);
	}


	/**
	 * The icons are built from the int arrays with the default RGB color model, which reads each
	 * int as one ARGB pixel; the last argument is the scanline length, so each array is read as
	 * rows of that many pixels.
	 */
	public AWTIconListBox(boolean multiple) {
		super(false);
		multipleSelections = multiple;
		image  = createImage(new MemoryImageSource(imageWidth, imageHeight,
		    ColorModel.getRGBdefault(), pixels, 0, imageWidth));
		fimage = createImage(new MemoryImageSource(16, 16,
		    ColorModel.getRGBdefault(), filesPixels, 0, 16));	
		
		setBackground(listBoxBGColor);
	}


	public void addActionListener(ActionListener listener) {
		actionListener = AWTEventMulticaster.add(actionListener, listener);
	}

	
	/**
	 * The scrollbar range is refreshed after each add, since it depends on the item count.
	 */
	public synchronized void addItem(FileStructure item) {
		items.addElement(item);
		updateScrollbar();
	}

	
	public void addItemListener(ItemListener listener) {
		itemListener = AWTEventMulticaster.add(itemListener, listener);
	}

	
	public void addNotify() {
		// Font metrics need the component's peer, so they are read here after super.addNotify;
		// with no font set, the Dialog 12 point default is measured. Example: a font height of 16
		// gives textHigh = max(15, 15) = 15.
		super.addNotify();
        
        Font font = getFont();
		if (font != null)
			fontMetrics = getFontMetrics(font);
		else
			fontMetrics = getFontMetrics(defaultfont);

		textHigh = Math.max(imageHeight, fontMetrics.getHeight() - 1);
	}

	
	/**
	 * Replaces the vector and resets selection, cursor and top row to their empty-list values
	 * before the scrollbar and view are refreshed.
	 */
	public synchronized void clear() {
		items = new Vector();
		selected = -1;
		prev = -1;
		first = 0;
		updateScrollbar();
		update();
	}

	
	private final int countItems() {
		return items.size();	
	}

    
	/**
	 * Clears the whole area to the list background, then paints rows from first, at most height /
	 * textHigh of them, each textHigh below the last, and finally the sunken border on top.
	 * Example: height 100 and textHigh 20 give five rows, first to first + 4.
	 */
	public void draw(Graphics g) {
		Dimension size = getSize();

		int maxRows = size.height / textHigh;
        
		int nOffset = 0;

		int num = items.size();
		
		g.setColor(listBoxBGColor);
		g.fillRect(0, 0, size.width, size.height);

		for (int i = first; 
        	 i < num && (i < first + maxRows) && (nOffset <= size.height); 
        	 nOffset += textHigh, i++) {
			if (nOffset+textHigh >= 0)
				drawItem(g, i, nOffset);
		}

        paintBorder(g, 0, 0, size.width, size.height, false);
	}

    
	/**
	 * Any exception thrown while drawing one row is caught and dropped, so the loop in draw goes
	 * on with the next row.
	 */
	protected void drawItem(Graphics g, int index, int offset) {
		try {
			drawText(g, index, offset);
		} 
        catch (Exception e) {
		}
	}

    
	/**
	 * The row band is filled in the highlight color when selected, else in the background color,
	 * and the text color is set to match before the icon and name are drawn. The name's baseline
	 * sits at the bottom of the row, offset + textHigh, and its x is nIndentText + 20 = 27.
	 */
	protected void drawText(Graphics g, int index, int offset) {
		Rectangle rect = getBounds();

		if (isSelected(index)) {
            
			g.setColor(colSelTextBG);
            g.fillRect(nIndentLeft, offset + nIndentTop, 
            	rect.width - (2* nIndentLeft), textHigh-1);

			g.setColor(colSelText);
		}
		else {
            
			g.setColor(getBackground());
            g.fillRect(nIndentLeft, offset + nIndentTop, 
            	rect.width - (2*nIndentLeft), textHigh-1);

			g.setColor(colText);
		}
		
		if (isDirectory(index))
			g.drawImage(image, nIndentLeft, offset+nIndentTop, this);
		else
			g.drawImage(fimage, nIndentLeft, offset+nIndentTop, this);
		
		g.drawString(((FileStructure)items.elementAt(index)).getName(),
		    nIndentText+20, offset+textHigh);
	}

	
	public Image getFilesImage() {
		return filesImage;
	}

	
	public String getItem(int index) {
		return ((FileStructure)items.elementAt(index)).getName();
	}

	
	/**
	 * Counts rows from index 0, adding textHigh only for rows past first, until the offset reaches
	 * the height or the items run out. Example: first 0, textHigh 20, height 100 and ten items end
	 * with offset 100 at i = 6, so 5 is returned.
	 */
	public int getLastVisibleRow() {
        
		int i = 0;
		int offset = 0;
		int num = items.size();
	
		for (; (offset < getSize().height) && (i < num); i++) {
			if (i > first) {
				offset += textHigh;
			}
		}
		return i - 1;
	}

	
	/**
	 * Recomputes textHigh from the current font without the minus one used in addNotify, then
	 * returns the count of rows beyond those that fit, plus one. Example: ten items, height 104,
	 * textHigh 20: (104 - 4) / 20 = 5 fit, giving 10 - 5 + 1 = 6; an empty list gives 0.
	 */
	protected int getMaxTopRow() {
        
		Dimension d= getSize();

        Font font = getFont();
		if (font != null)
			fontMetrics = getFontMetrics(font);
		else
			fontMetrics = getFontMetrics(defaultfont);

		textHigh = Math.max(imageHeight, fontMetrics.getHeight());

		return (Math.max(0, items.size() - ((d.height - 4) / textHigh) + 1));
	}

	
	public Dimension getMinimumSize() {
		return sz;
	}
	
	
	public Dimension getPreferredSize() {
		return sz;
	}
	
	
	/**
	 * Only the y coordinate j decides the row; x is not read. Each visible row's lower bound
	 * starts at nIndentTop + textHigh and grows by textHigh, and the first bound above j wins.
	 * Example: first 3, textHigh 20, j 30: 30 is not below 24 but is below 44, so row 4 is
	 * returned; -1 means the click fell below the visible rows.
	 */
	private int getSelected(int i, int j) {
		int nMaxRow = super.getSize().height / textHigh;
        
		int y = nIndentTop;
		int num = items.size();

		y += textHigh;
		for (int s = first; s < num && (s < first + nMaxRow); s++) {
			if (j < y) {
				return s;
			}
			else
				y += textHigh;
		}

		return -1;
	}

	
	public synchronized String getSelectedItem() {
		return selected < 0 ? null : ((FileStructure)items.elementAt(selected)).getName();
	}

	
	public Object[] getSelectedObjects() {
		return null;
	}

	
	public boolean isDirectory(int index) {
		return ((FileStructure)items.elementAt(index)).isDirectory();
	}

	
	public synchronized boolean isSelected(int index) {
		return index == selected;
	}

	
	/**
	 * A second click on the row already selected reports a double-click to the observer, passing
	 * this list as the argument, and leaves the selection as it is; any other hit moves the cursor
	 * and selects the row.
	 */
	protected boolean mouseDown(MouseEvent e, int x, int y) {
        
		requestFocus();
		int selIndex = getSelected(x, y);
		
		if (selIndex != -1 && isSelected(selIndex) && e.getClickCount() == 2) {
			if(observer != null) {
                observer.update(null, this);
			}
			return true;
		}
			
		if (selIndex != -1) {
			prev = selIndex;
			select(selIndex);
		}

		return true;
	}

	
	/**
	 * first changes only here and in clear, and the view is refreshed only when the top row really
	 * changes.
	 */
	protected void onTopRowChanged(int topRow) {
		if (first != topRow) {
			first = topRow;
			update();
		}
	}

	
	/**
	 * Draws a two-pixel frame in four system colors; with raised false, as draw uses it, the
	 * shadow colors go on the top and left edges and the light colors on the bottom and right,
	 * giving a sunken look.
	 */
	private void paintBorder(Graphics g, int x, int y, int w, int h, boolean raised) {
        
		g.setColor(SystemColor.controlLtHighlight);
		if (raised) {
			g.drawLine(x, y, x + w, y);
			g.drawLine(x, y, x, y + h);
		} 
        else {
			g.drawLine(x + 1, (y + h - 1), (x + w) - 1, y + h - 1);
			g.drawLine((x + w) - 1, y + 1, (x + w) - 1, (y + h) - 1);
		}

		g.setColor(SystemColor.controlHighlight);
		if (!raised) {
			g.drawLine(x + 1, (y + h) - 2, (x + w) - 2, (y + h) - 2);
			g.drawLine((x + w) - 2, y + 1, (x + w) - 2, (y + h) - 2);
		}

		g.setColor(SystemColor.controlShadow);
		if (raised) {
			g.drawLine(x + 1, (y + h) - 1, (x + w) - 1, (y + h) - 1);
			g.drawLine((x + w) - 1, y + 1, (x + w) - 1, (y + h) - 1);
		} 
        else {
			g.drawLine(x, y, (x + w) - 1, y);
			g.drawLine(x, y, x, (y + h) - 1);
		}

		g.setColor(SystemColor.controlDkShadow);
		if (raised) {
			g.drawLine(x, y + h, x + w, y + h);
			g.drawLine(x + w, y, x + w, y + h);
		} 
        else {
			g.drawLine(x + 1, y + 1, (x + w) - 2, y + 1);
			g.drawLine(x + 1, y + 1, x + 1, (y + h) - 2);
		}
	}

	
	protected void processActionEvent(ActionEvent e) {
		if (actionListener != null)
			actionListener.actionPerformed(e);
	}

	
	/**
	 * Mouse presses are handled here before the event is passed on, so the base class still sees
	 * every event.
	 */
	protected void processEvent(AWTEvent e) {
        
		switch (e.getID()) {
        case MouseEvent.MOUSE_PRESSED:
            Point p = ((MouseEvent) e).getPoint();
            mouseDown((MouseEvent) e, p.x, p.y);
            break;
        }
		super.processEvent(e);
	}

	
	/**
	 * Up and down move the cursor one row within the list; left jumps to the first item and right
	 * to the last. On an empty list right sets prev to -1, which select ignores through its range
	 * check.
	 */
	protected void processKeyEvent(KeyEvent e) {
        
		int key = e.getKeyCode();

		if (e.getID() == KeyEvent.KEY_PRESSED) {
			switch (key) {
                
            
            case KeyEvent.VK_UP:
                if (prev > 0) {
					select(--prev);
					scrollToView(prev, Event.UP);
				}
                break;

            case KeyEvent.VK_DOWN:
                if (prev < (items.size() - 1)) {
					select(++prev);
					scrollToView(prev, Event.DOWN);
				}
                break;

            case KeyEvent.VK_LEFT:
                prev = 0;
                select(prev);
                scrollToView(prev, Event.LEFT);
                break;

            case KeyEvent.VK_RIGHT:
                prev = items.size() - 1;
                select(prev);
                scrollToView(prev, Event.RIGHT);
                break;
            }
        }
            
		super.processKeyEvent(e);
	}

	
	public void removeActionListener(ActionListener listener) {
		actionListener = AWTEventMulticaster.remove(actionListener, listener);
	}

	
	public void removeItemListener(ItemListener listener) {
		itemListener = AWTEventMulticaster.remove(itemListener, listener);
	}

	
	/**
	 * Only scrolls upward, and only while the vertical scrollbar is showing. When the scrollbar
	 * value equals first, the new top row is simply row.
	 */
	public void scrollToView(int row) {
		if (getVScrollbar().isShowing()) {
			Scrollbar scrollbar = getVScrollbar();
			if (row < first) {
				// Clamped to the scrollbar minimum so the top row never goes below the scrollbar's
				// range.
				int k = scrollbar.getValue() - first + row;
				if (k < scrollbar.getMinimum()) k = scrollbar.getMinimum();
				scrollbar.setValue(k);
				onTopRowChanged(k);
			}
		}
	}


	// direction is one of the java.awt.Event direction codes (UP, DOWN, LEFT, RIGHT)
	public void scrollToView(int row, int direction) {
		
		// Left and right set the scrollbar to its minimum or maximum and use that value as the new
		// top row, before the up and down checks below.
		if(direction == Event.LEFT) {
			int m = getVScrollbar().getMinimum();
			getVScrollbar().setValue(m);
			onTopRowChanged(m);
		}

		if(direction == Event.RIGHT) {
			int m = getVScrollbar().getMaximum();
			getVScrollbar().setValue(m);
			onTopRowChanged(m);
		}

		int lastindex = getLastVisibleRow();
		Scrollbar scrollbar = getVScrollbar();

		// Up scrolls by one row only once the cursor has moved above the top visible row.
		if (row < first && direction == Event.UP) {
			int k = scrollbar.getValue() - 1;
			if (k < scrollbar.getMinimum()) k = scrollbar.getMinimum();
			scrollbar.setValue(k);
			onTopRowChanged(k);
		}

		// Down scrolls by one row once the cursor is within two rows of the last visible row
		// index, capped at the scrollbar maximum; a maximum of exactly 1 forces the top row back
		// to 0. Example: value 2, maximum 6 gives top row 3.
		if (row > (lastindex-2) && direction == Event.DOWN) {
			int k = scrollbar.getValue() + 1;
            if (k >= scrollbar.getMaximum()) 
                k = scrollbar.getMaximum();
            if(scrollbar.getMaximum()==1) k=0;
			scrollbar.setValue(k);
			onTopRowChanged(k);
		}
	}

	
	/**
	 * Out-of-range indexes and reselecting the current row do nothing; otherwise the row is
	 * scrolled into view, the observer gets update with a null argument, and the view is
	 * refreshed.
	 */
	public synchronized void select(int index) {
		if ((index >= 0) && (index < countItems())) {
			
				if (this.selected != index) {
					this.selected=index;
					scrollToView(index);
					if (observer!=null)
						observer.update(null, null);
					update();
				}
				
		}
	}

	
	public void setFilesImage(Image image) {
		filesImage = image;
	}

    
	/**
	 * The new observer is called at once with this list as the argument, so a null observer throws
	 * NullPointerException here.
	 */
	public void setObserver(Observer observer) {
		this.observer = observer;
		observer.update(null, this);
	}

}
