package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes an action event to onSourceBrowse on the frame given at construction.
 */
class MainFrameOpenDelegate implements ActionListener {

    final MainFrame frame;

    MainFrameOpenDelegate(MainFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        frame.onSourceBrowse(event);
    }
}
