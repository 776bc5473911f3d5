/*
 * Forwards each hyperlink event to the help browser's onHyperlink and keeps only that browser
 * reference.
 */
package com.fendanex.qualcheck;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class HelpBrowserLinkListener
  implements HyperlinkListener
{
  final HelpBrowser hb;

  HelpBrowserLinkListener(HelpBrowser hb)
  {
    this.hb = hb;
  }

  public void hyperlinkUpdate(HyperlinkEvent e)
  {
    this.hb.onHyperlink(e);
  }
}
