package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Defines an action listener that is used to set the cancelled flag if the user
 * cancels export.
 */
class CsvCancelListener implements ActionListener {

    final CsvExportJob job;
    final MainFrame frame;

    /**
     * Creates an ActionListener associated with the given ExportJob and
     * MainFrame.
     * 
     * @param job owning export job.
     * @param frame main application frame.
     */
    CsvCancelListener(CsvExportJob job, MainFrame frame) {
        this.job = job;
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        // Only the monitor reads this flag. When it sees it, the monitor closes the dialog and
        // skips the "Export complete" message.
        job.aborted = true;
    }

}
