/*
 * Creates a DownloadSIQS dialog on a new JFrame, adds a listener that exits the process on close,
 * then shows it.
 */
package com.fendanex.qualcheck;

import javax.swing.JFrame;

final class DownloadWindowLauncher
  implements Runnable
{
  @Override
  public void run()
  {
    DownloadSIQS dialog = new DownloadSIQS(new JFrame(), true);
    dialog.addWindowListener(new DownloadExitOnCloseAdapter(this));
    dialog.setVisible(true);
  }
}
