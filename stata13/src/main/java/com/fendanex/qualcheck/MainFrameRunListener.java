package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event to MainFrame.onRunTest and keeps no state.
 */
class MainFrameRunListener
  implements ActionListener
{
  final MainFrame mainFrame;

  MainFrameRunListener(MainFrame mainFrame)
  {
    this.mainFrame = mainFrame;
  }

  public void actionPerformed(ActionEvent e)
  {
    this.mainFrame.onRunTest(e);
  }
}
