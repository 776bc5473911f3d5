package com.fendanex.qualcheck;

import java.io.FileNotFoundException;

import javax.swing.JOptionPane;

/**
 * Defines an asynchronous task that writes the report to a PDF document.
 */
class PdfWriterTask implements Runnable {
    
    final PdfExportJob job;
    final MainFrame frame;
    final String path;
    
    /**
     * Creates an PdfWriterTask attached to the given export job.  The
     * main table and details will be written to the given path.
     */
    PdfWriterTask(PdfExportJob job, MainFrame frame, String path) {
        this.job = job;
        this.frame = frame;
        this.path = path;
    }
    
    /**
     * Writes the report to the given PDF file.
     */
    @Override
    public void run() {
        try {
            // This runs on a background thread, while the monitor reads the document's page
            // counters.
            job.document.exportPdf(path);
        } catch (FileNotFoundException ex) {
            // Both failure paths set aborted so the monitor skips "Export complete". The finally
            // block sets finished in every case.
            job.aborted = true;
            JOptionPane.showMessageDialog(job.frame.getRootPane(), String.format("Unable to open \"%s\" for writing.", path), "Error writing pdf", JOptionPane.ERROR_MESSAGE);
        } catch (RuntimeException ex) {
            job.aborted = true;
            JOptionPane.showMessageDialog(job.frame.getRootPane(), String.format("An error occurred while creating \"%s\".", path), "Error writing pdf", JOptionPane.ERROR_MESSAGE);
        } finally {
            // whether we succeeded or not, we're done
            job.finished = true;
        }
    }

}
