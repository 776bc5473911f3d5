/*
 * Forwards each action event it receives to the owning AboutDialog's onOkClicked handler, passing
 * the event along unchanged.
 */
package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder
  implements ActionListener
{
  final AboutDialog owner;

  ActionForwarder(AboutDialog dialog)
  {
    this.owner = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    this.owner.onOkClicked(e);
  }
}
