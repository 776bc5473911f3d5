/*
 * Holds only the frame given at construction and hands each action event, unchanged, to that
 * frame's onPrintFullFromShortcut handler.
 */
package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the Print button to the frame's handler.
 */
class PrintButtonListener implements ActionListener {

    final MainFrame frame;

    PrintButtonListener(MainFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        frame.onPrintFullFromShortcut(event);
    }
}
