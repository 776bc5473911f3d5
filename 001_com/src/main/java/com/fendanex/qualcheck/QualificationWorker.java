package com.fendanex.qualcheck;

import javax.swing.JOptionPane;

/**
 * Defines a runnable class that actually runs the qualification checks
 * in a background thread.
 */
class QualificationWorker implements Runnable {

    final QualificationJob owner;
    final MainFrame frame;

    /**
     * Creates a clas associated with the given QualificationJob and MainFrame.
     * 
     * @param owner the qualification job that owns this class.
     * @param frame the main application frame.
     */
    QualificationWorker(QualificationJob owner, MainFrame frame) {
        this.owner = owner;
        this.frame = frame;
    }

    @Override
    public void run() {
        try {
            // If preparation fails, the message is shown and the job is marked cancelled, so the
            // checks never run.
            owner.delegate.prepare(owner.frame.paths);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(owner.frame.rootPane, ex.getMessage());
            owner.cancelled = true;
        }
        // This also stops the job if the user cancelled while preparation was running.
        if (owner.cancelled) {
            return;
        }
        owner.checkReport = owner.delegate.runChecks();
        owner.report = owner.checkReport.buildReport(owner.frame.paths, owner.delegate);
        // A cancel that arrives during the checks leaves finished false, and nothing more is shown
        // from here.
        if (owner.cancelled) {
            return;
        }
        // This is set before the pass/fail branch so the progress updater's loop ends.
        owner.finished = true;
        if (owner.checkReport.isPassed()) {
            owner.finishButton.setEnabled(true);
            owner.finishButton.setText("Finish");
            owner.progress.setTitle("Qualification (complete)");
            owner.progress.setDetail("Qualification completed.");
            owner.progress.setMessage("All qualification tests passed.");
        } else {
            // On failure, the progress dialog closes before the warning and the results appear. On
            // a pass it stays open with Finish enabled.
            owner.progress.dispose();
            JOptionPane.showMessageDialog(owner.frame.rootPane, "One or more of the qualification tests failed.  Review the results to determine why.", "Qualification Failure", JOptionPane.WARNING_MESSAGE);
            owner.showResults(owner.checkReport, owner.report, owner.finished, false);
        }
    }
    
}
