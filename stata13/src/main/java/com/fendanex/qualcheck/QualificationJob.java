/*
 * Runs one qualification of the selected source against the chosen Stata directory, all from its
 * constructor. It first disables export and print and clears both result tables, then loads the
 * source file and stops with an error dialog if loading or validation fails. Otherwise it builds
 * the Stata paths on the frame, starts a worker thread and a progress-updater thread, and shows a
 * modal progress dialog. The volatile cancelled and finished flags are shared by those threads,
 * the abort listener and the dialog, and applyState pushes a run's outcome back into the frame's
 * controls and models.
 */
package com.fendanex.qualcheck;

import java.io.IOException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import com.fendanex.iqt.config.StataPaths;

class QualificationJob {
   QualificationFile qualificationFile;
   ProgressDialog progressDialog;
   boolean loadFailed;
   /**
    * Volatile because the worker thread, the updater thread and the abort listener on the event
    * thread all read or write these flags.
    */
   volatile boolean cancelled;
   volatile boolean finished;
   JButton abortButton;
   CheckReport report;
   Vector rows;
   final MainFrame mainFrame;
   
   public QualificationJob(MainFrame frame) {
      mainFrame = frame;
      loadFailed = false;
      cancelled = false;
      finished = false;
      report = null;
      rows = null;
      qualificationFile = new QualificationFile();
      // The dialog is modal, so the setVisible call at the end blocks this constructor until the
      // dialog closes.
      progressDialog = new ProgressDialog(frame, true);
      progressDialog.setTitle("Qualification (running...)");
      progressDialog.setDetail("Performing qualification...");
      abortButton = progressDialog.getAbortButton();
      // The abort button is wired before any early return, so the listener exists even when the
      // job stops before starting threads.
      abortButton.addActionListener(new QualificationCancelListener(this, frame));
      // reset display
      frame.exportButton.setEnabled(false);
      frame.exportMenu.setEnabled(false);
      frame.printButton.setEnabled(false);
      frame.printMenu.setEnabled(false);
      frame.statusIconLabel.setVisible(false);
      frame.summaryModel.setRows(null);
      frame.resultsModel.setResults(null);
      // load qualification file
      if (null == frame.selectedSource) {
         return;
      }
      try {
         qualificationFile.load(frame.selectedSource);
      } catch (IOException iex) {
         String message = String.format("There was an error loading the source file.\n\nDetails: %s", 
            iex.getMessage());
         JOptionPane.showMessageDialog(frame.getRootPane(),
            message, "Error Loading Source File", JOptionPane.ERROR_MESSAGE);
         loadFailed = true;
         return;
      }
      // A file that loads but has no SIQS name is reported as invalid or corrupt and ends the job.
      if (!qualificationFile.hasSiqsName()) {
         String partName = "Qualification source";
         String message = String.format("The \"%s\" is invalid or corrupt.", 
            partName);
         JOptionPane.showMessageDialog(frame.getRootPane(),
            message, "Error Reading Source File", JOptionPane.ERROR_MESSAGE);
         loadFailed = true;
         return;
      }
      // In the advanced view the ado base field is passed as a second path; otherwise only the
      // Stata directory is used.
      if (frame.advancedItem.isSelected()) {
         frame.stataPaths = new StataPaths(frame.stataDirField.getText(),
            frame.adoBaseField.getText());
      } else {
         frame.stataPaths = new StataPaths(frame.stataDirField.getText());
      }
      // Both threads are started before the dialog is shown, because showing the modal dialog
      // blocks this thread.
      QualificationWorker worker = new QualificationWorker(this, frame);
      new Thread(worker).start();
      QualificationProgressUpdater updater = new QualificationProgressUpdater(this, frame);
      new Thread(updater).start();
      progressDialog.setLocationRelativeTo(mainFrame.getRootPane());
      progressDialog.setVisible(true);
   }

   /**
    * Applies a run's outcome: canExport controls export, print and the status icon, and success
    * picks the icon and whether the failure-only items are offered.
    */
   final void applyState(CheckReport report, Vector rows, boolean canExport, boolean success) {
      mainFrame.exportButton.setEnabled(canExport);
      mainFrame.exportMenu.setEnabled(canExport);
      mainFrame.printButton.setEnabled(canExport);
      mainFrame.printMenu.setEnabled(canExport);
      mainFrame.statusIconLabel.setVisible(canExport);
      if (canExport) {
         // After a fully successful run there are no failures, so the summary-and-failures print
         // and export items are disabled.
         mainFrame.printSummaryFailuresItem.setEnabled(!success);
         mainFrame.exportSummaryFailuresItem.setEnabled(!success);
         if (success) {
            this.mainFrame.statusIconLabel.setIcon(this.mainFrame.checkIcon);
         } else {
            this.mainFrame.statusIconLabel.setIcon(this.mainFrame.warningIcon);
         }
         // A null report or row set leaves that model as it was, which is empty here because the
         // constructor cleared both before the run.
         if (null != report) {
            mainFrame.resultsModel.setResults(report); 
         }
         if (null != rows) {
            mainFrame.summaryModel.setRows(rows);
         }            
      }
      // Both models are refreshed even when canExport is false, so the cleared tables repaint.
      mainFrame.summaryModel.refresh();
      mainFrame.resultsModel.refresh();      
   }
   
}
