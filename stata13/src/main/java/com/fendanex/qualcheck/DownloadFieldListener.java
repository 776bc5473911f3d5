/*
 * Keeps the owning DownloadSIQS download button enabled only while its path field holds non-blank
 * text. It re-checks on each insert or removal and ignores attribute changes.
 */
package com.fendanex.qualcheck;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DownloadFieldListener
  implements DocumentListener
{
  final DownloadSIQS owner;

  DownloadFieldListener(DownloadSIQS owner)
  {
    this.owner = owner;
  }

  public void changedUpdate(DocumentEvent e)
  {
  }

  public void insertUpdate(DocumentEvent e)
  {
    updateButtonState(e, "");
  }

  public void removeUpdate(DocumentEvent e)
  {
    updateButtonState(e, "");
  }

  public void updateButtonState(DocumentEvent e, String action)
  {
    this.owner.downloadButton.setEnabled(!this.owner.pathField.getText().trim().isEmpty());
  }
}
