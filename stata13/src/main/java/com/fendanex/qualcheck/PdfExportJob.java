package com.fendanex.qualcheck;

import javax.swing.JTable;

/**
 * Exports a report to PDF format.
 */
class PdfExportJob {
    
    TablePrinter document;
    ProgressDialog progressDialog;
    /**
     * The monitor thread polls aborted and finished.
     */
    volatile boolean aborted;
    volatile boolean finished;
    final MainFrame frame;
    
    /**
     * Creates a PdfExportJob attached to the given MainFrame.  The results
     * are printed to the given path.  The export mode is used to determine
     * which parts of the results should be printed.  This method blocks for
     * the duration of the printing.
     *
     * @param frame the main frame.
     * @param path the file to be exported.
     * @param mode the export mode (2: summary only, 1: summary + detail, or 3: failures only).
     */
    public PdfExportJob(MainFrame frame, String path, int mode) {
        
        this.frame = frame;
        
        // initialize state
        aborted = false;
        finished = false;
        
        // calculate the document to export.  most of the time, this will just
        // be the results table (possibly all rows or a subset).  however
        // sometimes, we want to export (a subset of) the details as well, in 
        // which case the implementation will be somewhat different.
        if (mode == 2) {
            // Modes 2 and 1 print the on-screen table and differ only in the flag passed to
            // TablePrinter.
            document = new TablePrinter(frame.summaryTable, frame.detailsTable, false);
        } else if (mode == 1) {
            document = new TablePrinter(frame.summaryTable, frame.detailsTable, true);
        } else if (mode == 3) { 

            
            // a temporary table used to display failures only
            JTable failuresTable = new JTable();
            // Mode 3 builds a separate model, so the on-screen table keeps all its rows.
            ResultsTableModel model = new ResultsTableModel(frame);
            failuresTable.setModel(model);
            // initialize the model with the set of results
            CheckReport failures = new CheckReport();
            for (int i=0; i<frame.resultsModel.getRowCount(); i++) {
                // The test is the same as in the CSV export. "Failed" matches, but "Passed",
                // "Missing" and "N/A" do not.
                if (frame.resultsModel.getValueAt(i, 1).toString().toLowerCase().contains("fail")) {
                    failures.addResult(frame.resultsModel.getResult(i));
                }
            }
            model.setResults(failures);
            document = new TablePrinter(frame.summaryTable, failuresTable, true);

            
        }
        
        // initialize dialog
        progressDialog = new ProgressDialog(frame, true);
        progressDialog.setDetail("Exporting PDF document...");
        progressDialog.getAbortButton().addActionListener(new PdfCancelListener(this, frame));
        
        PdfWriterTask writerTask = new PdfWriterTask(this, frame, path);
        // The threads start before the modal dialog is shown, because setVisible blocks.
        new Thread(writerTask).start();
        
        // monitor the writer
        PdfProgressMonitor monitor = new PdfProgressMonitor(this, frame);
        new Thread(monitor).start();
        
        // show the dialog
        progressDialog.setLocationRelativeTo(frame.getRootPane());
        // This blocks until the monitor disposes the dialog.
        progressDialog.setVisible(true);
    }
    
}
