/*
 * Reads a tab-separated qualification listing from a plain file or a zip entry, keeping its header
 * values and mapping each listed path to its accepted digests in required, executable or optional
 * tables. check then computes an MD5 for each listed file under the install or ado directory and
 * adds one result per entry, in sorted path order, to the CheckReport returned by getReport. load
 * must run before check, and cancel may be called from another thread to stop between files. The
 * static readHeader is a separate pass that fills a QualificationSource from a listing's header
 * lines.
 */
package com.fendanex.qualcheck;

import com.fendanex.iqt.config.StataPaths;
import com.fendanex.iqt.config.StataUtils;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class QualificationFile
{
    /**
     * Each table maps a listed path to a BoundedStringList of accepted digests; a path listed
     * twice under one tag keeps the later line's digests.
     */
    private HashMap requiredEntries;
    private HashMap stataExEntries;
    private HashMap optionalEntries;
    /**
     * Created once and never replaced, so a second check adds its results to those of the first.
     */
    private CheckReport report;
    private String siqsVersion;
    private String siqsName;
    private String compileName;
    private String adoDate;
    private String sourcePath;
    private String stataVersion;
    private String revisionDescription;
    /**
     * Reset to 0 by each check and raised by one per recorded file; entryCount is set by load.
     */
    private int checkedCount;
    private int entryCount;
    /**
     * Volatile so that a cancel made on another thread is seen by the checking loop.
     */
    private volatile boolean stopped;

    public QualificationFile()
    {
        this.siqsVersion = "";
        this.siqsName = "";
        this.compileName = "";
        this.adoDate = "";
        this.sourcePath = "";
        this.stataVersion = "";
        this.revisionDescription = "";

        this.requiredEntries = new HashMap();
        this.stataExEntries = new HashMap();
        this.optionalEntries = new HashMap();
        this.report = new CheckReport();
    }

    public int getCheckedCount()
    {
        return this.checkedCount;
    }

    public int getEntryCount() {
        return this.entryCount;
    }

    /**
     * Keeps REVDES, DATEADO and SIQSVER values from KEY<TAB>value lines and ignores other keys;
     * such a line without a value field throws.
     */
    public static void readHeader(BufferedReader reader, QualificationSource source)
            throws IOException
    {
        // Only these two are reset; siqsVersion keeps any earlier value when the header has none.
        source.dateAdopted = "";
        source.revision = "";
        boolean found = false;
        boolean revFound = false;
        boolean siqsFound = false;

        // Keeps reading while input is ready or none of the three keys has been seen. After one is
        // found, it stops as soon as ready() is false. It always stops at the end of the input,
        // and the reader is closed however reading ends.
        try {
            while ((reader.ready()) || ((!found) && (!revFound) && (!siqsFound))) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                String[] fields = line.split("\t");
                String key = fields[0];

                if (key.equals("REVDES")) {
                    source.revision = fields[1];
                    revFound = true;
                }
                else if (key.equals("DATEADO")) {
                    source.dateAdopted = fields[1];
                    found = true;
                }
                else if (key.equals("SIQSVER")) {
                    source.siqsVersion = fields[1];
                    siqsFound = true;
                }
            }
        }
        finally {
            reader.close();
        }
    }

    /**
     * Only source type 2, read as a plain file, and type 1, read as a zip entry, are loaded; any
     * other type reads nothing. Loading stops at an END line or when the reader is not ready.
     */
    public void load(QualificationSource source)
            throws IOException
    {
        this.sourcePath = source.path;

        boolean continueLoad = true;

        // The file or archive is closed however reading ends; closing an archive closes its entry
        // reader.
        if (source.sourceType == 2) {
            try (BufferedReader reader = new BufferedReader(new FileReader(source.path))) {
                while ((reader.ready()) && (continueLoad)) {
                    String line = reader.readLine();
                    continueLoad = parseLine(line);
                }
            }
        }
        else if (source.sourceType == 1) {
            try (ZipFile zipFile = new ZipFile(source.path)) {
                // getEntry returns null for an unknown name, so the entry must exist; an entry of
                // size 0 or unknown size (-1) is skipped.
                ZipEntry zipEntry = zipFile.getEntry(source.entryName);

                if (zipEntry.getSize() > 0L) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(zipFile.getInputStream(zipEntry)));

                    while ((reader.ready()) && (continueLoad)) {
                        String line = reader.readLine();
                        continueLoad = parseLine(line);
                    }

                    reader.close();
                }
            }
        }

        // Counts distinct paths per table, so a path listed under two tags counts twice.
        this.entryCount = (this.requiredEntries.size() + this.stataExEntries.size() + this.optionalEntries.size());
    }

    /**
     * Returns false only for END, which stops loading. Comment lines (starting with * once
     * trimmed) and header keys return true; a header line needs a value field or it throws. Other
     * lines are TAG<TAB>path<TAB>digest... with empty digest fields dropped, so "REQ\t/a\t\tx\ty"
     * stores /a with digests x and y. Tags other than REQ, OPT and STATAEX are ignored.
     */
    private boolean parseLine(String line)
    {
        String path = null;
        String[] pieces = line.split("\t");

        // Digests start at field 2, after the tag and the path.
        int startIndex = 2;
        BoundedStringList digests = new BoundedStringList();

        String tag = pieces[0];

        if (tag.trim().startsWith("*"))
            return true;
        if (tag.equals("END"))
            return false;
        if (tag.equals("COMPILE")) {
            this.compileName = pieces[1];
            return true;
        }
        if (tag.equals("SIQS")) {
            this.siqsName = pieces[1];
            return true;
        }
        if (tag.equals("SIQSVER")) {
            this.siqsVersion = pieces[1];
            return true;
        }
        if (tag.equals("STVER")) {
            this.stataVersion = pieces[1];
            return true;
        }
        if (tag.equals("REVDES")) {
            this.revisionDescription = pieces[1];
            return true;
        }
        if (tag.equals("DATEADO")) {
            this.adoDate = pieces[1];
            return true;
        }

        if (pieces.length > 1) {
            path = pieces[1];

            for (int i = startIndex; i < pieces.length; i++) {
                String digest = pieces[i];

                if (digest.length() != 0) {
                    digests.add(digest);
                }
            }
        }

        // A line without a path lists no file.
        if (path == null)
            return true;
        if (tag.equals("REQ")) {
            this.requiredEntries.put(path, digests);
        }
        else if (tag.equals("OPT")) {
            this.optionalEntries.put(path, digests);
        }
        else if (tag.equals("STATAEX"))
        {
            this.stataExEntries.put(path, digests);
        }

        return true;
    }

    public boolean hasSiqsName()
    {
        return !this.siqsName.isEmpty();
    }

    public String getSiqsName() {
        return this.siqsName;
    }

    public String getSourcePath() {
        return this.sourcePath;
    }

    public String getStataVersion() {
        return this.stataVersion;
    }

    public String getRevisionDescription() {
        return this.revisionDescription;
    }

    /**
     * Checking stops before the next file; the file being hashed is still finished and recorded.
     */
    public void cancel() {
        this.stopped = true;
    }

    /**
     * Picks the table for the type, then visits its paths in sorted order until done or stopped.
     * Each path yields one result with: whether the file exists, whether its MD5 is among the
     * accepted digests, the full path, the accepted list and the computed digest.
     */
    private void checkEntries(int entryType, MessageDigest digester, StataPaths stataPaths) {
        HashMap entries = null;

        if (this.stopped) {
            return;
        }
        switch (entryType) {
            case 1:
                entries = this.requiredEntries;
                break;
            case 2:
                entries = this.stataExEntries;
                break;
            case 3:
                entries = this.optionalEntries;
        }

        Set entrySet = entries.keySet();
        List entryList = new ArrayList(entrySet);
        Collections.sort(entryList);
        Iterator i = entryList.iterator();

        while ((i.hasNext()) && (!this.stopped)) {
            String key = (String)i.next();
            BoundedStringList value = (BoundedStringList)entries.get(key);
            String fullPath = null;

            // entries prefixed with [ADO] are relative to the ado base directory
            if (key.startsWith("[ADO]")) {
                // Skips the marker and one more character, so "[ADO]/base/a.ado" becomes
                // "base/a.ado" appended to the ado dir.
                int pathOffset = "[ADO]".length() + 1;
                String adoRelativePath = key.substring(pathOffset);
                fullPath = stataPaths.getAdoDir() + adoRelativePath;
            }
            else {
                // Other paths are appended to the install dir string as they are.
                fullPath = stataPaths.getInstallDir() + key;
            }

            File file = new File(fullPath);
            String digest = StataUtils.computeMd5(digester, file);

            ChecklistItem result = new ChecklistItem(entryType, file.exists(), value.contains(digest), fullPath, value, digest);
            this.report.addResult(result);
            this.checkedCount += 1;
        }
    }

    public void check(StataPaths stataPaths)
            throws NoSuchAlgorithmException
    {
        // Clearing the flag here means a cancel made before check has no effect.
        this.stopped = false;

        MessageDigest digester = MessageDigest.getInstance("MD5");
        this.checkedCount = 0;
        // Executables are checked first, then required, then optional files, all passing the same
        // MD5 MessageDigest to computeMd5.
        checkEntries(2, digester, stataPaths);
        checkEntries(1, digester, stataPaths);
        checkEntries(3, digester, stataPaths);
    }

    public CheckReport getReport() {
        return this.report;
    }

    public String getCompileName() {
        return this.compileName;
    }

    public String getAdoDate() {
        return this.adoDate;
    }
}
