package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the View > Advanced menu item to the frame's handler.
 */
class AdvancedViewListener implements ActionListener {

    final MainFrame frame;

    AdvancedViewListener(MainFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        frame.onAdvancedViewSelected(event);
    }
}
