package com.fendanex.qualcheck;

import java.awt.print.PrinterJob;

import javax.print.attribute.PrintRequestAttributeSet;

/**
 * Defines an asynchronous task that configures and prints the report.
 */
class PrintTask implements Runnable {
    
    final Object lock;
    final PrinterJob job;
    final MainFrame frame;
    final PrintRequestAttributeSet attributes;
    final PrintJob printJob;
    
    /**
     * Creates an PrintTask attached to the given print job.  The
     * print request is encapsulated within the given job and
     * attributes.
     */
    PrintTask(PrintJob printJob, MainFrame frame, Object lock, PrinterJob job, PrintRequestAttributeSet attributes) {
        this.printJob = printJob;
        this.frame = frame;
        this.lock = lock;
        this.job = job;
        this.attributes = attributes;
    }
    
    /**
     * Prints the report based on the given print job and attributes.
     */
    @Override
    public void run() {
        try {
            // The lock is held for the whole print, so PrintJob cannot read failure until printing
            // has returned.
            synchronized(lock) {
                job.print(attributes);
            }
        } catch (final Throwable t) {
            // Every Throwable is caught, including Errors, so the failure reaches the
            // constructor's thread instead of ending this one.
            printJob.failure = t;
        } finally {
            // finished is set in every case, so the monitor loop always ends.
            printJob.finished = true;
        }
    }

}
