package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes an action event to onHelpClicked on the frame given at construction.
 */
class MainFrameHelpDelegate implements ActionListener {

    final MainFrame frame;

    MainFrameHelpDelegate(MainFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        frame.onHelpClicked(event);
    }
}
