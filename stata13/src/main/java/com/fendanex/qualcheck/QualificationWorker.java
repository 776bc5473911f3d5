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
            owner.qualificationFile.check(owner.mainFrame.stataPaths);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(owner.mainFrame.getRootPane(), ex.getMessage());
            owner.cancelled = true;
        }
        // This also stops the job if the user cancelled while preparation was running.
        if (owner.cancelled) {
            return;
        }
        owner.report = owner.qualificationFile.getReport();
        owner.rows = owner.report.buildReport(owner.mainFrame.stataPaths, owner.qualificationFile);
        // A cancel that arrives during the checks leaves finished false, and nothing more is shown
        // from here.
        if (owner.cancelled) {
            return;
        }
        // This is set before the pass/fail branch so the progress updater's loop ends.
        owner.finished = true;
        if (owner.report.isPassed()) {
            owner.abortButton.setEnabled(true);
            owner.abortButton.setText("Finish");
            owner.progressDialog.setTitle("Qualification (complete)");
            owner.progressDialog.setDetail("Qualification completed.");
            owner.progressDialog.setMessage("All qualification tests passed.");
        } else {
            // On failure, the progress dialog closes before the warning and the results appear. On
            // a pass it stays open with Finish enabled. The tables are filled on the event thread,
            // which paints them.
            owner.progressDialog.dispose();
            JOptionPane.showMessageDialog(owner.mainFrame.getRootPane(), "One or more of the qualification tests failed.  Review the results to determine why.", "Qualification Failure", JOptionPane.WARNING_MESSAGE);
            java.awt.EventQueue.invokeLater(() -> owner.applyState(owner.report, owner.rows, owner.finished, false));
        }
    }
    
}
