/*
 * Relays each action event from its source to the owning DownloadSIQS dialog's onDownload handler,
 * passing the event along unchanged.
 */
package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DownloadButtonListener
  implements ActionListener
{
  final DownloadSIQS owner;

  DownloadButtonListener(DownloadSIQS dialog)
  {
    this.owner = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    this.owner.onDownload(e);
  }
}
