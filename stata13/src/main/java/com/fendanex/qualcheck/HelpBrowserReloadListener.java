/*
 * Forwards each action event to the help browser's reloadPage and keeps only that browser
 * reference.
 */
package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HelpBrowserReloadListener
  implements ActionListener
{
  final HelpBrowser hb;

  HelpBrowserReloadListener(HelpBrowser hb)
  {
    this.hb = hb;
  }

  public void actionPerformed(ActionEvent e)
  {
    this.hb.reloadPage(e);
  }
}
