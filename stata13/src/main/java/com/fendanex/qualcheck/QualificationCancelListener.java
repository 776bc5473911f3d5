package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Defines an action listener that is used to set the cancelled flag if the user
 * cancels qualification.
 */
class QualificationCancelListener implements ActionListener {

    final QualificationJob owner;
    final MainFrame frame;

    /**
     * Creates an ActionListener associated with the given QualificationJob and
     * MainFrame.
     */
    QualificationCancelListener(QualificationJob owner, MainFrame frame) {
        this.owner = owner;
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        // The worker and the progress updater both poll this flag. The results shown are whatever
        // report fields the worker has filled in so far.
        owner.cancelled = true;
        owner.applyState(owner.report, owner.rows, owner.finished, true);
    }
    
}
