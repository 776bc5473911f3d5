package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes an action event to onDownloadLinkClicked on the frame given at construction.
 */
class MainFrameDownloadDelegate implements ActionListener {

    final MainFrame frame;

    MainFrameDownloadDelegate(MainFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        frame.onDownloadLinkClicked(null);
    }
}
