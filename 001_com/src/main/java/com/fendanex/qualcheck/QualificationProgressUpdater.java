package com.fendanex.qualcheck;

/**
 * Updates the qualification progress.
 */
class QualificationProgressUpdater implements Runnable {

    final QualificationJob owner;
    final MainFrame frame;

    /**
     * Creates a runnable to update progress associated with the given
     * QualificationJob and MainFrame.
     */
    QualificationProgressUpdater(QualificationJob owner, MainFrame frame) {
        this.owner = owner;
        this.frame = frame;
    }

    @Override
    public void run() {
        // The file total is read once, before polling begins.
        int totalFiles = owner.delegate.getFileCount();
        while (!owner.finished && !owner.cancelled) {
            if (owner.delegate.getCheckedCount() < totalFiles) {
                owner.progress.setMessage("Checking file " + owner.delegate.getCheckedCount() + " of " + totalFiles); 
                // For example, 37 of 200 files checked gives (37 / 200) * 100 = 18.5, truncated to
                // 18.
                owner.progress.setProgress((int)((((double)owner.delegate.getCheckedCount()) / ((double)totalFiles)) * 100));
            } else {
                // Once every file has been checked, the remaining time is spent on analysis.
                owner.progress.setMessage("Analyzing results...");
            }
            try {
                // Progress is polled every 10 ms.
                Thread.sleep(10L);
            } catch (Exception ex) {}
        }
        if (owner.cancelled) {  
            // The checks are cancelled from this thread, after the loop has seen the flag.
            owner.delegate.cancelChecks();
        }    
    }
    
}
