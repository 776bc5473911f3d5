/*
 * Hands a window-closing event to the owning DownloadSIQS dialog's onWindowClosing handler; other
 * window events keep the adapter's empty defaults.
 */
package com.fendanex.qualcheck;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DownloadCloseAdapter
  extends WindowAdapter
{
  final DownloadSIQS owner;

  DownloadCloseAdapter(DownloadSIQS dialog)
  {
    this.owner = dialog;
  }

  @Override
  public void windowClosing(WindowEvent e) {
    this.owner.onWindowClosing(e);
  }
}
