/*
 * A Runnable that builds the main window and passes it the first argument, if any, as its source
 * path. It then centres the window on screen and shows it.
 */
package com.fendanex.qualcheck;

final class MainFrameLauncher
  implements Runnable
{
  final String[] args;

  MainFrameLauncher(String[] args)
  {
    this.args = args;
  }

  public void run()
  {
    MainFrame frame = new MainFrame();
    if (this.args.length > 0) {
      frame.setSourcePath(this.args[0]);
    }
    frame.setLocationRelativeTo(null);
    frame.setVisible(true);
  }
}
