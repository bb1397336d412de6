/*
 * Edits a property by choosing one of its tags in a combo box, and reports the choice to listeners
 * only at set moments. The combo box's own action events are suppressed; fireTagSelected sends
 * them instead when focus leaves with the popup closed, or when the mouse is released over the
 * popup list. readFromEditor and writeToEditor move the value as text between the PropertyEditor
 * and the selected item.
 */
package com.installshield.beans.editors;

import com.installshield.beans.tableview.JTableInlineEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;
import java.beans.PropertyEditor;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;

public class TagSelectionUI
	extends JComboBox
	implements EditorUI, JTableInlineEditor, FocusListener, ActionListener
{ 

    public TagSelectionUI() {
    	setRenderer( new TagRenderer( this ) );
    	// Every JButton among the combo box's child components gets this object as its focus and
    	// action listener.
    	for ( int i=0; i<getComponentCount(); i++ ) {
    	    if ( getComponent(i) instanceof JButton ) {
    	        getComponent(i).addFocusListener( this );
    	        ((JButton)getComponent(i)).addActionListener( this );
    	    }
    	}
    	
    }

    public void actionPerformed(ActionEvent ae) {
    	if ( isPopupVisible() ) { // act like normal widget if popup already visible
    	    setPopupVisible(true);
    	}
    }     
    
    // Regular combo box action events are suppressed; fireTagSelected sends them instead.
    protected void fireActionEvent() {
    }
    
    protected void fireTagSelected() {
    	super.fireActionEvent();
    }
    
    public void focusGained(FocusEvent fe) {
    }
    
    public void focusLost(FocusEvent fe) {
    	// Focus lost while the popup is open sends nothing; in that case the choice is reported by
    	// the mouse release in the list.
    	if ( !isPopupVisible() ) {
    		fireTagSelected(); // only send this on actual loss of focus
    	}
    }

    public java.awt.Component getComponent() {
    	return this;
    }
    
    public java.lang.String getTitle() {
    	return "Options";
    }
    
    /**
     * Selects the current value of the backing <code>PropertyEditor</code>.
     * @param pe The <code>PropertyEditor</code> to use.
     */
    public void readFromEditor(PropertyEditor pe) {
        // The match uses the editor's text form of the value.
        setSelectedItem(pe.getAsText());
    }

    public void setTags( String[] tags ) {    
        // Replaces all earlier items; an empty array leaves the box empty.
        removeAllItems();
        for ( int i=0; i<tags.length; i++ ) {
            addItem( tags[i] );
        }
    } 

    public boolean supportsCancel() {
    	return true;
    }
    
    public void writeToEditor(PropertyEditor pe) {
    	String curText = (String)getSelectedItem(); 
    	// With nothing selected, the editor's value is left unchanged.
    	if ( curText != null ) {
    	    pe.setAsText( curText );
    	}
    }

    protected static class TagRenderer 
	extends DefaultListCellRenderer
	implements MouseListener
    {
	private final TagSelectionUI ui;
	/**
	 * The popup list is only reachable through the render call, so the mouse listener is added
	 * there on the first call and this flag stops it being added again.
	 */
	private boolean addedListener;

	protected TagRenderer( TagSelectionUI ui ) {
	    this.ui = ui;
	    this.addedListener = false;
	}

	public java.awt.Component getListCellRendererComponent( JList list, java.lang.Object value,
								int index, boolean isSelected, boolean cellHasFocus )
	{
	    if ( addedListener == false ) {
		list.addMouseListener( this );
		addedListener = true;
	    }
	    return super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );				
    	}   
    
    	public void mouseClicked( java.awt.event.MouseEvent e ) { }
    	public void mouseEntered( java.awt.event.MouseEvent e ) { }
    	public void mouseExited(  java.awt.event.MouseEvent e ) { }
    	public void mousePressed(  java.awt.event.MouseEvent e ) { }

    	/**
    	 * Releasing the mouse over the list reports the current selection to the listeners.
    	 */
    	public void mouseReleased( java.awt.event.MouseEvent e ) {
	    ui.fireTagSelected();
    	}
    }
}
