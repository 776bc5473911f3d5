package com.fendanex.qualcheck;

import javax.swing.JOptionPane;

/**
 * Updates the progress of export.
 */
class PdfProgressMonitor implements Runnable {

    final PdfExportJob job;
    final MainFrame frame;

    /**
     * Creates a runnable to update progress associated with the given
     * ExportJob and MainFrame.
     * 
     * @param job the job that owns this montor.
     * @param frame the main application frame.
     */
    PdfProgressMonitor(PdfExportJob job, MainFrame frame) {
        this.job = job;
        this.frame = frame;
    }

    @Override
    public void run() {
        while (!job.finished && !job.aborted) {
            // Both counters must be positive, so no "page 0" message is shown and the division
            // never uses a zero total.
            if (job.document.getTotalPages() > 0 && job.document.getCurrentPage() > 0) {
                job.progressDialog.setMessage("writing page " + job.document.getCurrentPage() + " of " + job.document.getTotalPages()); 
                // For example, page 3 of 12 gives (3 / 12) * 100 = 25.
                job.progressDialog.setProgress((int)(((((double)job.document.getCurrentPage()) / ((double)job.document.getTotalPages()))) * 100));
            }
            try {
                Thread.sleep(25L);
            } catch (InterruptedException ex) {}
        }
        // Disposing the dialog releases the PdfExportJob constructor.
        job.progressDialog.dispose();
        if (job.aborted) {
            // The document is cancelled only when the job was aborted.
            job.document.cancel();
        } else {
            JOptionPane.showMessageDialog(job.frame, "Export complete.");
        }
    }
    
}
