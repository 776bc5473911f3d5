package com.fendanex.qualcheck;

import com.fendanex.iqt.config.StataUtils;

public class ChecklistItem {

    protected boolean fileFound;
    protected boolean digestMatched;
    protected int entryType;
    protected String path;
    protected BoundedStringList acceptedDigests;
    protected String actualDigest;

    public ChecklistItem(int entryType, boolean found, boolean matches, String path,
            BoundedStringList acceptedDigests, String actualDigest) {
        this.entryType = entryType;
        this.fileFound = found;
        this.digestMatched = matches;
        // Separators in path are converted to the platform form once, here, so getPath returns the
        // converted value.
        this.path = StataUtils.toPlatformSeparators(path);
        this.acceptedDigests = acceptedDigests;
        this.actualDigest = actualDigest;
    }

    public String toString() {
        // Fields are joined with ':'; a null digest list or digest prints as "null".
        return entryType + ":" + fileFound + ":" + digestMatched + ":" + acceptedDigests + ":"
                + actualDigest + ":" + path;
    }

    public String getPath() {
        return path;
    }

    public boolean isDigestMatched() {
        return digestMatched;
    }

    public boolean isFileFound() {
        return fileFound;
    }

    public int getEntryType() {
        return entryType;
    }
}
