package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the Print > Summary only menu item to the frame's handler.
 */
class SummaryPrintListener implements ActionListener {

    final MainFrame frame;

    SummaryPrintListener(MainFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        frame.onPrintSummary(event);
    }
}
