package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes an action event to onAboutClicked on the frame given at construction.
 */
class MainFrameAboutDelegate implements ActionListener {

    final MainFrame frame;

    MainFrameAboutDelegate(MainFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        frame.onAboutClicked(event);
    }
}
