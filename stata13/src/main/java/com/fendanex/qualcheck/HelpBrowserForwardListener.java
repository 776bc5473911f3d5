/*
 * Forwards each action event to the help browser's goForward and keeps only that browser
 * reference.
 */
package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HelpBrowserForwardListener
  implements ActionListener
{
  final HelpBrowser hb;

  HelpBrowserForwardListener(HelpBrowser hb)
  {
    this.hb = hb;
  }

  public void actionPerformed(ActionEvent e)
  {
    this.hb.goForward(e);
  }
}
