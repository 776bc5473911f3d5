/*
 * Forwards the Export, Full report menu action to the main frame, which exports the complete
 * report (format 1) through a save dialog.
 */
package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 class FullReportExportListener implements ActionListener {

     final MainFrame frame;
     
     FullReportExportListener(MainFrame frame) {
         super();
         this.frame = frame;
     }
     
     @Override
     public void actionPerformed(ActionEvent event) {
     
         frame.onExportFullReport(event);
     }
}
