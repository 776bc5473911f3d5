package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event to MainFrame.onHelpClicked and keeps no state.
 */
class MainFrameHelpListener
  implements ActionListener
{
  final MainFrame mainFrame;

  MainFrameHelpListener(MainFrame mainFrame)
  {
    this.mainFrame = mainFrame;
  }

  public void actionPerformed(ActionEvent e)
  {
    this.mainFrame.onHelpClicked(e);
  }
}
