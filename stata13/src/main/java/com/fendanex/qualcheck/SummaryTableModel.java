/*
 * Serves rows of labelled results to a two-column Swing table, showing each row's label and its
 * value.
 */
package com.fendanex.qualcheck;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

class SummaryTableModel extends AbstractTableModel {

    private String columnNames[] = {
        "Description", "Result"};
    private Vector rows;
    final MainFrame mainFrame;

    public SummaryTableModel(MainFrame mainFrame) {
        this.mainFrame = mainFrame;
    }

    public void setRows(Vector rows) {
        this.rows = rows;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        // Before setRows is called, or after it is given null, the table shows no rows.
        return rows == null ? 0 : rows.size();
    }

    public String getColumnName(int col) {
        return columnNames[col];
    }

    /**
     * Each row must be a ReportField; for example, label Revision and value 12 show as "
     * Revision:" and " 12".
     */
    public Object getValueAt(int row, int col) {
        if (col == 0) {
            return String.format(" %s:", ((ReportField) rows.get(row)).label);
        }
        
        if (col == 1) {
            return String.format(" %s", ((ReportField) rows.get(row)).value);
        }
        
        return "";
    }

    public void refresh() {
        // The rows, or none, replace whatever the table showed before: a full data change.
        fireTableDataChanged();
    }
}
