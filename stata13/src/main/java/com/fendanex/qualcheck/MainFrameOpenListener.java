package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event to MainFrame.onSourceBrowse and keeps no state.
 */
class MainFrameOpenListener
  implements ActionListener
{
  final MainFrame mainFrame;

  MainFrameOpenListener(MainFrame mainFrame)
  {
    this.mainFrame = mainFrame;
  }

  public void actionPerformed(ActionEvent e)
  {
    this.mainFrame.onSourceBrowse(e);
  }
}
