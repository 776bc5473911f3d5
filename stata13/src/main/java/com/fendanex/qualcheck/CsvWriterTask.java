package com.fendanex.qualcheck;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Defines an asynchronous task that writes the main summary table (and possibly detail rows) to file.
 */
class CsvWriterTask implements Runnable {
    
    BufferedWriter writer;
    final CsvExportJob job;
    final MainFrame frame;
    final String path;
    final int mode;
    
    /**
     * Creates an CsvWriterTask attached to the given export job.  The
     * main table and details will be written to the given path using
     * the given mode.
     */
    CsvWriterTask(CsvExportJob job, MainFrame mainFrame, String path, int mode) {
        this.job = job;
        this.frame = mainFrame;
        this.path = path;
        this.mode = mode;
    }
    
    /**
     * Writes the main table and detail messages to the given CSV file.
     */
    @Override
    public void run() {
        // On an IOException the job is marked aborted and an error is shown. The finally block
        // still tries to close the file.
        try {
            // create the csv writer
            writer = new BufferedWriter(new FileWriter(path));
            // write the main table
            job.writeResultsTable(writer);
            // and the details (1: detail, 3: failures only)
            if (mode == 3 || mode == 1) {
                job.writeDetailRows(writer, mode);
            }
        } 
        catch (IOException ex) {
            job.aborted = true;
            JOptionPane.showMessageDialog(job.frame.getRootPane(), String.format("An error occurred while creating \"%s\".", path), "Error writing csv", JOptionPane.ERROR_MESSAGE);
        }
        finally {
            // try to shut down the writer
            try {
                // The writer is still null if the FileWriter could not be opened. finished is set
                // after a successful close even when a write error has already set aborted; a
                // failed close sets aborted, so the monitor stops either way.
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException ex) {
                job.aborted = true;
                JOptionPane.showMessageDialog(job.frame.getRootPane(), String.format("An error occurred while finalizing \"%s\".  The file may not have written completely.", path), "Error closing csv", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // if no errors, declare the job finished
            job.finished = true;
        }
    }

}
