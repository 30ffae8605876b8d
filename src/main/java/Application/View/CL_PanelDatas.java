/*
 * Shows a sortable, single-selection table of rows built from semicolon-separated lines, with a
 * checkbox in column 0 and a row-count label below it. The column count comes from
 * CL_Controller.NUMBER_OF_COLUMNS. addData splits a line into columns 1 onward, checks column 0,
 * resizes the columns and updates the label. existsData compares a line with the stored rows, and
 * removeAllDatas empties the model and resets the label to "0". isMissingPageDetails reads the
 * Boolean in column 0.
 */
package Application.View;

import Application.Controller.CL_Controller;

import Constants.CL_Constants;

import Util.CL_AWT;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * This class is the Panel that contains documents datas
 **/
public class CL_PanelDatas extends JPanel implements CL_Constants
{
	private static final long serialVersionUID = -3746891686691938392L;
	
	private JLabel m_lblDatas = null;
	public JTable m_tabDatas = null;
	public DefaultTableModel m_modDatas = null;
	
	private JPanel m_pnlCenter = null;
	
	private JScrollPane m_scrDatas = null;

	public CL_PanelDatas(CL_Controller _controller)
	{
		       	// Center     
			    m_pnlCenter = new JPanel(new GridBagLayout()); 
			    // One constraints object serves both components: only gridy changes between them,
			    // so the table sits in row 0 and the label in row 1.
			    GridBagConstraints c = new GridBagConstraints();
			    c.fill = GridBagConstraints.BOTH;
			    
			        c.gridx = 0;
			        c.gridy = 0;
						        	       	
			    	// Create the model
				 	m_modDatas = new DefaultTableModel();
		    	
				    // Create the JTable
				 	m_tabDatas = new JTable(m_modDatas);
				 	m_tabDatas.setFont(FONT_ARIAL_PLAIN_10);
					m_tabDatas.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
					m_tabDatas.setRowHeight(18);
					m_tabDatas.setAutoCreateRowSorter(true);
					m_tabDatas.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
					// DefaultTableModel reports Object.class for every column, so this editor and
					// renderer apply to all columns unless a column sets its own.
					m_tabDatas.setDefaultEditor(Object.class, new NotEditableCellEditor());
					m_tabDatas.setDefaultRenderer(Object.class, new RowColorsCellRenderer());
					
			    	// Create columns
					Object[][] oDatas = new Object[0][CL_Controller.NUMBER_OF_COLUMNS];
			    	String[] sColumns = new String[CL_Controller.NUMBER_OF_COLUMNS];
			    	for (int i=0; i < CL_Controller.NUMBER_OF_COLUMNS; i++)
			    		sColumns[i] = "";
			    	// setDataVector rebuilds the table's columns, so the column 0 settings below
			    	// must come after this call or they would be lost.
			    	m_modDatas.setDataVector(oDatas, sColumns);
			    	
					TableColumn col0 = m_tabDatas.getColumnModel().getColumn(0);
					col0.setCellRenderer(new CheckBoxRenderer());
					col0.setCellEditor(new DefaultCellEditor(new JCheckBox()));
					col0.setPreferredWidth(20);
		        	
					// ScrollPanel
				    m_scrDatas = new JScrollPane(m_tabDatas);
					m_pnlCenter.add(m_scrDatas, c);
				    
					        c.gridx = 0;
					        c.gridy = 1;
				 	m_lblDatas = CL_AWT.createLabel("0");
					m_lblDatas.setHorizontalAlignment(JLabel.CENTER);
					m_pnlCenter.add(m_lblDatas, c);					
										
				// Before the panel has been laid out its width and height are 0, so this call
				// changes nothing here; it takes effect when called again after sizing.
				this.setPrefDimension();
				
				this.add(m_pnlCenter, BorderLayout.CENTER);
				
	}

	public void setPrefDimension()
	{
		if (this.getWidth() > 0 && this.getHeight() > 0)
		{
			// The bottom 25 pixels are kept for the count label; a 400x300 panel gives a 400x275
			// scroll pane and a 400x25 label.
			m_scrDatas.setPreferredSize(new Dimension(this.getWidth(), this.getHeight()-25));
			m_lblDatas.setPreferredSize(new Dimension(this.getWidth(),25));
		}
	}
	
	public DefaultTableModel getDatas()
	{
		return m_modDatas;
	}
	
	public boolean isMissingPageDetails() 
	{
		for (int i=0; i < m_modDatas.getRowCount(); i++) 
		{
			// Returns true as soon as any row has column 0 set; an empty table returns false.
			if ((Boolean) m_modDatas.getValueAt(i, 0))
				return true;
		}
		return false;
	}
	
	public boolean isMissingPageDetails(int _iIndex) 
	{
		if ((Boolean) m_modDatas.getValueAt(_iIndex, 0))
			return true;
		return false;
	}
	
	public String getData(int _iRow, int _iColumn)
	{			
		// The returned text has leading and trailing whitespace trimmed, so stored padding is not
		// seen by callers.
		return m_modDatas.getValueAt(_iRow, _iColumn).toString().trim();
	}	
	
	public int getRowCount()
	{
		return m_modDatas.getRowCount();
	}
	
	public int getColumnCount()
	{
		return m_modDatas.getColumnCount();
	}	
	
	public boolean existsData(String _s)
	{
		// A row matches when every field before the details column equals the given value
		String[] sData = _s.split(";");
		for (int i=0; i < m_modDatas.getRowCount(); i++)
		{
			boolean b = true;
			// Only columns 1 up to ID_COLUMN_DETAILS-1 are compared, with field j-1 of the line
			// against column j.
			for (int j=1; j < CL_Controller.ID_COLUMN_DETAILS; j++)
			{
				// Columns with no matching field are skipped, so a shorter line matches on its
				// prefix. String.split drops trailing empty fields, so "a;;" compares only "a".
				if (j-1 < sData.length)
					b = b && 
					m_modDatas.getValueAt(i, j).toString().equals(sData[j-1]); 
			}
			if (b)
				return true;	
		}	
		return false;
	}	
	
	public int addData(String _sLine)
	{
		Object[] oDatas = new Object[CL_Controller.NUMBER_OF_COLUMNS];
		// Every new row starts with its checkbox set.
		oDatas[0] = Boolean.TRUE;
		String[] sData = _sLine.split(";");
		// Missing fields are stored as "" and extra fields are dropped; with 4 columns, "x;y"
		// becomes [TRUE, "x", "y", ""].
		for (int i=1; i < CL_Controller.NUMBER_OF_COLUMNS; i++)
		{
			if (i-1 < sData.length)
				oDatas[i] = sData[i-1];
			else
				oDatas[i] = "";
		}
		m_modDatas.addRow(oDatas);
		int iRowCount = m_modDatas.getRowCount();
		// Every cell is measured again on each add, so the cost grows with the row count.
		this.resizeColumnWidth();
		m_lblDatas.setText(""+iRowCount);
		// This is the model index of the new row; with sorting on, it may appear at a different
		// view row.
		return iRowCount-1;
	}
	
	public void setData(Object _oValue, int _iRow, int _iColumn)
	{			
		m_modDatas.setValueAt(_oValue, _iRow, _iColumn);
	}

	public void removeAllDatas() 
	{
		// Removing rows straight from the data vector sends no event, so fireTableDataChanged is
		// needed to refresh the view.
		m_modDatas.getDataVector().removeAllElements();
		m_modDatas.fireTableDataChanged();
		m_lblDatas.setText("0");
	}
	
	/**
	 * isCellEditable returns false, so the columns that use this editor never start editing.
	 */
	class NotEditableCellEditor  extends JLabel implements TableCellEditor
	{
		private static final long serialVersionUID = 1L;

		@Override
		public void addCellEditorListener(CellEditorListener l) {
		}

		@Override
		public void cancelCellEditing() {
		}

		@Override
		public Object getCellEditorValue() {
			return null;
		}

		@Override
		public boolean isCellEditable(EventObject anEvent) {
			return false;
		}

		@Override
		public void removeCellEditorListener(CellEditorListener l) {
		}

		@Override
		public boolean shouldSelectCell(EventObject anEvent) {
			return false;
		}

		@Override
		public boolean stopCellEditing() {
			return false;
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			return null;
		}

	}
	
	/**
	 * row is the view index, so the stripes follow the sorted order. The renderer sets its own
	 * font on every call, which replaces the table's smaller font in these cells.
	 */
	class RowColorsCellRenderer extends JLabel implements TableCellRenderer
	{
		private static final long serialVersionUID = -6021478807915090L;

		public RowColorsCellRenderer()
		{
        	setOpaque(true);
		}
		
		   public Component getTableCellRendererComponent(JTable table, Object value,
					   boolean isSelected, boolean hasFocus, int row, int column)
		   {	
		        setFont(FONT_ARIAL_PLAIN_13);		       
			    if (value != null)
			    	setText(value.toString());
	        
			    
			    // Rows Colors
	        	if (row % 2 == 0)
	        		setBackground(new Color(230, 230, 230));
	        	else
	        		setBackground(Color.WHITE);
	        	
	        	// Selection color
	        	if (isSelected)
	        		setBackground(Color.CYAN);
	        	
		        // One component is reused to paint every cell.
		        return this;
		   }
	}
	
	public class CheckBoxRenderer extends JCheckBox implements TableCellRenderer 
	{

		private static final long serialVersionUID = 8618176883417046299L;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
	     {	
	      // A null cell is painted unchecked.
	      setSelected(value != null && ((Boolean)value).booleanValue());
	      
	      return this;
	    }
	}
	
	/**
	 * Each column gets the widest rendered cell plus 5 pixels, at least 15 and at most 300; cells
	 * 40 and 120 wide give 125. Because auto-resize is off, these widths are kept and the table
	 * scrolls sideways. This also replaces the 20-pixel width set for column 0.
	 */
	public void resizeColumnWidth()
	{
		TableColumnModel columnModel = m_tabDatas.getColumnModel();
	    for (int column = 0; column < m_tabDatas.getColumnCount(); column++) 
	    {
	        int width = 15; //Min Width
	        for (int row = 0; row < m_tabDatas.getRowCount(); row++) 
	        {
	            TableCellRenderer renderer = m_tabDatas.getCellRenderer(row, column);
	            Component comp = m_tabDatas.prepareRenderer(renderer, row, column);
	            width = Math.max(comp.getPreferredSize().width +5, width);
	        }
	        if(width > 300)
	            width=300;
	        columnModel.getColumn(column).setPreferredWidth(width);
	    }
	}
}
