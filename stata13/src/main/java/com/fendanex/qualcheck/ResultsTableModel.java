package com.fendanex.qualcheck;

import java.io.File;

import javax.swing.table.AbstractTableModel;

import com.fendanex.iqt.config.StataUtils;

/**
 * Defines a model used to drive the results table.
 */
class ResultsTableModel extends AbstractTableModel {
    
    /**
     * Column order matters: the export and print code reads column 1, Result, for its "fail" test.
     */
    private String[] columnNames = { "File path", "Result", "Official Checksum", "Actual Checksum" };
    private CheckReport results;
    /**
     * On macOS, a type-2 entry whose file was not found is judged by whether its top-level directory under the
     * install dir exists.
     */
    private boolean inStataRoot = StataUtils.isMacOs();
    final MainFrame frame;
    
    /**
     * Creates an ResultsTableModel attached to the given main frame.
     */
    public ResultsTableModel(MainFrame frame) {
        super();
        this.frame = frame;
    }
    
    /**
     * Updates the checklist items displayed by this table.
     * 
     * @param results the check results to be displayed.
     */
    public void setResults(CheckReport results) {
        this.results = results;
    }
    
    /**
     * Retrieves the result for a given row of the table.  The table
     * itself doesn't really directly show the result; it shows some
     * result-specific properties.  This method is used when more
     * detailed information is needed for a particular result.
     * 
     * @param index the row to return.
     * @return the specified result.
     */
    public ChecklistItem getResult(int index) {
        return results.getResult(index);
    } 
    
    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public int getRowCount() {
        // With no results set, the table is empty.
        if (results == null) {
            return 0;
        } else {
            return results.size();
        }
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }
    
   
    @Override
    public Object getValueAt(int row, int col) {
        
        // return results given the status of the column
        if (results == null) {
            return null;     
        } else if (col == 0) {
            return String.format("%s", results.getResult(row).path);
        } else if (col == 1) {
            // The Result text depends on the entry type. For 1, the entry passes only if the file
            // was found and its digest matched. For 2 and 3, a found file passes if its digest
            // matched.
            if (results.getResult(row).entryType == 1) {
                return results.getResult(row).fileFound && results.getResult(row).digestMatched ? "Passed" : "Failed";
            } else if (results.getResult(row).entryType == 2) {
                if (results.getResult(row).fileFound) {
                    return results.getResult(row).digestMatched ? "Passed" : "Failed";
                } else if (inStataRoot) {
                    // the file counts as missing only if its top-level directory under the install dir exists
                    String child = results.getResult(row).getPath().substring(frame.stataPaths.getInstallDir().length());
                    String app = child.substring(0, child.indexOf(File.separator));
                    String appDir = frame.stataPaths.getInstallDir() + File.separator + app + File.separator;
                    return (new File(appDir)).isDirectory() ? "Missing" : "N/A";
                } else {
                    // Elsewhere, a file not found counts as Missing only when no executables were
                    // found.
                    return (results.executableCount < 1) ? "Missing" : "N/A";
                }
            } else if (results.getResult(row).entryType == 3) {
                return results.getResult(row).fileFound ? (results.getResult(row).digestMatched ? "Passed" : "Failed") : "N/A";
            }   else {
                return "";
            }
        } else if (col == 2) {
            return results.getResult(row).acceptedDigests;
        } else if (col == 3) {
            return results.getResult(row).actualDigest;
        }
        return "";
        
    }
    
    /**
     * Causes the table to refresh itself.
     */
    public void refresh() {
        // The rows, or none, replace whatever the table showed before: a full data change.
        this.fireTableDataChanged();
    }
    
}
