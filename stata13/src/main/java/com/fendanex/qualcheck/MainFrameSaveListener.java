package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event to MainFrame.onExportClicked and keeps no state.
 */
class MainFrameSaveListener
  implements ActionListener
{
  final MainFrame mainFrame;

  MainFrameSaveListener(MainFrame mainFrame)
  {
    this.mainFrame = mainFrame;
  }

  public void actionPerformed(ActionEvent e)
  {
    this.mainFrame.onExportClicked(e);
  }
}
