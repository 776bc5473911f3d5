package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the owning dialog's onLinux32Selected handler.
 */
class AbortActionListener
  implements ActionListener
{
  final DownloadSIQS owner;

  AbortActionListener(DownloadSIQS dialog)
  {
    this.owner = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    this.owner.onLinux32Selected(e);
  }
}
