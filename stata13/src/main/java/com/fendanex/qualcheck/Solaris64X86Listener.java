/*
 * Forwards each action event to the owning DownloadSIQS dialog's onSolaris64X86Selected handler,
 * passing the event through unchanged.
 */
package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Solaris64X86Listener
  implements ActionListener
{
  final DownloadSIQS owner;

  Solaris64X86Listener(DownloadSIQS dialog)
  {
    this.owner = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    this.owner.onSolaris64X86Selected(e);
  }
}
