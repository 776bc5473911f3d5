package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes an action event to onCloseWindow on the frame given at construction.
 */
class MainFrameExitDelegate implements ActionListener {

    final MainFrame frame;

    MainFrameExitDelegate(MainFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        frame.onCloseWindow(event);
    }
}
