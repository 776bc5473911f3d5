package com.fendanex.qualcheck;

import java.awt.GraphicsEnvironment;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.swing.JTable;

/**
 * Implements a threaded print job.
 */
class PrintJob {
    
    TablePrinter document;
    volatile boolean cancelled;
    volatile boolean finished;
    ProgressDialog progressDialog;
    /**
     * The print thread sets this failure, and the constructor reads it after the dialog closes.
     */
    Throwable failure;
    final MainFrame frame;
    
    /**
     * Creates a PrintJob attached to the given MainFrame.  The results are
     * printed using the given mode.  This method blocks for the duration 
     * of the printing.
     * 
     * @param frame the main frame.
     * @param mode the print mode (2: summary only, 1: summary + detail, or 3: failures only).
     */
    public PrintJob(MainFrame frame, int mode) throws PrinterException {
        
        // configure print job interface bits
        this.frame = frame;
        cancelled = false;
        finished = false;
        final HashPrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
        final PrinterJob job = PrinterJob.getPrinterJob();
        final boolean headless = GraphicsEnvironment.isHeadless();
        // This lock is shared with PrintTask, which holds it for the whole print. That makes the
        // synchronized block below wait for printing to end before it reads failure.
        final Object lock = new Object();
        
        // calculate the document to print.  most of the time, this will just
        // be the results table (possibly all rows or a subset).  however
        // sometimes, we want to print (a subset of) the details as well, in 
        // which case the implementation will be somewhat different.
        if (mode == 2) {
            document = new TablePrinter(frame.summaryTable, frame.detailsTable, false);
        } else if (mode == 1) {
            document = new TablePrinter(frame.summaryTable, frame.detailsTable, true);
        } else if (mode == 3) { 

            
            // a temporary table used to display failures only
            JTable failuresTable = new JTable();
            ResultsTableModel model = new ResultsTableModel(frame);
            failuresTable.setModel(model);
            // initialize the model with the set of results
            CheckReport failures = new CheckReport();
            for (int i=0; i<frame.resultsModel.getRowCount(); i++) {
                if (frame.resultsModel.getValueAt(i, 1).toString().toLowerCase().contains("fail")) {
                    failures.addResult(frame.resultsModel.getResult(i));
                }
            }
            model.setResults(failures);
            document = new TablePrinter(frame.summaryTable, failuresTable, true);

            
        }
        
        // initialize dialog
        progressDialog = new ProgressDialog(frame, true);
        progressDialog.setDetail("Printing report...");
        progressDialog.getAbortButton().addActionListener(new PrintCancelListener(this, frame));
        
        // configure the document to be printed
        job.setPrintable(document);
        job.setJobName("StataIQ Report");     
        
        // display a print dialog and confirm the request
        boolean doPrint = job.printDialog(attributes);
        // If the user cancels the print dialog, the constructor returns with cancelled still
        // false.
        if (!doPrint) {
            // user elected to cancel the print request.  note that the cancelled
            // property is reserved for the case where the user wants to abort
            // printing; rather than duplicate that, we return directly without 
            // setting the cancelled property.
            return;
        } else {
        
            // headless printing is easy; just print and return
            if (headless) {
                // In headless mode, printing runs on this thread with no progress dialog or
                // monitor.
                job.print();
                return;
            }

            // set up the print task
            failure = null;
            // failure is cleared before the task starts, so an old value is never rethrown.
            PrintTask printTask = new PrintTask(this, frame, lock, job, attributes);
            new Thread(printTask).start();

            // monitor the print
            PrintProgressMonitor monitor = new PrintProgressMonitor(this, frame);
            new Thread(monitor).start();

            // show the dialog
            progressDialog.setLocationRelativeTo(frame.getRootPane());
            // This blocks until the monitor disposes the dialog, which happens on completion or on
            // cancel.
            progressDialog.setVisible(true);

            synchronized(lock) {
                // swallow errors related to user cancellation
                if (failure != null) {
                    Throwable t = failure;
                    failure = null;
                    // An abort raised by the user's cancel is dropped rather than thrown.
                    if (t instanceof PrinterAbortException) {
                        return;
                    } else if (t instanceof PrinterException) {
                        // Other failures are rethrown with their own type, so the caller sees the
                        // same PrinterException, RuntimeException or Error.
                        throw (PrinterException)t;
                    } else if (t instanceof RuntimeException) {
                        throw (RuntimeException)t;
                    } else if (t instanceof Error) {
                        throw (Error)t;
                    }
                }
            }
        }
        
    }
    
}
