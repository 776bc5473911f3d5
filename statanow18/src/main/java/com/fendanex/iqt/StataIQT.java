/*
 * Starts the desktop tool: on Mac it asks for the screen menu bar, then it builds the main window
 * on the event thread, optionally preloads a source file, and centers and shows the window.
 */
package com.fendanex.iqt;

import com.formdev.flatlaf.FlatLightLaf;
import com.fendanex.iqt.util.Platform;

import java.awt.EventQueue;

public class StataIQT {                                                                          
	public static void main(final String myArgs[]) {
		try {
			if (Platform.isMac()) 
				System.setProperty("apple.laf.useScreenMenuBar", "true");
		} catch (Exception e) { }
		
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The look and feel is installed before any Swing component is created, so the
				// frame picks it up.
				FlatLightLaf.setup();
				// process command line argument (path to SIQS file)
				MainFrame mf = new MainFrame();
				// The first command-line argument is taken as the qualification source path,
				// except on Mac, where it is ignored.
				if (myArgs.length > 0 && !Platform.isMac()) {
					mf.setSourceFile(myArgs[0]);
				}
				mf.setLocationRelativeTo(null);
				mf.setVisible(true);
			}
		});
	}
}
