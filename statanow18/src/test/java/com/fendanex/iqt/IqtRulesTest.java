/*
 * Runs a sample StataNow install through Validator and Results and checks the summary rows, the
 * Result column text, and the Util path and download-name rules. Before each test a fresh install
 * is built under the per-test temp directory. run() packs a source into an archive, loads it into
 * a new Validator, validates it against that install, and gathers the summary rows by attribute.
 * Tests that change the install call run() again to see the new outcome, and Gui.closeAll runs
 * after each test.
 */
package com.fendanex.iqt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fendanex.iqt.util.StPathSpec;
import com.fendanex.iqt.util.Util;
import com.fendanex.testing.Fixture;
import com.fendanex.testing.Gui;

/**
 * The rules the StataNow jobs rest on: source parsing, the counting and pass/fail rules of the
 * summary and of the Result column, and the path and download-name rules.
 */
class IqtRulesTest {

    /**
     * The same names go to both the install and the source, so the source's executable lines point
     * at files that exist.
     */
    static final String[] EXES = { "stata", "stata-se" };

    @TempDir
    Path tmp;
    Path install;
    Validator validator;
    Results results;
    Map<String, String> rows;

    @BeforeEach
    void install() throws Exception {
        // The isstata.180 marker is why getDLPath gives the st18 path later, and why
        // isValidStataDir accepts this directory.
        install = Fixture.install(tmp.resolve("statanow18"), "isstata.180", "5 Jan 2017", EXES);
    }

    @AfterEach
    void close() {
        Gui.closeAll();
    }

    private String source() throws Exception {
        return Fixture.source(install, "1.0", "rev", "5 Jan 2017", EXES);
    }

    /**
     * Each call starts with a new Validator and a new row map, so nothing carries over from an
     * earlier run. The LinkedHashMap keeps the summary's order, a repeated attribute keeps its
     * last value, and an attribute that isn't reported reads as null.
     */
    private void run(String source) throws Exception {
        SIQSInfo si = new SIQSInfo();
        si.filename = Fixture.archive(tmp.resolve("s.siqa"), source).toString();
        si.name = "r0.siqs";
        si.type = SIQSInfo.TYPE_ARCHIVE;
        validator = new Validator();
        validator.loadSource(si);
        validator.validate(new StPathSpec(install.toString()));
        results = validator.getResults();
        rows = new LinkedHashMap<>();
        for (SummaryInfo row : results.summarize(new StPathSpec(install.toString()), validator)) {
            rows.put(row.attribute, row.value);
        }
    }

    @Test
    void revisionInfoAndSourceParsing() throws Exception {
        SIQSInfo si = new SIQSInfo();
        Validator.getRevisionInfo(new BufferedReader(new FileReader(Fixture.write(tmp.resolve("h.siqs"), source()).toFile())), si);
        assertEquals("rev", si.desc);
        assertEquals("5 Jan 2017", si.date);
        assertEquals("1.0", si.siqs_version);
        Validator.getRevisionInfo(new BufferedReader(new FileReader(Fixture.write(tmp.resolve("none.siqs"), "SIQS\tx\nEND\n").toFile())), si);
        assertEquals("", si.desc, "a source without revision tags reads to its end");

        // Adds a REQ line after END and a starred REQ line; the expected progress of 6 means
        // neither of them is checked.
        run(source().replace("END\n", "END\nREQ\tafter-end.txt\t0123\n")
                .replace("* made-up", "*REQ\tcommented.txt\t0123\n* made-up"));
        assertEquals(6, validator.getProgressEnd());
        assertEquals(6, validator.getProgress());
        assertTrue(validator.isValidSIQS());
        // The expected path is built with "/" separators, so this assertion assumes a Unix-style
        // file separator.
        assertEquals(install + "/ado/base/a/append.ado", results.getAt(3).getPath());
        assertTrue(results.getAt(3).isMd5Matched());
    }

    @Test
    void summaryCountsAndPasses() throws Exception {
        String source = source();
        run(source);
        assertTrue(results.getPassed());
        assertEquals("Checked: 2; Passed: 2; Failed: 0", rows.get("Executable files"));
        assertEquals("Passed (456)", rows.get("Compile"));

        // Spoiling stata.msg makes the optional file a bad match, while deleting anova.ado makes a
        // required file missing; the two failures are counted in separate rows.
        Fixture.spoil(install.resolve("stata.msg"));
        Files.delete(install.resolve("ado/base/a/anova.ado"));
        run(source);
        assertFalse(results.getPassed());
        assertEquals("Checked: 2; Passed: 1; Failed: 1 (Bad Match: 0; Missing: 1)", rows.get("Required files"));
        assertEquals("Checked: 1; Passed: 0; Failed: 1 (Bad Match: 1)", rows.get("Optional files"));

        // With no executables, Checked is 0 but Failed is 1: the missing executable is one
        // failure, and the compile check fails because there is no file to read.
        Files.delete(install.resolve("stata"));
        Files.delete(install.resolve("stata-se"));
        Files.delete(install.resolve("ado/base/update"));
        run(source);
        assertEquals("Checked: 0; Passed: 0; Failed: 1 (Bad Match: 0; Missing: 1)", rows.get("Executable files"));
        assertEquals("Failed (456)", rows.get("Compile"));
        assertEquals("Missing/Failed (5 Jan 2017)", rows.get("Ado Date"));
    }

    @Test
    void compileMismatchAloneFails() throws Exception {
        // The number ends in a NUL, the form getCompileNumber cuts at, so 999 is read and differs
        // from the source's 456.
        Fixture.write(install.resolve("stata-se"), "stata-se\nCompile number 999\0\n");
        run(source());
        assertFalse(results.getPassed());
        assertEquals("Checked: 2; Passed: 2; Failed: 0", rows.get("Executable files"));
        assertEquals("Failed (456)", rows.get("Compile"));
        run(source().replace("COMPILE\t456\n", ""));
        assertTrue(results.getPassed(), "a source without a compile number checks none");
        assertEquals(null, rows.get("Compile"));
        // The bare "Compile number" line gives an empty value without an index error, and the
        // later line overrides it.
        Fixture.write(install.resolve("stata-se"), "stata-se\nCompile number\nCompile number 999\n");
        run(source());
        assertEquals("Failed (456)", rows.get("Compile"), "a number without a NUL runs to the line's end");
    }

    @Test
    void resultColumnTellsPassedFailedMissingAndNotApplicable() {
        // The table model is built on the Swing event thread through Gui.onEdt.
        MainFrame.DetailTableModel model = Gui.onEdt(() -> new MainFrame().new DetailTableModel());
        Results r = new Results();
        // The expected readings show that a missing type 1 row reads Failed, a missing type 2 row
        // reads Missing, and a missing type 3 row reads N/A.
        r.addResult(new Result(1, false, false, "req-missing", new Md5MatchList(), ""));
        r.addResult(new Result(2, true, true, "exe-good", new Md5MatchList(), "x"));
        r.addResult(new Result(2, false, false, "exe-missing", new Md5MatchList(), ""));
        r.addResult(new Result(3, true, false, "opt-bad", new Md5MatchList(), "x"));
        r.addResult(new Result(3, false, false, "opt-missing", new Md5MatchList(), ""));
        model.setData(r);
        assertEquals("Failed", model.getValueAt(0, 1));
        assertEquals("Passed", model.getValueAt(1, 1));
        assertEquals("Missing", model.getValueAt(2, 1));
        assertEquals("Failed", model.getValueAt(3, 1));
        assertEquals("N/A", model.getValueAt(4, 1));
        // The executable count is read when the cell is read, so changing it alone turns the
        // missing type 2 row into N/A.
        r.m_exeCount = 1;
        assertEquals("N/A", model.getValueAt(2, 1));
    }

    @Test
    void pathRules() {
        assertEquals("/a/b", Util.trimPath("/a/b//"));
        assertEquals("/a/b/", Util.makeDirPath("/a/b\\"));
        assertEquals("", Util.makeDirPath("//"));
        assertEquals("a/b/", Util.filePathToPath("a/b/c.txt"));
        assertEquals("a/b/c", Util.pathToOsPath("a\\b\\c"));
        assertEquals(install + "/ado/base/", new StPathSpec(install + "/").getAdoBaseDir());
        assertTrue(Util.isValidStataDir(install.toString()));
        assertFalse(Util.isValidStataDir(tmp.toString()));
    }

    @Test
    void downloadNameAndPathFollowTheNewestInstalledVersion() throws Exception {
        assertEquals("support/iq/st18/", Util.getDLPath(install.toString()));
        assertEquals("stata18_linux64.siqa", Util.getDLName(install.toString()));
        // With markers for 17, 18 and 18.5 all present, the newest one decides both the path and
        // the name.
        Fixture.write(install.resolve("isstata.185"), "");
        Fixture.write(install.resolve("isstata.170"), "");
        assertEquals("support/iq/st18.5/", Util.getDLPath(install.toString()));
        assertEquals("statanow18_linux64.siqa", Util.getDLName(install.toString()));
        // The temp directory has no marker, so both calls fall back to the newest entry.
        assertEquals("support/iq/st18.5/", Util.getDLPath(tmp.toString()));
        assertEquals("statanow18_linux64.siqa", Util.getDLName(tmp.toString()));
    }
}
