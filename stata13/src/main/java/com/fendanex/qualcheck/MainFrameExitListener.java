package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event to MainFrame.onCloseWindow and keeps no state.
 */
class MainFrameExitListener
  implements ActionListener
{
  final MainFrame mainFrame;

  MainFrameExitListener(MainFrame mainFrame)
  {
    this.mainFrame = mainFrame;
  }

  public void actionPerformed(ActionEvent e)
  {
    this.mainFrame.onCloseWindow(e);
  }
}
