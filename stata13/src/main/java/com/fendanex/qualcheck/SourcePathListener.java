/*
 * Re-checks the source path whenever characters are inserted into or removed from its text field.
 * Every edit clears the revision choice; an existing regular file is then parsed into
 * qualification sources, and the field turns black if the frame accepts the result and red
 * otherwise. Parsing fills the frame's revision registry, which is sorted and copied into the
 * revision combo box, and the combo is enabled only on success. Archive files yield one source per
 * non-empty entry and single-source files yield one source, while any other extension loads
 * nothing. Read failures are shown in an error dialog and leave the path invalid.
 */
package com.fendanex.qualcheck;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JOptionPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.fendanex.iqt.config.StataUtils;

class SourcePathListener implements DocumentListener {

    final MainFrame mainFrame;

    SourcePathListener(MainFrame mainFrame) {
        this.mainFrame = mainFrame;
    }

    public void insertUpdate(DocumentEvent de) {
        updatePathStatus(de, "");
    }

    public void removeUpdate(DocumentEvent de) {
        updatePathStatus(de, "");
    }

    /**
     * Attribute changes do not alter the path text, so nothing is re-checked.
     */
    public void changedUpdate(DocumentEvent de) {
    }

    public void updatePathStatus(DocumentEvent de, String action) {
        // Any edit invalidates the earlier revision choice before the new path is examined.
        mainFrame.qualificationSelected = false;
        mainFrame.revisionCombo.setEnabled(false);
        mainFrame.revisionCombo.removeAllItems();

        File f = new File(mainFrame.sourceField.getText());
        // A missing path or a directory is marked invalid without being read.
        if (!f.exists() || !f.isFile()) {
            mainFrame.sourceField.setForeground(Color.red);
            mainFrame.sourceValid = false;
        } else {
            if (loadSource()) {
                mainFrame.sourceField.setForeground(Color.black);
                mainFrame.sourceValid = true;
            } else {
                // A file that fails to load is no more valid than a missing one.
                mainFrame.sourceField.setForeground(Color.red);
                mainFrame.sourceValid = false;
            }
        }
    }

    private boolean loadSource() {
        boolean retval = false;

        // Entries from the earlier path are dropped before the new file is read.
        mainFrame.revisionRegistry.clear();

        try {
            String path = mainFrame.sourceField.getText();

            // The extension check ignores case; a path that matches neither extension leaves
            // retval false.
            if (path.toLowerCase().endsWith(StataUtils.getSiqaExtension())) {
                QualificationSource q = null;

                // Closing the archive also closes the entry readers, should reading fail.
                try (ZipFile zFile = new ZipFile(path)) {
                    Enumeration zEntries = zFile.entries();

                    while (zEntries.hasMoreElements()) {
                        ZipEntry entry = (ZipEntry) zEntries.nextElement();

                        // Entries of size zero are skipped, and so is an entry of unknown size,
                        // which ZipEntry reports as -1.
                        if (entry.getSize() > 0) {

                            q = new QualificationSource();

                            BufferedReader br = new BufferedReader(
                                    new InputStreamReader(zFile.getInputStream(entry)));

                            QualificationFile.readHeader(br, q);
                            q.entryName = entry.getName();
                            q.path = path;
                            // Source comes from an archive entry
                            q.sourceType = 1;

                            mainFrame.revisionRegistry.add(q);
                            br.close();
                        }

                        // The registry is sorted again after each entry, so it is in order when
                        // the loop ends.
                        mainFrame.revisionRegistry.sort();
                    }

                    // Only the last source created in the loop is checked for support; an archive
                    // with no non-empty entries leaves q null and fails.
                    if (q != null && mainFrame.isSourceSupported(q)) {
                        retval = true;
                    }

                } catch (IOException e) {
                    JOptionPane.showMessageDialog(mainFrame.getRootPane(),
                            String.format(
                                    "There was an error reading the source archive.\n\nDetails: %s",
                                    e.getMessage()),
                            "Error Reading Source Archive",
                            JOptionPane.ERROR_MESSAGE);
                }

            } else if (path.toLowerCase().endsWith(StataUtils.getSiqsExtension())) {
                File sFile = new File(path);

                try (BufferedReader br = new BufferedReader(new FileReader(sFile))) {
                    QualificationSource q = new QualificationSource();

                    QualificationFile.readHeader(br, q);
                    q.path = path;
                    q.entryName = path; // Will duplicate path for SIQS file
                    // Source is a single file
                    q.sourceType = 2;
                    mainFrame.revisionRegistry.add(q);
                    br.close();

                    if (mainFrame.isSourceSupported(q)) {
                        retval = true;
                    }
                } catch (IOException e) {
                    JOptionPane.showMessageDialog(mainFrame.getRootPane(),
                            String.format(
                                    "There was an error reading the source file.\n\nDetails: %s",
                                    e.getMessage()),
                            "Error Reading Source File",
                            JOptionPane.ERROR_MESSAGE);
                }
            }

        } catch (Exception e) {

            // Any other failure, including one raised while a header is parsed, is handled here;
            // the generic text is used only when the exception carries no message.
            String message = "Either the file is corrupted or it is not a valid qualification source.";

            if (e.getMessage() != null) {
                message = e.getMessage();
            }

            JOptionPane.showMessageDialog(mainFrame.getRootPane(),
                    String.format("There was an error reading the source file.\n\nDetails: %s", message),
                    "Error Reading Source File",
                    JOptionPane.ERROR_MESSAGE);

        }

        // The combo is refilled only on success, because updatePathStatus emptied it before
        // loading.
        if (retval) {
            mainFrame.revisionRegistry.fillComboBox(mainFrame.revisionCombo);
            mainFrame.revisionCombo.setEnabled(true);
        }

        return retval;
    }
}
