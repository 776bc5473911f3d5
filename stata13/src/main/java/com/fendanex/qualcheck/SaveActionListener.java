package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the owning dialog's onLinux64LegacySelected handler.
 */
class SaveActionListener
  implements ActionListener
{
  final DownloadSIQS owner;

  SaveActionListener(DownloadSIQS dialog)
  {
    this.owner = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    this.owner.onLinux64LegacySelected(e);
  }
}
