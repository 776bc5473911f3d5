/*
 * Runs QualificationFile and CheckReport end to end against a fake install built fresh for each
 * test, then asserts on the labelled rows of the summary report. Each case builds the install,
 * edits it or the source text, then calls run, which loads, checks and rebuilds the report.
 * Because file, report and rows hold only the latest run's outcome, run must follow any change.
 * Two tests stand apart: one pages a TablePrinter through a long table, and the other reads the
 * Result column of ResultsTableModel for hand-made items.
 */
package com.fendanex.qualcheck;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fendanex.iqt.config.StataPaths;
import com.fendanex.testing.Fixture;

/**
 * The rules that Run Test rests on: reading a source, and the counting and pass/fail rules of the
 * report and of the Result column.
 */
class QualificationRulesTest {

    /**
     * JUnit makes a new empty folder for each test, so installs never carry over between cases.
     */
    @TempDir
    Path tmp;
    Path install;
    QualificationFile file;
    CheckReport report;
    /**
     * Row labels in report order; a label the report leaves out gives null, which tests use to
     * assert that a row is absent.
     */
    Map<String, String> rows;

    @BeforeEach
    void install() throws Exception {
        install = Fixture.install(tmp.resolve("stata13"), "isstata.130", "05-24-16", "stata", "stata-se");
    }

    /**
     * Writes the source to s.siqs, loads it, checks it against the current install and rebuilds
     * rows; a second call overwrites the same file and all three outputs.
     */
    private void run(String source) throws Exception {
        QualificationSource s = new QualificationSource();
        s.path = Fixture.write(tmp.resolve("s.siqs"), source).toString();
        s.sourceType = 2;
        file = new QualificationFile();
        file.load(s);
        // The check reads the install field at call time, so reassigning install before run points
        // it at the new folder.
        file.check(new StataPaths(install.toString()));
        report = file.getReport();
        rows = new LinkedHashMap<>();
        for (Object row : report.buildReport(new StataPaths(install.toString()), file)) {
            rows.put(((ReportField) row).label, ((ReportField) row).value);
        }
    }

    /**
     * Builds the text from the current install, so tests that spoil files capture it first to keep
     * the original digests.
     */
    private String source() throws Exception {
        return Fixture.source(install, "1.0", "rev", "05-24-16", "stata", "stata-se");
    }

    @Test
    void headerGivesRevisionDateAndVersion() throws Exception {
        QualificationSource s = new QualificationSource();
        QualificationFile.readHeader(new BufferedReader(new FileReader(Fixture.write(tmp.resolve("h.siqs"), source()).toFile())), s);
        assertEquals("rev", s.revision);
        assertEquals("05-24-16", s.dateAdopted);
        assertEquals("1.0", s.siqsVersion);
    }

    @Test
    void loadSkipsCommentsStopsAtEndAndResolvesAdoPaths() throws Exception {
        // One REQ line goes after END and one is commented out; a count of 6 shows that both are
        // skipped.
        run(source().replace("END\n", "END\nREQ\tafter-end.txt\t0123\n")
                .replace("* made-up", "*REQ\tcommented.txt\t0123\n* made-up"));
        assertEquals(6, file.getEntryCount());
        assertEquals(6, file.getCheckedCount());
        assertTrue(file.hasSiqsName());
        assertEquals("13.1", file.getStataVersion());
        assertEquals(install + "/ado/base/a/append.ado", report.getResult(3).getPath());
        // Expected text is the literal 0123, the separator ||, then the installed file's MD5.
        assertEquals("0123||" + Fixture.md5(install.resolve("ado/base/a/append.ado")), report.getResult(3).acceptedDigests.toString());
    }

    @Test
    void matchingInstallPasses() throws Exception {
        run(source());
        assertTrue(report.isPassed());
        assertEquals("Checked: 2; Passed: 2; Failed: 0", rows.get("Executable files"));
        assertEquals("Checked: 1; Passed: 1; Failed: 0", rows.get("Optional files"));
        assertEquals("Passed (456)", rows.get("Compile"));
        assertEquals("Passed (05-24-16)", rows.get("Ado Date"));
    }

    @Test
    void executablesFailWhenNoneIsFoundOrOneDoesNotMatch() throws Exception {
        String source = source();
        // The source was captured before spoiling, so only stata now mismatches and stata-se still
        // passes.
        Fixture.spoil(install.resolve("stata"));
        run(source);
        assertFalse(report.isPassed());
        assertEquals("Checked: 2; Passed: 1; Failed: 1 (Bad Match: 1; Missing: 0)", rows.get("Executable files"));

        Files.delete(install.resolve("stata"));
        Files.delete(install.resolve("stata-se"));
        run(source);
        assertFalse(report.isPassed());
        // With neither executable present the row shows one Missing failure, not two.
        assertEquals("Checked: 0; Passed: 0; Failed: 1 (Bad Match: 0; Missing: 1)", rows.get("Executable files"));
        assertEquals("Failed (456)", rows.get("Compile"));
        assertEquals(null, rows.get("Installed type(s)"));
    }

    @Test
    void missingRequiredFailsButMissingOptionalDoesNot() throws Exception {
        String source = source();
        Files.delete(install.resolve("stata.msg"));
        run(source);
        // stata.msg is optional: when it is missing the report still passes and the file drops out
        // of Checked.
        assertTrue(report.isPassed());
        assertEquals("Checked: 0; Passed: 0; Failed: 0", rows.get("Optional files"));

        Files.delete(install.resolve("ado/base/a/anova.ado"));
        run(source);
        assertFalse(report.isPassed());
        // A missing required ado counts under Missing, not Bad Match, and fails the report.
        assertEquals("Checked: 2; Passed: 1; Failed: 1 (Bad Match: 0; Missing: 1)", rows.get("Required files"));
    }

    @Test
    void optionalMismatchCompileMismatchAndMissingAdoDateFail() throws Exception {
        String source = source();
        Fixture.spoil(install.resolve("stata.msg"));
        run(source);
        assertFalse(report.isPassed());
        // The optional row's detail gives Bad Match only, with no Missing count, unlike the
        // executable and required rows.
        assertEquals("Checked: 1; Passed: 0; Failed: 1 (Bad Match: 1)", rows.get("Optional files"));

        // A second install in another folder leaves the first untouched; run reaches it through
        // the install field.
        install = Fixture.install(tmp.resolve("other"), "isstata.130", "05-24-16", "stata", "stata-se");
        // source() is rebuilt after this write, so both executables match, yet their compile
        // numbers do not include 456.
        Fixture.write(install.resolve("stata-se"), "stata-se\nCompile number 999\0\n");
        run(source());
        assertFalse(report.isPassed());
        assertEquals("Checked: 2; Passed: 2; Failed: 0", rows.get("Executable files"));
        assertEquals("Failed (456)", rows.get("Compile"));
        // Without a COMPILE line the Compile row is left out, and the report passes.
        run(source().replace("COMPILE\t456\n", ""));
        assertTrue(report.isPassed(), "a source without a compile number checks none");
        assertEquals(null, rows.get("Compile"));
        // The first line carries the label with no number; the second carries 999 with no NUL, and
        // the row still reads Failed (456).
        Fixture.write(install.resolve("stata-se"), "stata-se\nCompile number\nCompile number 999\n");
        run(source());
        assertEquals("Failed (456)", rows.get("Compile"), "a number without a NUL runs to the line's end");

        source = source();
        Files.delete(install.resolve("ado/base/update"));
        run(source);
        assertEquals("Missing/Failed (05-24-16)", rows.get("Ado Date"));
    }

    @Test
    void printerFitsTheRowsOfAScaledSummaryOnItsPages() throws Exception {
        javax.swing.table.DefaultTableModel model = new javax.swing.table.DefaultTableModel(0, 2);
        // 200 rows, one of them holding a 300-character cell, so the summary spans several pages.
        for (int i = 0; i < 200; i++) {
            model.addRow(new Object[] { "row " + i, i == 0 ? "x".repeat(300) : "value" });
        }
        TablePrinter printer = new TablePrinter(new javax.swing.JTable(model), new javax.swing.JTable(), false);
        java.awt.Graphics g = new java.awt.image.BufferedImage(10, 10, java.awt.image.BufferedImage.TYPE_INT_RGB).getGraphics();
        java.awt.print.PageFormat page = new java.awt.print.PageFormat();
        int pages = 0;
        // Page indexes 0, 1, 2 and so on are printed, each on a fresh Graphics, until PAGE_EXISTS
        // is no longer returned.
        while (printer.print(g.create(), page, pages) == java.awt.print.Printable.PAGE_EXISTS) {
            pages++;
        }
        assertEquals(printer.getTotalPages(), pages);
        assertTrue(printer.isDone());
    }

    @Test
    void resultColumnTellsPassedFailedMissingAndNotApplicable() throws Exception {
        ResultsTableModel model = new ResultsTableModel(null);
        CheckReport results = new CheckReport();
        // By first argument and the two booleans: 1 with true,false and 1 with false,false give
        // Failed, 2 with true,true gives Passed, 2 with false,false gives Missing, and 3 with
        // false,false gives N/A.
        results.addResult(new ChecklistItem(1, true, false, "req-bad", new BoundedStringList(), "x"));
        results.addResult(new ChecklistItem(1, false, false, "req-missing", new BoundedStringList(), ""));
        results.addResult(new ChecklistItem(2, true, true, "exe-good", new BoundedStringList(), "x"));
        results.addResult(new ChecklistItem(2, false, false, "exe-missing", new BoundedStringList(), ""));
        results.addResult(new ChecklistItem(3, false, false, "opt-missing", new BoundedStringList(), ""));
        model.setResults(results);
        assertEquals("Failed", model.getValueAt(0, 1));
        assertEquals("Failed", model.getValueAt(1, 1));
        assertEquals("Passed", model.getValueAt(2, 1));
        assertEquals("Missing", model.getValueAt(3, 1));
        assertEquals("N/A", model.getValueAt(4, 1));
        // Changing executableCount after setResults turns row 3 from Missing into N/A, so each
        // getValueAt call reads the report's current count.
        results.executableCount = 1;
        assertEquals("N/A", model.getValueAt(3, 1));
    }
}
