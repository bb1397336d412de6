/*
 * Edits a string property in a one-line text field, with a "..." button that opens a dialog
 * showing the same text in a multi-line area. readFromEditor moves the value into the field and
 * writeToEditor sends it back. The dialog copies the field into its area each time it opens, and
 * copies it back only on OK. Registered listeners receive an action event on Enter in the field
 * and when the field loses focus, but not while the dialog is open.
 */
package com.installshield.beans.editors;

import com.installshield.beans.tableview.JTableInlineEditor;
import com.installshield.swing.ModalDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyEditor;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class StringMultiLineEditorUI
    extends JPanel
    implements EditorUI, JTableInlineEditor, ActionListener, FocusListener
{
    private MultiLineEditor mlEditor = null;
    private JTextField text = new JTextField();
    
    private JButton browseButton = new JButton("...");
    /**
     * Listeners notified when the field loses focus; each one is also registered on the text field
     * itself for Enter.
     */
    private Vector actionListeners = new Vector();
    /**
     * True only while the dialog's setVisible(true) call runs, so focus moving from the field to
     * the dialog is not reported as a finished edit.
     */
    private boolean dialogVisible = false;
    
    public StringMultiLineEditorUI() {
	this.setLayout(new BorderLayout());
	// the one-line field keeps the line breaks instead of turning them into spaces
	text.getDocument().putProperty("filterNewlines", Boolean.FALSE);
	addFocusListener( this );
	text.addFocusListener( this );
	add(text,BorderLayout.CENTER);

    	browseButton.setPreferredSize(new Dimension(20, 15));
	browseButton.addActionListener(this);
	// Clicking the button does not request focus, so the text field keeps it.
	browseButton.setRequestFocusEnabled( false );
	browseButton.setMnemonic( ' ' );

	add(browseButton,BorderLayout.EAST);
    }

    public void actionPerformed(ActionEvent ae) {
        if(ae.getSource().equals(this.browseButton)) {
        // The dialog is created on first use and then reused; resetUI reloads it with the field's
        // current text every time.
        if ( mlEditor == null ) {
	    mlEditor = new MultiLineEditor(this, this);
        }
	mlEditor.resetUI();
	dialogVisible = true;
	mlEditor.setVisible(true);
	dialogVisible = false;
	text.requestFocus();
        }
    }
    
    public void addActionListener(ActionListener al) {
    	text.addActionListener(al);
    	actionListeners.addElement( al );
    }

    protected void fireActionPerformed() {
    	ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null);
    	for ( int i=0; i<actionListeners.size(); i++ ) {
    	    ((ActionListener)actionListeners.elementAt(i)).actionPerformed( event );
    	}
    }
    
    public void focusGained(FocusEvent fe) {
	// Focus given to the panel itself is handed on to the text field.
	if ( fe.getComponent() == this ) {
	    text.requestFocus();
	}
    }
    
    public void focusLost(FocusEvent fe) {
    	if ( fe.getComponent() == text ) {
    	    if ( !dialogVisible ) {
    	        fireActionPerformed();
    	    }
    	}
    }

    public Component getComponent() {
	return this;
    }
    
    public java.lang.String getTitle() {
    	return "MultiLine String";
    } 

    public void readFromEditor(PropertyEditor pe) {
	Object value = pe.getValue();
       	// A non-String value leaves the field's previous text in place.
       	if ( value instanceof String ){
       	    this.text.setText((String)value);
       	}
    }

    public void removeActionListener(ActionListener al) {
    	 text.removeActionListener(al);
	 actionListeners.removeElement( al );
    }

    public boolean supportsCancel() {
	return true;
    }
    
    public void writeToEditor(PropertyEditor pe) {
	pe.setValue(text.getText());
    }

    /**
     * Edits the text in a text area. OK copies it into the text field; Cancel and closing drop
     * the edit.
     */
    private static class MultiLineEditor extends ModalDialog implements ActionListener {
	private final StringMultiLineEditorUI ui;
	private final JTextArea area = new JTextArea(10, 40);
	private final JButton ok = new JButton("OK");

	MultiLineEditor(StringMultiLineEditorUI ui, Component parent) {
	    super(parent);
	    this.ui = ui;
	    setTitle(ui.getTitle());
	    JButton cancel = new JButton("Cancel");
	    ok.addActionListener(this);
	    cancel.addActionListener(this);
	    JPanel buttons = new JPanel();
	    buttons.add(ok);
	    buttons.add(cancel);
	    getContentPane().add(new JScrollPane(area), BorderLayout.CENTER);
	    getContentPane().add(buttons, BorderLayout.SOUTH);
	    pack();
	    setLocationRelativeTo(parent);
	}

	void resetUI() {
	    area.setText(ui.text.getText());
	}

	/**
	 * OK and Cancel both hide the dialog; only OK copies the area's text into the field.
	 */
	public void actionPerformed(ActionEvent ae) {
	    if (ae.getSource() == ok) {
		ui.text.setText(area.getText());
	    }
	    setVisible(false);
	}
    }
}
