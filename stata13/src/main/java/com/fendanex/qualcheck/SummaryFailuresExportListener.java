package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the Export > Summary and failures menu item to the frame's handler.
 */
class SummaryFailuresExportListener implements ActionListener {

    final MainFrame frame;

    SummaryFailuresExportListener(MainFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        frame.onExportSummaryFailures(event);
    }
}
