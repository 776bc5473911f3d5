package com.fendanex.qualcheck;

import java.awt.Color;
import java.io.File;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.fendanex.iqt.config.StataUtils;

/**
 * Defines a class that listens for changes to the Stata directory entry field.
 */
class PathFieldListener implements DocumentListener {

    final MainFrame frame;

    /**
     * Creates a new listener attached to the given MainFrame.
     */
    PathFieldListener(MainFrame frame) {
        this.frame = frame;
    }

    @Override
    public void insertUpdate(DocumentEvent de) {
        // Both inserts and removals revalidate the path, so every edit to the field updates its
        // state.
        validatePath(de, "");
    }

    @Override
    public void removeUpdate(DocumentEvent de) {
        validatePath(de, "");
    }

    /**
     * Attribute changes do not alter the text, so there is nothing to revalidate.
     */
    @Override
    public void changedUpdate(DocumentEvent de) {
    }

    /**
     * Does the heavy lifting of updating UI elements from the pathfield
     * listener.
     *
     * @param evt the change event.
     */
    public void validatePath(DocumentEvent evt, String action) {
        
        // 1. Determine validation status:
        // check to see that the path actually exists and holds a Stata
        // installation.  if so, the path is valid.  otherwise, it's not.
        if (new File(frame.stataDirField.getText()).exists() && StataUtils.hasStataInstall(frame.stataDirField.getText())) {
            // A path is valid only if it exists and holds a Stata installation.
            frame.stataDirField.setForeground(Color.black);
            frame.stataDirValid = true;
            String path = StataUtils.stripTrailingSeparators(frame.stataDirField.getText());
            // Trailing separators are stripped first to avoid doubling them. For example,
            // "/usr/local/stata/" becomes "/usr/local/stata/ado/base/".
            frame.adoBaseField.setText(path + File.separator + "ado" + File.separator + "base" + File.separator);
        } else {
            // stataDirValid feeds the run-button check below, which also requires sourceValid and
            // qualificationSelected.
            frame.stataDirField.setForeground(Color.red);
            frame.stataDirValid = false;
            frame.adoBaseField.setText("");
        }
        
        // 2. Enable/disable the run button.
        frame.runTestButton.setEnabled(frame.stataDirValid && frame.sourceValid && frame.qualificationSelected);
    }

}
