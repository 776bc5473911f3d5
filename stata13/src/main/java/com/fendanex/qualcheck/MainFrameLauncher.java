package com.fendanex.qualcheck;

final class MainFrameLauncher
  implements Runnable
{
  final String[] args;

  MainFrameLauncher(String[] paramArrayOfString)
  {
    this.args = paramArrayOfString;
  }

  public void run()
  {
    MainFrame localMainFrame = new MainFrame();
    // Only the first argument is loaded as a file, and any further ones are ignored.
    if (this.args.length > 0) {
      localMainFrame.setSourcePath(this.args[0]);
    }
    localMainFrame.setLocationRelativeTo(null);
    localMainFrame.setVisible(true);
  }
}
