/*
 * Forwards each action event to the help browser's goBack and keeps only that browser reference.
 */
package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HelpBrowserBackListener
  implements ActionListener
{
  final HelpBrowser hb;

  HelpBrowserBackListener(HelpBrowser hb)
  {
    this.hb = hb;
  }

  public void actionPerformed(ActionEvent e)
  {
    this.hb.goBack(e);
  }
}
