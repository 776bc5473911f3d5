package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Defines an action listener that is used to set the cancelled flag if the user
 * cancels printing.
 */
class PrintCancelListener implements ActionListener {

    final PrintJob job;
    final MainFrame frame;
    
    /**
     * Creates an ActionListener associated with the given PrintJob and
     * MainFrame.
     * 
     * @param job owning print job.
     * @param frame main application frame.
     */
    PrintCancelListener(PrintJob job, MainFrame frame) {
        this.job = job;
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        // The monitor sees this flag within 25 ms, calls document.cancel and closes the dialog.
        job.cancelled = true;
    }
    
}
