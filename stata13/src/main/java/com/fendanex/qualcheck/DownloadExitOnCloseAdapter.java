/*
 * Ends the whole Java process with status 0 when the watched window starts closing; the stored
 * launcher is never consulted.
 */
package com.fendanex.qualcheck;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DownloadExitOnCloseAdapter
  extends WindowAdapter
{
  final DownloadWindowLauncher launcher;

  DownloadExitOnCloseAdapter(DownloadWindowLauncher owner)
  {
    this.launcher = owner;
  }

  @Override
  public void windowClosing(WindowEvent e) {
    System.exit(0);
  }
}
