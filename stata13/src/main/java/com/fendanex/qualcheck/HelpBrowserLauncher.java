/*
 * A Runnable that creates a new HelpBrowser and makes it visible.
 */
package com.fendanex.qualcheck;

final class HelpBrowserLauncher
  implements Runnable
{
  public void run()
  {
    new HelpBrowser().setVisible(true);
  }
}
