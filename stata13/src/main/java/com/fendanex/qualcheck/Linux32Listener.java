/*
 * Forwards each action event to the owning DownloadSIQS dialog's onLinux32Selected handler,
 * passing the event through unchanged.
 */
package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Linux32Listener
  implements ActionListener
{
  final DownloadSIQS owner;

  Linux32Listener(DownloadSIQS dialog)
  {
    this.owner = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    this.owner.onLinux32Selected(e);
  }
}
