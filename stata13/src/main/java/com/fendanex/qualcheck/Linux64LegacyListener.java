/*
 * Forwards each action event to the owning DownloadSIQS dialog's onLinux64LegacySelected handler,
 * passing the event through unchanged.
 */
package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Linux64LegacyListener
  implements ActionListener
{
  final DownloadSIQS owner;

  Linux64LegacyListener(DownloadSIQS dialog)
  {
    this.owner = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    this.owner.onLinux64LegacySelected(e);
  }
}
