/*
 * Shows a string array as a one-column table that the user can extend, shrink, edit and reorder,
 * and copies it from and back to a PropertyEditor. readFromEditor fills the SimpleModel from the
 * editor value. The ArrayAction instances change the model from the toolbar or from the table's
 * popup menu. writeToEditor reads every row back into a new String array. Each selection change
 * recomputes which actions are enabled, and any open cell edit is committed before an action runs
 * or values are written, so the model holds the typed text.
 */
package com.installshield.beans.editors;

import com.installshield.isje.actions.ActionUtils;
import com.installshield.wizard.swing.JFlowLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyEditor;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

public class StringArrayEditorUI
    extends JPanel
    implements EditorUI, ActionListener, ListSelectionListener
{
	
    /**
     * Holds one String per row in column 0; the row order is the order of the written array.
     */
    private SimpleModel tableData;
    private JTable table;

    private Action addAction;
    private Action deleteAction;
    private Action moveUpAction;
    private Action moveDownAction;
    private PopupHandler popupHandler; 
    /**
     * Shared by column 0 and by addLineToTable, which opens it on a newly added row.
     */
    private SATableCellEditor cellEditor = null;
    
    /**
     * Command codes passed to ArrayAction to pick which branch of its actionPerformed runs.
     */
    public static int ADD = 1;
    public static int DELETE = 2;
    public static int MOVEUP = 3;
    public static int MOVEDOWN = 4;
    
    public StringArrayEditorUI() {
   	
	JPanel centerPanel = new JPanel( new BorderLayout() );
	centerPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

 	final JToolBar toolBar = new JToolBar();	
	toolBar.setFloatable( false );
	addAction = new ArrayAction(this, "Add", ActionUtils.loadIcon("/com/installshield/images/add16.gif", 16), ADD);
	deleteAction = new ArrayAction(this, "Delete", ActionUtils.loadIcon("/com/installshield/images/delete16m.gif", 16), DELETE);
	moveUpAction = new ArrayAction(this, "Move Up", ActionUtils.loadIcon("/com/installshield/images/up16.gif", 16), MOVEUP);
	moveDownAction = new ArrayAction(this, "Move Down", ActionUtils.loadIcon("/com/installshield/images/down16.gif", 16), MOVEDOWN);
	// Only the Add button shows text; the other buttons show just their icon, with the action name
	// as tooltip.
	setToolbarButtonProperties( toolBar.add( addAction ), "Add");
	setToolbarButtonProperties( toolBar.add( deleteAction ), "");
    	setToolbarButtonProperties( toolBar.add( moveUpAction ), "");
    	setToolbarButtonProperties( toolBar.add( moveDownAction ), "");
    	
    	JFlowLabel description = new JFlowLabel( "Click 'Add' to add a new value. Double-click an existing value to edit it.");
	JPanel northPanel = new JPanel(new BorderLayout());
	northPanel.add(toolBar,BorderLayout.SOUTH);
	northPanel.add(description,BorderLayout.NORTH);
	centerPanel.add(northPanel,BorderLayout.NORTH);

	this.setLayout(new BorderLayout());
	
	tableData = new SimpleModel(this);
	table = new JTable(tableData);
	cellEditor = new SATableCellEditor(this);
	
	table.getColumnModel().getColumn(0).setCellEditor(cellEditor);
	table.getSelectionModel().addListSelectionListener(this);
	// Single-interval selection keeps the selected rows contiguous, which the move actions rely on
	// when they shift the whole range by one.
	table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    	table.getColumnModel().getColumn(0).setPreferredWidth( 300 );
    	// The popup menu reuses the same four Action objects, so its items are enabled and
    	// disabled together with the toolbar buttons.
    	table.addMouseListener(new PopupHandler(this));
        
	JComponent scroll = new JScrollPane(table);
	scroll.setBorder(BorderFactory.createEtchedBorder());
	centerPanel.add( scroll, BorderLayout.CENTER );
	// With no selection yet, Delete, Move Up and Move Down start disabled; nothing here ever
	// disables Add.
	refreshButtonStates( null );
		
	this.add(centerPanel,BorderLayout.CENTER);	
	table.clearSelection();	
    }
    
    /**
     * Does nothing; button clicks are handled by the ArrayAction instances.
     */
    public void actionPerformed(ActionEvent ae) {
    }
    
    /**
     * With no selection the empty row is appended; otherwise it goes right after the first
     * selected row, e.g. with row 2 selected the new row becomes row 3 and later rows shift down.
     * Either way the new row is scrolled into view, selected and opened for editing.
     */
    protected void addLineToTable() {
    	if (table.getSelectedRow() < 0) {
	    int row = tableData.addText("");
	    table.scrollRectToVisible(table.getCellRect(row,0,true));
	    table.setRowSelectionInterval(row, row);		// select the new row
	    cellEditor.editCellAt(table,row);
	}
	else {
	    int row = tableData.addTextAfter((table.getSelectedRow()), "");
	    table.scrollRectToVisible(table.getCellRect(row,0,true));
	    table.setRowSelectionInterval(row, row);		// select the new row
	    cellEditor.editCellAt(table,row);
	}
    }

    /**
     * Called to fix the backend array before we commit to the
     * <code>PropertyEditor</code>.
     */
    private void commitPendingChanges() {
    	 // Stopping the editor pushes the text field's value into the model; without this,
    	 // writeToEditor or a swap would see the value from before the edit.
    	 if ( table.isEditing() ) {
    	 	cellEditor.stopEditing();		
	 }    	
    }

    public java.awt.Component getComponent() {
	return this;
    }
    
    public java.awt.Dimension getPreferredSize() {
	// Fixed size, whatever the number of rows.
	return new Dimension( 350, 300 );
    }
    
    public java.lang.String getTitle() {
	return "List of Values";
    }
    
    public void readFromEditor(PropertyEditor pe) {
	// wipe out any old data	
	tableData.clear();
			
	Object value = pe.getValue();
	// Each element is stored as its toString() text, so the table holds only Strings; a non-array
	// value leaves the table empty.
	if ( value.getClass().isArray() ) {
	    Object array[] = (Object[]) value;
	    
	    // initialize the table model
	    for ( int i=0; i<array.length; i++ ) {
	     	tableData.addText(array[i].toString());
		table.tableChanged(new TableModelEvent( tableData ));
	    }
	}	
	else {
	     System.out.println("Expected a string array.");
	}
    }
   
    private void refreshButtonStates( int[] rows ) { // should only need first and last elements
	if ( rows == null || rows.length == 0 ) { // nothing is selected
        	deleteAction.setEnabled( false );
		moveUpAction.setEnabled(false);
		moveDownAction.setEnabled(false);
        }
        else {
		// Only the first and last selected rows matter: with rows {0,1} of 3, Move Up is off and
		// Move Down on; with rows {1,2} of 3 it is the reverse.
		moveUpAction.setEnabled(rows[0]>0);
		moveDownAction.setEnabled(rows[rows.length-1] < table.getRowCount()-1 );	
		if(rows[0] == -1) {
			deleteAction.setEnabled(false);
		}
		else {
			deleteAction.setEnabled(true);
		}
        }	       
    }

    private void setToolbarButtonProperties( JButton button, String text ) {
        button.setText( text );	      
        button.setHorizontalTextPosition(SwingConstants.RIGHT);
    }

    public boolean supportsCancel() {
	return true;
    }
    
    /**
     * Exchanges the values of rows i and j in place; callers pass two existing row indexes.
     */
    private void swap(int i, int j) {
    	Object value = tableData.getValueAt(i,0);
	tableData.setValueAt(tableData.getValueAt(j,0), i, 0);
	tableData.setValueAt(value, j,0);
     }

    public void valueChanged(ListSelectionEvent lse) {
    	refreshButtonStates( table.getSelectedRows() );
    }
    
    /**
     * Write data to the <code>PropertyEditor</code>.  We always write
     * a String array.
     * @param pe The <code>PropertyEditor</code> to update.
     */
    public void writeToEditor(PropertyEditor pe) {
	// Fix any in-progress modifications down in the table view.		
	commitPendingChanges();

	// The array length equals the row count, and the cast holds because the model only gets
	// Strings, from addText and from the text-field cell editor.
	String[] values = new String[ tableData.getRowCount() ];
	for ( int i =0; i<tableData.getRowCount(); i++ ) {
	    values[i] = (String) tableData.getValueAt(i,0);
	}
	pe.setValue( values );
    }

    /**
     * A toolbar and popup action; command is ADD, DELETE, MOVEUP or MOVEDOWN.
     */
    private static class ArrayAction extends AbstractAction {
	private final StringArrayEditorUI ui;
	private final int command;

	ArrayAction(StringArrayEditorUI ui, String name, Icon icon, int command) {
	    super(name, icon);
	    putValue(SHORT_DESCRIPTION, name);
	    this.ui = ui;
	    this.command = command;
	}

	/**
	 * Any open edit is committed first so the command works on current values, and the selected
	 * rows are read before the model changes.
	 */
	public void actionPerformed(ActionEvent ae) {
	    ui.commitPendingChanges();
	    int[] rows = ui.table.getSelectedRows();
	    if (command == ADD) {
		ui.addLineToTable();
	    }
	    else if (command == DELETE) {
		// Rows are removed from the last one upward so the indexes still to be removed do not
		// shift; for {1,2}, row 2 goes first, then row 1.
		for (int i = rows.length - 1; i >= 0; i--) {
		    ui.tableData.removeRow(rows[i]);
		}
	    }
	    else if (command == MOVEUP) {
		// Going top-down, each row swaps with the one above: for {2,3} the value at row 1 moves to
		// row 2 and then to row 3, and the block, now at rows 1 to 2, is reselected.
		for (int i = 0; i < rows.length; i++) {
		    ui.swap(rows[i], rows[i] - 1);
		}
		ui.table.setRowSelectionInterval(rows[0] - 1, rows[rows.length - 1] - 1);
	    }
	    else if (command == MOVEDOWN) {
		// Bottom-up mirror of Move Up: for {1,2}, row 2 swaps with 3 and then row 1 with 2, so the
		// row below the block ends above it and the selection moves to rows 2 to 3.
		for (int i = rows.length - 1; i >= 0; i--) {
		    ui.swap(rows[i], rows[i] + 1);
		}
		ui.table.setRowSelectionInterval(rows[0] + 1, rows[rows.length - 1] + 1);
	    }
	}
    }

    /**
     * One column of String values, one per row.
     */
    private static class SimpleModel extends DefaultTableModel {
	/**
	 * The ui argument is not kept; the model starts with a single "Value" column and no rows.
	 */
	SimpleModel(StringArrayEditorUI ui) {
	    super(new Object[] { "Value" }, 0);
	}

	int addText(String s) {
	    addRow(new Object[] { s });
	    // Returns the index of the appended row, which is always the last one.
	    return getRowCount() - 1;
	}

	int addTextAfter(int row, String s) {
	    insertRow(row + 1, new Object[] { s });
	    return row + 1;
	}

	void clear() {
	    setRowCount(0);
	}
    }

    /**
     * Edits a value in a text field, opened by a double-click or by editCellAt.
     */
    private static class SATableCellEditor extends DefaultCellEditor {
	SATableCellEditor(StringArrayEditorUI ui) {
	    super(new JTextField());
	}

	void editCellAt(JTable table, int row) {
	    // Focus moves to the text field only if the table actually started editing that cell.
	    if (table.editCellAt(row, 0)) {
		getComponent().requestFocus();
	    }
	}

	void stopEditing() {
	    stopCellEditing();
	}
    }

    /**
     * Offers the four actions in a popup menu on the table.
     */
    private static class PopupHandler extends MouseAdapter {
	private final StringArrayEditorUI ui;

	PopupHandler(StringArrayEditorUI ui) {
	    this.ui = ui;
	}

	/**
	 * The popup trigger arrives on press on some platforms and on release on others, so both
	 * events go through the same check.
	 */
	public void mousePressed(MouseEvent e) {
	    mouseReleased(e);
	}

	public void mouseReleased(MouseEvent e) {
	    if (e.isPopupTrigger()) {
		JPopupMenu menu = new JPopupMenu();
		menu.add(ui.addAction);
		menu.add(ui.deleteAction);
		menu.add(ui.moveUpAction);
		menu.add(ui.moveDownAction);
		menu.show(ui.table, e.getX(), e.getY());
	    }
	}
    }
}
