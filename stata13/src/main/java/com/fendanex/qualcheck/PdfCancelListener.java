package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Defines an action listener that is used to set the cancelled flag if the user
 * cancels export.
 */
class PdfCancelListener implements ActionListener {

    final PdfExportJob job;
    final MainFrame frame;

    /**
     * Creates an ActionListener associated with the given ExportJob and
     * MainFrame.
     * 
     * @param job owning export job.
     * @param frame main application frame.
     */
    PdfCancelListener(PdfExportJob job, MainFrame frame) {
        this.job = job;
        this.frame = frame;
    }
     
    @Override
    public void actionPerformed(ActionEvent ae) {
        // The monitor sees this flag within 25 ms. It then closes the dialog and calls
        // document.cancel.
        job.aborted = true;
    }

}
