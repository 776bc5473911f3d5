package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the View > Standard menu item to the frame's handler.
 */
class StandardViewListener implements ActionListener {

    final MainFrame frame;

    StandardViewListener(MainFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        frame.onStandardViewSelected(event);
    }
}
