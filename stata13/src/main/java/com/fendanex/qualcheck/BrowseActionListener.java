/*
 * Relays every action event to the owning DownloadSIQS dialog's onBrowse handler, handing over the
 * original event unchanged.
 */
package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseActionListener
  implements ActionListener
{
  final DownloadSIQS owner;

  BrowseActionListener(DownloadSIQS dialog)
  {
    this.owner = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    this.owner.onBrowse(e);
  }
}
