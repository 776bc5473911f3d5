package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the Export > Summary only menu item to the frame's handler.
 */
class SummaryExportListener implements ActionListener {

    final MainFrame frame;

    SummaryExportListener(MainFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        frame.onExportSummary(event);
    }
}
