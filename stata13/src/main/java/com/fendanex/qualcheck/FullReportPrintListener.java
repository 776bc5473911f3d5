package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the Print > Full report menu item to the frame's handler.
 */
class FullReportPrintListener implements ActionListener {

    final MainFrame frame;

    FullReportPrintListener(MainFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        frame.onPrintFullReport(event);
    }
}
