/*
 * Forwards each action event to the owning DownloadSIQS dialog's onLinux32LegacySelected handler,
 * passing the event through unchanged.
 */
package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Linux32LegacyListener
  implements ActionListener
{
  final DownloadSIQS owner;

  Linux32LegacyListener(DownloadSIQS dialog)
  {
    this.owner = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    this.owner.onLinux32LegacySelected(e);
  }
}
