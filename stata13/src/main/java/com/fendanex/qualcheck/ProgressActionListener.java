/*
 * Adapts Swing action callbacks to a single ProgressDialog, so the dialog can react to events
 * without implementing ActionListener itself.
 */
package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every button action to the dialog's onAbortClicked.
 */
class ProgressActionListener implements ActionListener {
    /**
     * Fixed at construction, so every event reaches the same dialog.
     */
    final ProgressDialog dialog;
    ProgressActionListener(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent evt) {
        dialog.onAbortClicked(evt);
    }
}
