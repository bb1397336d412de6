/*
 * Draws multi-line, word-wrapped text that fits the component's width. The text is split once, at
 * each newline, into a vector of strings separated by Integer break markers; createPaintVector
 * then wraps those strings into lines against the current width minus both horizontal margins, and
 * paintImpl draws or only measures those lines. The wrapped lines are cached in paintVector
 * together with currentSize, the size they were built for, and are rebuilt whenever the width seen
 * at paint time differs. getPreferredSize takes its width from the parent's inner area and its
 * height from the number of wrapped lines.
 */
package com.installshield.wizard.swing;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.text.BreakIterator;
import java.util.Enumeration;
import java.util.Vector;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.swing.JComponent;

public class JFlowLabel extends JComponent implements Accessible {

	private String labelText = "";
    	/**
    	 * Text split at newlines: strings alternate with Integer markers carrying attrBreak, and
    	 * the vector always ends with a string, so "ab\ncd" becomes ["ab", attrBreak, "cd"].
    	 */
    	private Vector textVector = new Vector();
	/**
	 * Tested as a bit mask with &, so any Integer item having this bit set ends the current line.
	 */
	private static int attrBreak = 32;	// flag marking a line break in the text vector
	private static Font getNewFontNonTtFont = null;
    	/**
    	 * Size the cached paintVector was built for; paintImpl rebuilds the lines when its width
    	 * no longer matches the component's.
    	 */
    	private transient Dimension currentSize = new Dimension(0, 0);
    	private transient Dimension minimumSize = null;
    	/**
    	 * Wrapped lines: one Vector per line, holding the Strings to draw and any Integer marker
    	 * that opened that line.
    	 */
    	private transient Vector paintVector = new Vector();
	private int horizontalMargin = 0;	// horizontal border size in pixels
	private int verticalMargin = 0;		// vertical border size in pixels


	/**
	 * Creates a JFlowLabel with no text.
	 */
	public JFlowLabel() {
		this("");
	}

	/**
	 *
	 * Creates a JFlowLabel with the text provided.
	 *
	 * @param text  String to show.
	 */
	public JFlowLabel(String text) {
		super();
		labelText = text;
		textVector = createTextVector();
	}

    	/**
    	 * Wraps textVector into lines for the current width. The first word of a line is always
    	 * taken, so a word wider than the line still gets a line of its own and the loop moves on;
    	 * further words are added while the text from the line start to the next word end, plus
    	 * realWidth, stays under maxWidth. A break marker closes the current line and opens the
    	 * next one with the marker in it. With "ab cd", getNextWordIndex gives 3 then 5, so the
    	 * result is one line "ab cd" if it fits, otherwise "ab " and "cd".
    	 */
    	private Vector createPaintVector() {
        	Vector paintVector = new Vector();

        	try {

            		int maxHeight = 0;
            		// Width available for text: a margin of 10 on a 200 pixel label leaves 180.
            		int maxWidth = getSize().width - (horizontalMargin*2);
            		int realWidth = 0;
            		Vector paintableItems = new Vector();
            		String paintableString = new String();
            		Object paintableFont = null;
            		int startIndex, endIndex = 0, wordCount = 0, currentEnd;
			Font f;
			FontMetrics fontMetrics;

			f = getFont();
			fontMetrics = getFontMetrics(f);

            		Enumeration elements;

            		synchronized(textVector) {
                		elements = textVector.elements();
            		}

            		while (elements.hasMoreElements()) {
                		Object item = elements.nextElement();

                		if (item instanceof Integer) {
                    	    		if ( (((Integer)item).intValue() & attrBreak) != 0) {
                        			paintVector.addElement(paintableItems);
                        			paintableItems = new Vector();
                        			startIndex = endIndex;
                        			wordCount = 0;
                        			realWidth = 0;
                    			}

					fontMetrics = getFontMetrics(f);
                    	    		paintableItems.addElement(item);
                		} else {
                    			String s = (String)item;
                    			endIndex = 0;
                    			startIndex = 0;

                    			while (endIndex < s.length()) {
						if ((wordCount == 0)) {
							// Starting a line: skip whitespace left after the previous break, then
							// take one word without any width check.
							startIndex = skipWhitespace(s, startIndex);
                            				endIndex = getNextWordIndex(s, endIndex);
                            				wordCount++;
                        			}
                        			currentEnd = getNextWordIndex(s, endIndex);
                        			// Once endIndex is at the string end, getNextWordIndex returns
                        			// length + 1, which fails the first test and ends the loop;
                        			// each substring includes the whitespace after its last word.
                        			while ( ( (currentEnd <= s.length()) &&
						     (fontMetrics.stringWidth(
							s.substring(startIndex, currentEnd)) +
							realWidth) < maxWidth)) {

                            				endIndex = currentEnd;
                            				currentEnd = getNextWordIndex(s, endIndex);
                            				wordCount++;
                        			}

						// The rest of the string fit, so the line stays open and realWidth grows,
						// leaving any later piece on this line to be measured against the space
						// that remains.
						if (endIndex >= s.length()) {
                            				wordCount = 0;
                            				realWidth += fontMetrics.stringWidth(s.substring(startIndex, endIndex));
                            				paintableItems.addElement(s.substring(startIndex, endIndex));
                        			} else {
                            				// The line is full: emit it and restart at the next
                            				// word, which the wordCount reset makes the next pass
                            				// take unconditionally.
                            				paintableItems.addElement(s.substring(startIndex, endIndex));
                            				paintVector.addElement(paintableItems);
                            				paintableItems = new Vector();
                            				startIndex = endIndex;
                            				wordCount = 0;
                            				realWidth = 0;
                        			}

                    			}
				}
			}

            		// Flush the last line; an empty string adds no items, so an empty label yields
            		// no lines at all.
            		if (paintableItems.size() > 0) {
                		paintVector.addElement(paintableItems);
            		}

        	} catch (Exception e) {
            		// Zeroing currentSize makes the next paintImpl see a width change and rewrap,
            		// unless the width is 0; lines built before the failure are still returned.
            		currentSize = new Dimension(0, 0);
            		repaint();
        	}

        	return(paintVector);
    	}

	/**
	 * Splits labelText at each '\n'; consecutive newlines give empty strings between markers, and
	 * the final segment is always added, even when it is empty.
	 */
	private Vector createTextVector() {
		Vector vec = new Vector();
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < labelText.length(); i++) {
			if (labelText.charAt(i) == '\n') {
				vec.addElement(sb.toString());
				sb.setLength(0);
				vec.addElement(new Integer(attrBreak));
			} else {
				sb.append(labelText.charAt(i));
			}
		}
		vec.addElement(sb.toString());

		return(vec);
	}

	// a11y
	public AccessibleContext getAccessibleContext() {

		// Created on first request and cached in the inherited accessibleContext field.
		if (accessibleContext == null)
		{
			accessibleContext = new AccessibleJFlowLabel(this);
		}

		return(accessibleContext);
	}

    	/**
     	* Gets the minimum size of this component.
     	*
     	* @return  The minimum size of this component, <code>minimumSize</code>
     	* @see     #setMinimumSize
     	* @see     com.installshield.wizard.swing.JFlowLabel#getPreferredSize
     	*/
    	public Dimension getMinimumSize() {
        	// Without a fixed minimum from setMinimumSize, the minimum follows the preferred size,
        	// so the label is not laid out shorter than its wrapped text.
        	if (minimumSize == null) {
            		return(getPreferredSize());
        	}
        	return(minimumSize);
    	}

    	/**
    	 * Returns the index just past the next line-break segment that begins after index, meaning
    	 * past a word and its trailing whitespace, or length + 1 when index is already at the end.
    	 * If the character before the break is a period and the sentence iterator puts no boundary
    	 * there, the period counts as inside a word and the search continues from that break. On
    	 * "ab cd" it returns 3 from 0 and 5 from 3.
    	 */
    	private int getNextWordIndex(String s, int index) {
        	int nextStart;
        	int i = index + 1;

        	while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
            		i++;
        	}
        	nextStart = i;

        	if (i < s.length()) {
            		BreakIterator lineIterator = BreakIterator.getLineInstance();
            		// The iterator works on the substring, so its results are offset by i to index
            		// into s.
            		lineIterator.setText(s.substring(i, s.length()));
            		lineIterator.first();
            		int splitResult = lineIterator.next();

            		if (splitResult != -1) {
                		char previousChar = s.charAt(splitResult + i - 1);

                		if (previousChar == '.') {
                    			BreakIterator sentenceIterator = BreakIterator.getSentenceInstance();
                    			sentenceIterator.setText(s);
                    			int sentenceResult = sentenceIterator.first();

                    			// Step through sentence boundaries until one reaches the candidate
                    			// break position.
                    			while (sentenceResult != -1 && sentenceResult < splitResult + i) {
                        			sentenceResult = sentenceIterator.next();
                    			}

                    			if (sentenceResult == splitResult + i) { // found a sentence
                        			nextStart = splitResult + i;
                    			} else { // case where there is punctuation which is not end of sentence
                        			nextStart = getNextWordIndex(s, splitResult + i);
                    			}
                		} else {
                    			nextStart = splitResult + i;
                		}

            		}
        	}

        	return(nextStart);
    	}

	/**
	 * Measures the lines without drawing, since paintImpl skips every Graphics call when g is
	 * null.
	 */
	public Dimension getPaintBounds() {
		return(paintImpl(null));
	}

	/**
     	* Gets the preferred size of this component.
     	*
     	* @return  The preferred size of this component, <code>preferredSize</code>
     	* @see     #setPreferredSize
     	* @see     com.installshield.wizard.swing.JFlowLabel#getMinimumSize
     	*/
    	public Dimension getPreferredSize() {
		// Needs a parent: the width is the parent's size less its insets.
		Container parent = getParent();
		Dimension parentSize = parent.getSize();
		Dimension preferredSize = new Dimension(1, 1);

		// A parent not yet sized is treated as 400 by 200.
		if (parentSize.width == 0) {
	    		parentSize = new Dimension(400, 200);
		}

		Insets inset = parent.getInsets();

        	try {
            		FontMetrics fontMetrics = getFontMetrics(getFont());

			preferredSize = new Dimension(parentSize.width - inset.right - inset.left, parentSize.height - inset.top - inset.bottom);

			// Temporarily set our size to the preferred size so that we can get
			// an accurate check for where to draw.
			setSize(preferredSize);
			// createPaintVector wraps against getSize(), so the setSize above must come first; the
			// component is left at this size.
			paintVector = createPaintVector();

			// Recompute the height
			int height = fontMetrics.getHeight() * paintVector.size();
			// Three lines at a font height of 15 with a vertical margin of 4 give 45 + 8 = 53.
			preferredSize.height = 0 + (verticalMargin*2) + height;

			// Recording the size keeps paintImpl from rewrapping the same lines while the width
			// stays the same.
			currentSize = preferredSize;

        	} catch(Error e) {
			// An Error returns preferredSize as set so far: 1 by 1, or the parent's inner size.
			return(preferredSize);
		}

        	return(preferredSize);
    	}

	public String getText() {
		return(labelText);
	}

	public boolean isOptimizedDrawingEnabled() {
		return(true);
	}

    	protected void paintComponent(Graphics g) {
        	super.paintComponent(g);

        	paintImpl(g);
    	}

    	/**
    	 * Draws when g is not null, or only measures, and returns the extent reached: the widest
    	 * right edge including the left margin, and the baseline reached below the last line. With
    	 * a max ascent of 12, a font height of 15, a vertical margin of 2 and two lines, the
    	 * height is 14 + 30 = 44.
    	 */
    	private Dimension paintImpl(Graphics g) {
        	int realWidth = 0;
        	int realHeight = 0;
        	int maxWidth = 0;
        	int maxHeight = 0;
		int currentHeight = 0;
	
		Dimension paintSize = getSize();

		// Any width change since the last build rewraps the text.
		if (currentSize.width != paintSize.width) {
	    		paintVector = createPaintVector();
	    		currentSize = paintSize;
		}

		Font f = getFont();
        	FontMetrics fontMetrics = getFontMetrics(f);
		if (g != null) {
			g.setFont(f);
		}

		realWidth = horizontalMargin;
                	// Baselines start one max ascent below the top margin and move down by the
                	// font height per line.
                	realHeight = fontMetrics.getMaxAscent() + verticalMargin;

        	for (int i = 0; i < paintVector.size(); i++) {
            		Vector currentVector = (Vector)paintVector.elementAt(i);

            		for (int j = 0; j < currentVector.size(); j++) {
				Object nextItem = currentVector.elementAt(j);

				if (nextItem instanceof Integer) {
					fontMetrics = getFontMetrics(f);
					if (g != null) {
						g.setFont(f);
					}
				}
                		if (nextItem instanceof String) {
                    			try {
                        			if (g != null) {
                            				g.drawString( (String)nextItem,
                                		realWidth, realHeight);
                        			}
                        			realWidth += fontMetrics.stringWidth( (String)nextItem);
                        			maxWidth = Math.max(realWidth, maxWidth);
                    			} catch (Exception e) {
                        			repaint();
                    			}
                		}
				
            		}

    			// Each line starts again at the left margin.
    			realWidth = horizontalMargin;

			currentHeight = fontMetrics.getHeight();
                	realHeight += currentHeight;
                	maxHeight = Math.max(realHeight, maxHeight);
        	}


        	return(new Dimension(maxWidth, maxHeight));
    	}

	/**
     	* Sets horizontalMargin to newHorizontalMargin.  This represents the horizontal border
     	* margins at left and right (in pixels)
     	*
     	* @param   newHorizontalMargin  The new horizontal margin size.
     	*/
	public void setHgap(int newHorizontalMargin) {
	    	// Takes effect at the next rewrap, where it is subtracted on both sides; nothing is
	    	// rewrapped here.
	    	horizontalMargin = newHorizontalMargin;
	}

    	/**
     	* Sets the minimum size of this component to a constant value.
     	* Subsequent calls to <code>getMinimumSize</code> will always return this value.
     	* Setting the minimumSize to <code>null</code> restores the default behavior.
     	*
     	* @param size The new minimum size of this component.
     	* @see     #getMinimumSize
     	*/
    	public void setMinimumSize(Dimension size) {
        	minimumSize = size;
    	}

    	/**
     	* Sets the text for this label to <code>s</code>.
     	*
     	* @param s The text to be set.
     	*/
    	public void setText(String s) {
        	labelText = s;
        	textVector = createTextVector();
        	Dimension paintDimension = getSize();
        	// Wrapping needs a size, so an unsized label keeps its previous lines until a width
        	// change or getPreferredSize rewraps them.
        	if ( (paintDimension.width > 0) || (paintDimension.height > 0)) {
            		paintVector = createPaintVector();
        	}
        	if (isShowing()) {
            		// invalidate makes the layout ask again for the preferred size, whose height
            		// depends on the new line count.
            		invalidate();
            		repaint();
        	}
    	}

	/**
     	* Sets verticalMargin to newVerticalMargin.  This represents the vertical border
     	* margins at top and bottom (in pixels)
     	*
     	* @param   newVerticalMargin    The new vertical margin size.
     	*/
	public void setVgap(int newVerticalMargin) {
		// Used for the height in getPreferredSize and the first baseline in paintImpl; nothing is
		// rewrapped here.
		verticalMargin = newVerticalMargin;
	}

    	/**
    	 * Returns the first index at or after index that is not whitespace, or the string length.
    	 */
    	private int skipWhitespace(String s, int index) {
        	int i = index;

        	while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
            		i++;
        	}

        	return(i);
    	}
}
