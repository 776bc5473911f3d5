package com.fendanex.qualcheck;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Implements a job for exporting results to a CSV file.
 */
class CsvExportJob {
    
    ProgressDialog progressDialog;
    /**
     * The monitor thread polls aborted and finished, and either one ends monitoring.
     */
    volatile boolean aborted;
    volatile boolean finished;
    int linesWritten;
    int totalLines;
    final MainFrame frame;
    
    /**
     * Creates a new CsvExportJob attached to the given MainFrame.  The results
     * are exported to the given path.  The export mode is used to determine
     * which parts of the results should be written.  This method blocks for
     * the duration of the export.
     * 
     * @param frame the main frame.
     * @param path the file to be exported.
     * @param mode the export mode (2: summary, 1: detail, 3: failures only).
     */
    public CsvExportJob(MainFrame frame, String path, int mode) {
        
        this.frame = frame;
        
        // initialize state
        aborted = false;
        finished = false;
        totalLines = 0;
        
        // initialize dialog
        progressDialog = new ProgressDialog(frame, true);
        progressDialog.setDetail("Exporting CSV file...");
        progressDialog.getAbortButton().addActionListener(new CsvCancelListener(this, frame));
        
        // initialize line counters
        if (mode == 3) {
            // Failing rows are counted with the same test writeDetailRows uses, a Result column
            // containing "fail" in any case, so the total matches the rows mode 3 writes.
            int failures = 0;
            for (int i = 0; i < frame.resultsModel.getRowCount(); i++) {
                if (frame.resultsModel.getValueAt(i, 1).toString().toLowerCase().contains("fail")) {
                    failures++;
                }
            }
            totalLines = frame.summaryModel.getRowCount() + failures;
        } else {
            // Example: with 5 summary rows and 40 result rows, mode 1 gives 45 and mode 2 gives 5.
            totalLines = frame.summaryModel.getRowCount() + (mode == 1 ? frame.resultsModel.getRowCount() : 0);
        }
        // The counter starts at 1, so the first message reads "line 1 of N" before any row is
        // written. Each written row adds one, so after the last row it equals totalLines + 1.
        linesWritten = 1;
        
        // initialize the writer and start it moving
        CsvWriterTask writerTask = new CsvWriterTask(this, frame, path, mode);
        // The writer and monitor threads start before the dialog is shown, because setVisible on a
        // modal dialog does not return until the dialog is disposed.
        new Thread(writerTask).start();
             
        // monitor the writer
        CsvProgressMonitor monitor = new CsvProgressMonitor(this, frame);
        new Thread(monitor).start();
        
        // show the dialog
        progressDialog.setLocationRelativeTo(frame.getRootPane());
        // This blocks until the monitor disposes the dialog, which is why the constructor blocks
        // for the whole export.
        progressDialog.setVisible(true);
        
    }
    
    /**
     * Writes the summary table data out to the CSV file.
     * 
     * @param output the buffered CSV writer.
     * @throws IOException if an error occurs.
     */
    final void writeResultsTable(BufferedWriter output) throws IOException {
        // Each summary row becomes one line of quoted, comma-separated cells, with quotes inside a
        // cell doubled. No header row is written.
        int rows = frame.summaryModel.getRowCount();
        int cols = frame.summaryModel.getColumnCount();
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                if (j != 0) {
                    output.write(",");
                }
                output.write("\"");
                output.write(frame.summaryModel.getValueAt(i, j).toString().replace("\"", "\"\""));
                output.write("\"");
            }
            output.newLine();
            // The monitor thread reads this counter for its message and progress bar.
            linesWritten++;
        }
    }
    
    /**
     * Writes the detail rows out to the CSV file.
     * 
     * @param output the buffered CSV writer.
     * @param mode the export mode (2: summary, 1: detail, 3: failures).
     * @throws IOException if an error occurs.
     */
    final void writeDetailRows(BufferedWriter output, int mode) throws IOException {
        int rows = frame.resultsModel.getRowCount();
        int cols = frame.resultsModel.getColumnCount();
        for (int i = 0; i < rows; i++) {
            // Modes other than 3 write every result row. Mode 3 writes only the rows whose Result
            // column contains "fail".
            if (mode != 3) {
                for (int j = 0; j < cols; j++) {
                    if (j != 0) {
                        output.write(",");
                    }
                    output.write("\"");
                    output.write(frame.resultsModel.getValueAt(i, j).toString().replace("\"", "\"\""));
                    output.write("\"");
                }
                output.newLine();
                linesWritten++;
            } else if (frame.resultsModel.getValueAt(i, 1).toString().toLowerCase().contains("fail")) {
                for (int j = 0; j < cols; j++) {
                    if (j != 0) {
                        output.write(",");
                    }
                    output.write("\"");
                    output.write(frame.resultsModel.getValueAt(i, j).toString().replace("\"", "\"\""));
                    output.write("\"");
                }
                output.newLine();
                linesWritten++;
            }
        }
    }
    
}
