/*
 * Forwards a mouse click on the download link label to the main frame, which opens the
 * qualification source download dialog.
 */
package com.fendanex.qualcheck;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DownloadLinkListener extends MouseAdapter {
   final MainFrame frame;
   
   DownloadLinkListener(MainFrame frame) {
      super();
      this.frame = frame;
   }
   
   @Override
   public void mouseClicked(MouseEvent evt) {
      frame.onDownloadLinkClicked(evt);
   }
   
}
