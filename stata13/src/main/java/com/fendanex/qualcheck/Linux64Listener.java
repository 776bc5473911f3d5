/*
 * Forwards each action event to the owning DownloadSIQS dialog's onLinux64Selected handler,
 * passing the event through unchanged.
 */
package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Linux64Listener
  implements ActionListener
{
  final DownloadSIQS owner;

  Linux64Listener(DownloadSIQS dialog)
  {
    this.owner = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    this.owner.onLinux64Selected(e);
  }
}
