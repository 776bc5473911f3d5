package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes an action event to onExportClicked on the frame given at construction.
 */
class MainFrameSaveDelegate implements ActionListener {

    final MainFrame frame;

    MainFrameSaveDelegate(MainFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        frame.onExportClicked(event);
    }
}
