/*
 * Collects per-file checklist results into required, executable and optional groups plus one
 * combined list, then turns them into labelled report fields and one pass/fail verdict. Callers
 * add results with addResult before calling buildReport, which reads the grouped lists and appends
 * to the field list it returns. isPassed gives the verdict of the latest build. toString,
 * getResult and size read only the combined list, and toString first sorts it by path through
 * PathComparator, so indices seen through getResult change after toString or sortByPath.
 */
package com.fendanex.qualcheck;

import com.fendanex.iqt.config.LicenseFile;
import com.fendanex.iqt.config.StataExecutableNames;
import com.fendanex.iqt.config.StataPaths;
import com.fendanex.iqt.config.StataUtils;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

public class CheckReport
{
    /**
     * Results grouped by entry type: 1 goes to requiredFiles, 2 to executableFiles, 3 to
     * optionalFiles.
     */
    private Vector requiredFiles;
    private Vector executableFiles;
    private Vector optionalFiles;
    /**
     * Every added result of any type, in insertion order until sortByPath reorders it in place.
     */
    private Vector allFiles;
    /**
     * Fields built by buildReport; the list is never cleared, so each further build appends
     * another full set to the same returned list.
     */
    private Vector reportFields;

    private boolean passed;
    /**
     * Number of executables found in the last build; the Compile field reads Failed when it is
     * zero.
     */
    int executableCount;

    public CheckReport()
    {
        // These capacities only size the backing arrays up front; the vectors still grow past
        // them.
        requiredFiles = new Vector(3000);
        executableFiles = new Vector();
        optionalFiles = new Vector();
        allFiles = new Vector(4000);
        reportFields = new Vector();
        executableCount = 0;
    }

    public void addResult(ChecklistItem result)
    {
        // Types outside 1 to 3 join only the combined list, so they are printed by toString but
        // count toward no tally or verdict.
        switch (result.getEntryType()) {
            case 1:
                this.requiredFiles.add(result);
                break;
            case 2:
                this.executableFiles.add(result);
                break;
            case 3:
                this.optionalFiles.add(result);
        }

        this.allFiles.add(result);
    }

    /**
     * Builds fields in a fixed order: environment, licence, source, executable, required and
     * optional tallies, compile, then ado date. passed starts true here and each failing check can
     * only set it false.
     */
    public Vector buildReport(StataPaths stataPaths, QualificationFile sourceFile)
    {
        this.passed = true;
        this.executableCount = 0;

        ReportField rf = new ReportField("Date", new Date().toString());
        this.reportFields.add(rf);

        rf = new ReportField("User", System.getProperty("user.name"));
        this.reportFields.add(rf);

        // If the local host cannot be resolved, the Machine field is left out and the build
        // carries on.
        try {
            String machineName = InetAddress.getLocalHost().getCanonicalHostName();
            rf = new ReportField("Machine", machineName);
            this.reportFields.add(rf);
        } catch (UnknownHostException e) {
        }

        String platform = System.getProperty("os.name");
        String osDetail = System.getProperty("os.version");
        // Example: os.name "Linux" with os.version "5.4" gives "Linux (5.4)"; a patch level is
        // added after a space only when present and not "unknown".
        if (!osDetail.isEmpty()) {
            platform = platform + " (" + osDetail + ")";
        }

        osDetail = System.getProperty("sun.os.patch.level", "");
        if ((!osDetail.isEmpty()) && (osDetail.compareToIgnoreCase("unknown") != 0)) {
            platform = platform + " " + osDetail;
        }

        rf = new ReportField("Platform", platform);
        this.reportFields.add(rf);

        LicenseFile license = new LicenseFile();
        license.loadLicense(stataPaths.getInstallDir());

        // Licence fields are written only for non-empty values, so an installation without a
        // licence gets none of the three.
        if (!license.getSerialNumber().isEmpty()) {
            rf = new ReportField("Licensed serial number", license.getSerialNumber());
            this.reportFields.add(rf);
        }

        if (!license.getSite().isEmpty()) {
            rf = new ReportField("Licensed name", license.getSite());
            this.reportFields.add(rf);
        }

        if (!license.getUser().isEmpty()) {
            rf = new ReportField("Licensed organization", license.getUser());
            this.reportFields.add(rf);
        }

        rf = new ReportField("Qualification source file", String.format("%s (%s)", sourceFile.getSourcePath(), sourceFile.getSiqsName()));
        this.reportFields.add(rf);

        rf = new ReportField("Qualification source revision", sourceFile.getRevisionDescription());
        this.reportFields.add(rf);

        rf = new ReportField("Installation path", stataPaths.getInstallDir());
        this.reportFields.add(rf);

        rf = new ReportField("Ado base path", stataPaths.getAdoDir());
        this.reportFields.add(rf);

        // executableTypes keeps each distinct edition once; allTypes joins them with ", " in the
        // order first seen.
        ArrayList executableTypes = new ArrayList();
        boolean compilePassed = true;
        String compile = sourceFile.getCompileName();
        int badMatchCount = 0;
        int notFoundCount = 0;
        int checkCount = 0;
        int passedCount = 0;
        String allTypes = "";

        int size = this.executableFiles.size();

        // Executables not found go to notFoundCount, which no field reports. Found ones are counted
        // as checked and split into "Passed" (passedCount) and "Bad Match" (badMatchCount).
        for (int i = 0; i < size; i++) {
            ChecklistItem result = (ChecklistItem)this.executableFiles.get(i);

            if (result.isFileFound()) {
                // fileCheck is also used below to find the edition, even when the path is not a
                // regular file.
                File fileCheck = new File(result.getPath());

                if (fileCheck.isFile()) {
                    String compileCheck = "";

                    // On macOS only names containing "Stata" are read for a compile number; other
                    // names leave compileCheck empty, which never fails the compile check.
                    if (StataUtils.isMacOs()) {
                        String checkName = fileCheck.getName();
                        if ((checkName.contains("Stata")) || (checkName.contains("StataSE")) || (checkName.contains("StataMP")) || (checkName.contains("smStata")))
                        {
                            compileCheck = StataUtils.readCompileNumber(fileCheck);
                        }
                    }
                    else {
                        compileCheck = StataUtils.readCompileNumber(fileCheck);
                    }

                    // An empty compile reading is ignored, as is every reading when the source
                    // names no compile number (no Compile field then explains a failure); only a
                    // non-empty value that differs from the expected compile name fails.
                    if ((!compileCheck.isEmpty()) && (!compile.isEmpty()) && (!compile.equals(compileCheck))) {
                        compilePassed = false;
                    }

                }

                checkCount++;

                if (result.isDigestMatched()) {
                    passedCount++;
                } else {
                    badMatchCount++;
                }

                String fileType = "";

                if (StataUtils.isMacOs()) {
                    // Takes the first path component below the install directory. With an install
                    // dir ending in a separator, "/Apps/S/X.app/Contents/X" under "/Apps/S/" gives
                    // "X.app". The file must lie at least one directory below that dir, or
                    // substring fails.
                    String rootedPath = fileCheck.getAbsolutePath().substring(stataPaths.getInstallDir().length());
                    String app = rootedPath.substring(0, rootedPath.indexOf(File.separator));
                    fileType = StataExecutableNames.detectEdition(app);
                }
                else {
                    fileType = StataExecutableNames.detectEdition(fileCheck.getName());
                }

                // A null edition or one already seen is skipped, so editions A, B, A give "A, B".
                if ((fileType != null) && (!executableTypes.contains(fileType))) {
                    executableTypes.add(fileType);
                    if (!allTypes.isEmpty()) {
                        allTypes = allTypes + ", ";
                    }
                    allTypes = allTypes + fileType;
                }
            }
            else {
                notFoundCount++;
            }

        }

        if (!sourceFile.getStataVersion().isEmpty()) {
            ReportField versionField = new ReportField("Stata version", sourceFile.getStataVersion());
            this.reportFields.add(versionField);
        }

        if (!allTypes.isEmpty()) {
            ReportField typesField = new ReportField("Installed type(s)", allTypes);
            this.reportFields.add(typesField);
        }

        // When no executable was checked at all, the build fails.
        if (checkCount == 0) {
            this.passed = false;
        }

        if (badMatchCount > 0) {
            this.passed = false;
        }

        // one "missing" entry when no executable was found at all
        int missingCount;
        if (checkCount > 0) {
            missingCount = 0;
        }
        else {
            missingCount = 1;
        }

        String executableResult;
        // Example: 3 checked with 1 bad match gives "Checked: 3; Passed: 2; Failed: 1 (Bad Match:
        // 1; Missing: 0)"; none checked gives "Checked: 0; Passed: 0; Failed: 1 (Bad Match: 0;
        // Missing: 1)".
        if ((checkCount <= 0) || (badMatchCount > 0)) {
            executableResult = String.format("%d (Bad Match: %d; Missing: %d)", badMatchCount + missingCount, badMatchCount, missingCount);
        }
        else
        {
            executableResult = "0";
        }

        executableResult = String.format("Checked: %d; Passed: %d; Failed: %s", checkCount, passedCount, executableResult);

        ReportField report = new ReportField("Executable files", executableResult);
        this.reportFields.add(report);

        // Saved here because checkCount is reused below as the required-file total.
        this.executableCount = checkCount;

        int found = 0;
        int missing = 0;
        int badMatches = 0;
        int matches = 0;
        // Required files fail the build on any missing file or any digest mismatch.
        checkCount = this.requiredFiles.size();

        for (int i = 0; i < checkCount; i++) {
            ChecklistItem item = (ChecklistItem)this.requiredFiles.get(i);
            if (item.isFileFound()) {
                found++;
                if (item.isDigestMatched()) {
                    matches++;
                } else {
                    badMatches++;
                }
            }
            else {
                missing++;
            }
        }

        if (badMatches + missing > 0) {
            this.passed = false;
        }

        String reqValue;
        if (badMatches + missing > 0)
        {
            // Example: 10 required with 1 missing and 2 mismatched gives "Checked: 10; Passed: 7;
            // Failed: 3 (Bad Match: 2; Missing: 1)".
            reqValue = String.format("%d (Bad Match: %d; Missing: %d)", badMatches + missing, badMatches, missing);
        }
        else
        {
            reqValue = "0";
        }

        reqValue = String.format("Checked: %d; Passed: %d; Failed: %s", checkCount, matches, reqValue);

        rf = new ReportField("Required files", reqValue);
        this.reportFields.add(rf);

        found = 0;
        missing = 0;
        badMatches = 0;
        matches = 0;
        // Optional files may be absent: missing ones are neither failures nor counted as checked,
        // and only a found file with a wrong digest fails.
        size = this.optionalFiles.size();

        for (int i = 0; i < size; i++) {
            ChecklistItem item = (ChecklistItem)this.optionalFiles.get(i);
            if (item.isFileFound()) {
                found++;
                if (item.isDigestMatched()) {
                    matches++;
                } else {
                    badMatches++;
                }
            }
            else {
                missing++;
            }

        }

        if (badMatches > 0) {
            this.passed = false;
        }

        String optionResult;
        if (badMatches > 0)
        {
            optionResult = String.format("%d (Bad Match: %d)", badMatches, badMatches);
        }
        else
        {
            optionResult = "0";
        }

        // Example: 5 optional, 2 absent and 1 mismatched give "Checked: 3; Passed: 2; Failed: 1
        // (Bad Match: 1)".
        optionResult = String.format("Checked: %d; Passed: %d; Failed: %s", found, matches, optionResult);

        rf = new ReportField("Optional files", optionResult);
        this.reportFields.add(rf);

        if (!compilePassed) {
            this.passed = false;
        }

        if (!compile.isEmpty()) {
            // Reads Failed also when no executable was checked, even with no mismatch seen; passed
            // is already false in that case from the zero check count.
            report = new ReportField("Compile", String.format("%s (%s)", (compilePassed && this.executableCount > 0) ? "Passed" : "Failed", compile));
            this.reportFields.add(report);
        }

        try {
            // The installed ado date must equal the source's DATEADO value exactly. If the update
            // file cannot be read, the build fails and the field reads Missing/Failed.
            String fromFile = StataUtils.readUpdateFile(stataPaths);
            if (!fromFile.equals(sourceFile.getAdoDate())) {
                this.passed = false;
                report = new ReportField("Ado Date", String.format("Failed (%s)", sourceFile.getAdoDate()));
                this.reportFields.add(report);
            }
            else {
                report = new ReportField("Ado Date", String.format("Passed (%s)", sourceFile.getAdoDate()));
                this.reportFields.add(report);
            }

        }
        catch (IOException e)
        {
            this.passed = false;
            report = new ReportField("Ado Date", String.format("Missing/Failed (%s)", sourceFile.getAdoDate()));
            this.reportFields.add(report);
        }

        return this.reportFields;
    }

    /**
     * False before any buildReport call.
     */
    public boolean isPassed()
    {
        return this.passed;
    }

    public void sortByPath()
    {
        // Orders by plain String comparison of full paths; the grouped lists keep their insertion
        // order.
        Collections.sort(this.allFiles, new PathComparator(this));
    }

    @Override
    public String toString()
    {
        // Sorting here permanently reorders the combined list; each result is printed through its
        // own toString, one per line.
        sortByPath();
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < this.allFiles.size(); i++) {
            sb.append(this.allFiles.get(i));
            sb.append("\n");
        }

        return sb.toString();
    }

    /**
     * Index into the combined list, whose order changes after any sort; an index outside 0 to
     * size()-1 throws.
     */
    public ChecklistItem getResult(int index)
    {
        return (ChecklistItem)this.allFiles.get(index);
    }

    public int size() {
        return this.allFiles.size();
    }
}
