package com.fendanex.testing;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The machine's PDF printer (CUPS with cups-pdf, set up by .ci/run), which writes each printed
 * job to ~/PDF under a name taken from the job's title.
 */
public final class Printer {

    private Printer() {
    }

    /**
     * Whether a job whose title starts with the words came out since the time with text on it:
     * a page with text carries fonts, an empty page none.
     */
    public static boolean printedSince(long time, String title) {
        File[] printed = new File(System.getProperty("user.home"), "PDF").listFiles();
        if (printed != null) {
            for (File f : printed) {
                if (f.getName().startsWith(title) && f.lastModified() >= time && hasText(f)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean hasText(File pdf) {
        try {
            return new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).contains("/BaseFont");
        } catch (IOException e) {
            return false;
        }
    }
}
