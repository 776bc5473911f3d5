package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes an action event to onRunTest on the frame given at construction.
 */
class MainFrameRunDelegate implements ActionListener {

    final MainFrame frame;

    MainFrameRunDelegate(MainFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        frame.onRunTest(event);
    }
}
