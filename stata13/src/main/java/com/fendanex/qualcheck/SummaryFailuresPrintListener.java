package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the Print > Summary and failures menu item to the frame's handler.
 */
class SummaryFailuresPrintListener implements ActionListener {

    final MainFrame frame;

    SummaryFailuresPrintListener(MainFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        frame.onPrintSummaryFailures(event);
    }
}
