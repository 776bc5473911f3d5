package com.fendanex.testing;

import java.io.File;

/**
 * The machine's PDF printer (CUPS with cups-pdf, set up by .ci/run), which writes each printed
 * job to ~/PDF under a name taken from the job's title.
 */
public final class Printer {

    private Printer() {
    }

    /** Whether a job whose title starts with the words came out since the time. */
    public static boolean printedSince(long time, String title) {
        File[] printed = new File(System.getProperty("user.home"), "PDF").listFiles();
        if (printed != null) {
            for (File f : printed) {
                if (f.getName().startsWith(title) && f.lastModified() >= time) {
                    return true;
                }
            }
        }
        return false;
    }
}
