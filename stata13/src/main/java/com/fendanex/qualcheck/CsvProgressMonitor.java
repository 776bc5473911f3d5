package com.fendanex.qualcheck;

import javax.swing.JOptionPane;

/**
 * Updates the progress of export.
 */
class CsvProgressMonitor implements Runnable {

    final CsvExportJob job;
    final MainFrame frame;

    /**
     * Creates a runnable to update progress associated with the given
     * ExportJob and MainFrame.
     * 
     * @param job the job that owns this montor.
     * @param frame the main application frame.
     */
    CsvProgressMonitor(CsvExportJob job, MainFrame frame) {
        this.job = job;
        this.frame = frame;
    }

    @Override
    public void run() {
        // The loop polls every 100 ms until the writer finishes or the job is aborted.
        while (!job.finished && !job.aborted) {
            // With nothing to export, the message and progress bar are left unchanged.
            if (job.totalLines > 0) {
                job.progressDialog.setMessage("writing line " + (job.linesWritten) + " of " + job.totalLines); 
                // For example, line 46 of 92 gives (46 / 92) * 100 = 50.
                job.progressDialog.setProgress((int)(((((double)job.linesWritten) / ((double)job.totalLines))) * 100));
            }
            try {
                Thread.sleep(100L);
            } catch (InterruptedException ex) {}
        }
        // Disposing the dialog releases the CsvExportJob constructor, which is blocked in
        // setVisible.
        job.progressDialog.dispose();
        if (!job.aborted) {
            // This message appears only when the export was not aborted.
            JOptionPane.showMessageDialog(job.frame, "Export complete.");
        }
    }
    
}
