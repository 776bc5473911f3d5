/*
 * Ends the whole JVM with status 0 when the window it listens to is being closed.
 */
package com.fendanex.qualcheck;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExitOnCloseAdapter extends WindowAdapter {
    final ProgressDialogLauncher launcher;
    
    ExitOnCloseAdapter(ProgressDialogLauncher launcher) {
        this.launcher = launcher;
    }
    
    public void windowClosing(WindowEvent evt) {
         System.exit(0);
    }
}
