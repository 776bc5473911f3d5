package com.fendanex.qualcheck;

/**
 * Updates the progress of printing.
 */
class PrintProgressMonitor implements Runnable {

    final PrintJob job;
    final MainFrame frame;

    /**
     * Creates a runnable to update progress associated with the given
     * PrintJob and MainFrame.
     * 
     * @param job the cancellable print job.
     * @param frame the main application frame.
     */
    PrintProgressMonitor(PrintJob job, MainFrame frame) {
        this.job = job;
        this.frame = frame;
    }

    @Override
    public void run() {
        while (!job.finished && !job.cancelled) {
            // Both counters must be positive before a message is shown, which also avoids dividing
            // by a zero total.
            if (job.document.getTotalPages() > 0 && job.document.getCurrentPage() > 0) {
                job.progressDialog.setMessage("printing page " + job.document.getCurrentPage() + " of " + job.document.getTotalPages()); 
                // For example, page 2 of 8 gives (2 / 8) * 100 = 25.
                job.progressDialog.setProgress((int)(((((double)job.document.getCurrentPage()) / ((double)job.document.getTotalPages()))) * 100));
            }
            try {
                Thread.sleep(25L);
            } catch (InterruptedException ex) {}
        }
        if (job.cancelled) {
            // The document is cancelled before the dialog is disposed, so PrintJob resumes only
            // after the cancel has been requested.
            job.document.cancel();
        }
        job.progressDialog.dispose();
    }
    
}
