package com.fendanex.qualcheck;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Chooser filter for one file extension, matched in any case. Directories are accepted so the user
 * can move through folders.
 */
abstract class ExtensionFileFilter extends FileFilter {

    private final String extension;
    private final String description;

    ExtensionFileFilter(String extension, String description) {
        this.extension = extension;
        this.description = description;
    }

    @Override
    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(extension);
    }

    @Override
    public String getDescription() {
        return String.format("%s (*%s)", description, extension);
    }
}
