/*
 * Shows the summary panel's attributes in the Swing wizard as a column of titled, read-only
 * two-column tables inside one scroll pane. Each time the panel is entered, refreshContentPane
 * removes the previous scroll pane, rebuilds every table from the panel's current attributes
 * through getData, and adds a new scroll pane. Sections with null attributes get neither a table
 * nor a title. The table fields are state shared between getData and refreshContentPane, so
 * getData must run before the tables are added.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.swing.DefaultSwingWizardPanelImpl;
import com.sybase.ismp.ase.wizardbean.ui.UIConstants;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * Supplies the Swing implementation for the ConfigASESummaryPanel.
 */

public class ConfigASESummaryPanelSwingImpl extends DefaultSwingWizardPanelImpl
{
	public void initialize( WizardBeanEvent ev )
	{
		super.initialize( ev );
	}
	
	public void entering( WizardBeanEvent ev )
	{
		super.entering( ev );
		// Rebuilding on every entry means values set since the last visit are what the tables
		// show.
		refreshContentPane();
	}
		
	private void addTableToPanel(JPanel panel, String title, JTable table)
	{
		if( table != null )
		{
			// The title font is the panel's font in bold, one point larger.
			float size = panel.getFont().getSize2D ();
			Font   titleFont = panel.getFont().deriveFont (Font.BOLD, size + 1);
			JLabel titleLabel = new JLabel( title, JLabel.CENTER);
			titleLabel.setFont (titleFont);
			titleLabel.setLabelFor(table);
			panel.add( titleLabel, ColumnConstraints.createCenterAlign() );
			panel.add( table, ColumnConstraints.createHorizontalFill() );
		}
	}
	
	protected void refreshContentPane()
	{
		// The old scroll pane is removed first; without this, each re-entry would add another
		// scroll pane to the content pane.
		if( scrollPane != null )
			getContentPane().remove( scrollPane );
		
		// create tables for each of the observable panels		
		getData();
		
		JPanel internalPanel = new JPanel();
		internalPanel.setBorder ( BorderFactory.createEmptyBorder() );
		internalPanel.setBackground( UIConstants.SYB_BACKGROUND_COLOR );
		internalPanel.setLayout( new ColumnLayout( UIConstants.SYB_COLUMN_LAYOUT_SPACING ) );
		
		addTableToPanel(internalPanel, ConfigASESummaryPanel.ASE, _aseTable);
		addTableToPanel(internalPanel, ConfigASESummaryPanel.BS,  _bsTable );
		addTableToPanel(internalPanel, ConfigASESummaryPanel.MS,  _msTable );
		addTableToPanel(internalPanel, ConfigASESummaryPanel.XP,  _xpTable );
		addTableToPanel(internalPanel, ConfigASESummaryPanel.JS,  _jsTable );
		addTableToPanel(internalPanel, ConfigASESummaryPanel.WS,  _wsTable );
		addTableToPanel(internalPanel, ConfigASESummaryPanel.TXT, _txtTable );
		
		scrollPane = new JScrollPane( internalPanel );
		scrollPane.setOpaque( false );
		scrollPane.setBackground( UIConstants.SYB_BACKGROUND_COLOR );
		scrollPane.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
		
		// A 1x1 grid makes the single scroll pane fill the whole content pane.
		getContentPane().setLayout (new GridLayout (1, 1));
		getContentPane().add (scrollPane);
	}
	
	private JTable createTable( String[][] data, String[] headings)
	{
		JTable table = null;
		
		if( data != null )
		{
			table = new JTable( new SummaryTableModel(data,headings) );
			// Disabling the table blocks selection and editing, and the model refuses edits as
			// well.
			table.setEnabled(false);
	
			// The two headings give the model two columns, so columns 0 and 1 always exist for
			// these renderers.
			table.getColumnModel().getColumn(0).setCellRenderer( new StringCellRenderer(this) );
			table.getColumnModel().getColumn(1).setCellRenderer( new StringCellRenderer(this) );
			table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
			table.getTableHeader().setReorderingAllowed( false );
			table.getColumnModel().getColumn(0).setPreferredWidth(200);
	        table.getColumnModel().getColumn(1).setPreferredWidth(260);		
		}
	
		return table;
	}
	
	private void getData()
	{
 		String[] headings = new String[2];
		headings[0] = "Parameters";
		headings[1] = "Values";		
		
        ConfigASESummaryPanel panel = getConfigASESummaryPanel();

        _aseTable = createTable( panel.getAttributes(ConfigASESummaryPanel.ASE), headings);
        _bsTable =  createTable( panel.getAttributes(ConfigASESummaryPanel.BS), headings);
        _msTable =  createTable( panel.getAttributes(ConfigASESummaryPanel.MS), headings);
        _xpTable =  createTable( panel.getAttributes(ConfigASESummaryPanel.XP), headings);
        _jsTable =  createTable( panel.getAttributes(ConfigASESummaryPanel.JS), headings);
        _wsTable =  createTable( panel.getAttributes(ConfigASESummaryPanel.WS), headings);
        _txtTable =  createTable( panel.getAttributes(ConfigASESummaryPanel.TXT), headings);
 	}
	
    /**
     * Convenience method for getting panel object.
     */
    private ConfigASESummaryPanel getConfigASESummaryPanel() 
    {
        return (ConfigASESummaryPanel)getPanel();  
    }  
    
    protected static class  SummaryTableModel extends DefaultTableModel 
    {
		SummaryTableModel(String[][] data, String[] headings) 
		{
			super( data, headings);
		} // SummaryTableModel()

		//all cell not editable
		public boolean isCellEditable(int row, int col) 
		{
			return false;
		} // isCellEditable()
    } // SummaryTableModel
    
    protected static class StringCellRenderer extends DefaultTableCellRenderer
    {
		private final ConfigASESummaryPanelSwingImpl owner;
		
		protected StringCellRenderer(ConfigASESummaryPanelSwingImpl owner) 
		{
			this.owner = owner;
		} // StringCellRenderer()

		public Component getTableCellRendererComponent(javax.swing.JTable table, java.lang.Object value,
			boolean isSelected, boolean hasFocus, int row, int column) 
		{ 
				
			// Only String values get a component; for any other value, including null, this
			// renderer returns null.
			if (value instanceof String)
			{
				// The first column gets a fresh plain JLabel in the table's colors, while the
				// second reuses the default renderer with selection and focus forced off, so no
				// cell ever shows a highlight.
				if(column == 0)
				{
					JLabel label = new JLabel((String)value);
					label.setForeground( table.getForeground() );
					label.setBackground( table.getBackground() );
					return label;
				}
				
				JLabel cellValue = (JLabel)super.getTableCellRendererComponent(table, value, false, false, row, column);				
				cellValue.setForeground( table.getForeground() );
				cellValue.setBackground( table.getBackground() );

				return cellValue;
			}
			
			return null;
		} // getTableCellRendererComponent()
    } // StringCellRenderer
	
	/**
	 * Holds the pane from the last refresh so it can be removed next time; it is null before the
	 * first refresh.
	 */
	JScrollPane scrollPane = null;
	/**
	 * Each table field is null when its section had no attributes at the last getData call.
	 */
	private JTable _aseTable = null;
	private JTable _bsTable = null;
	private JTable _msTable = null;
	private JTable _xpTable = null;
	private JTable _jsTable = null;
	private JTable _wsTable = null;
	private JTable _txtTable = null;
}
