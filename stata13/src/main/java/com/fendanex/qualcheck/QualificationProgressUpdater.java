/*
 * Polls a qualification job every 10 ms on its own thread, showing checked-file progress in the
 * job's dialog until the job finishes or is cancelled, then passes any cancellation on to the
 * qualification file.
 */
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
        int totalFiles = owner.qualificationFile.getEntryCount();
        while (!owner.finished && !owner.cancelled) {
            // Once every entry is checked, the message switches to analysis; with zero entries no
            // percentage is ever computed. For example, 25 of 200 checked gives 12 percent.
            if (owner.qualificationFile.getCheckedCount() < totalFiles) {
                owner.progressDialog.setMessage("Checking file " + owner.qualificationFile.getCheckedCount() + " of " + totalFiles); 
                owner.progressDialog.setProgress((int)((((double)owner.qualificationFile.getCheckedCount()) / ((double)totalFiles)) * 100));
            } else {
                owner.progressDialog.setMessage("Analyzing results...");
            }
            try {
                Thread.sleep(10L);
            } catch (Exception ex) {}
        }
        if (owner.cancelled) {  
            owner.qualificationFile.cancel();
        }    
    }
    
}
