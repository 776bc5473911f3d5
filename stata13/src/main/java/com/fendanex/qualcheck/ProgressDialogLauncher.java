/*
 * Shows a progress dialog owned by a new frame and makes closing that dialog exit the program.
 */
package com.fendanex.qualcheck;

import javax.swing.JFrame;

final class ProgressDialogLauncher implements Runnable {
    public void run() {
        ProgressDialog dialog = new ProgressDialog(new JFrame(),
                true);
        dialog.addWindowListener(new ExitOnCloseAdapter(this));
        dialog.setVisible(true);
    }
}
