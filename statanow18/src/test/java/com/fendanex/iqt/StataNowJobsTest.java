/*
 * Drives the tool's main window end to end under JUnit 5. Before each test it builds a fake
 * install and a one-revision source file in a fresh temporary directory, opens a visible MainFrame
 * on the event thread, and looks up its controls by their field names. Most tests set the install
 * directory, source and revision through ready(), start a run with the Run Test button, and wait
 * for the pass/fail label before reading the summary and detail table models. Swing state is
 * touched through Gui.onEdt or Gui.later, and Gui.closeAll runs after each test.
 */
package com.fendanex.iqt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fendanex.qualcheck.ProgressDialog;
import com.fendanex.testing.Fixture;
import com.fendanex.testing.Gui;
import com.fendanex.testing.Printer;
import com.sun.net.httpserver.HttpServer;

/**
 * Each job of the StataNow 18 edition, driven through MainFrame and the windows it opens.
 */
class StataNowJobsTest {

    /**
     * Executable names written into the fake install and listed in the source; these three give
     * the asserted edition string "BE, MP, SE" and the count "Checked: 3".
     */
    static final String[] EXES = { "stata", "stata-se", "stata-mp" };
    /**
     * Written into both the install and the source, so the Ado Date check passes unless a test
     * points the run at a base with another date.
     */
    static final String ADO_DATE = "5 Jan 2017";

    /**
     * JUnit creates a new directory for each test; the install, sources, exports and downloads all
     * live under it.
     */
    @TempDir
    Path tmp;
    Path install;
    Path source;
    MainFrame frame;
    /**
     * These controls are fetched by their field names in MainFrame, so renaming one of those
     * fields breaks every test at setup.
     */
    JTextField installDir;
    JTextField baseDir;
    JTextField sourceField;
    JComboBox<String> revision;
    AbstractButton runTest;
    JLabel passFail;

    @BeforeEach
    void open() throws Exception {
        // The source is generated from this same install, so the file list and ado date it records
        // match what the run checks.
        install = Fixture.install(tmp.resolve("statanow18"), "isstata.180", ADO_DATE, EXES);
        source = Fixture.write(tmp.resolve("rev.siqs"), Fixture.source(install, "1.0", "18 rev A", ADO_DATE, EXES));
        // The frame is built and shown on the event dispatch thread, and the lambda's return value
        // becomes the test's frame.
        frame = Gui.onEdt(() -> {
            MainFrame f = new MainFrame();
            f.setVisible(true);
            return f;
        });
        installDir = Gui.field(frame, "m_edtInstallDir");
        baseDir = Gui.field(frame, "m_edtBaseDir");
        sourceField = Gui.field(frame, "m_edtSIQS");
        revision = Gui.field(frame, "m_cbxRevision");
        runTest = Gui.field(frame, "m_btnExecute");
        passFail = Gui.field(frame, "m_lblPassFail");
    }

    @AfterEach
    void close() {
        Gui.closeAll();
    }

    /**
     * Index 1 is the first real revision; index 0 acts as a placeholder, and selecting it disables
     * Run Test, as runTestNeedsDirectorySourceAndRevision shows.
     */
    private void ready() {
        Gui.onEdt(() -> {
            installDir.setText(install.toString());
            frame.setSourceFile(source.toString());
            revision.setSelectedIndex(1);
        });
    }

    /**
     * A passing run leaves the progress dialog open with its abort button relabelled "Finish"; the
     * test waits for that label, clicks it, then waits for the result label to show.
     */
    private void runPassing() {
        Gui.click(frame, "Run Test");
        ProgressDialog progress = Gui.window(ProgressDialog.class, d -> "Finish".equals(d.getAbortButton().getText()));
        Gui.click(progress, "Finish");
        Gui.await("the results", () -> passFail.isVisible());
    }

    /**
     * A failing run shows a message box instead of the Finish button, and that box must be
     * answered before the results become visible.
     */
    private void runFailing() {
        Gui.click(frame, "Run Test");
        Gui.answer("One or more of the qualification tests failed", "OK");
        Gui.await("the results", () -> passFail.isVisible());
    }

    private TableModel summary() {
        return Gui.onEdt(() -> ((javax.swing.JTable) Gui.field(frame, "m_summaryTable")).getModel());
    }

    private TableModel details() {
        return Gui.onEdt(() -> ((javax.swing.JTable) Gui.field(frame, "m_detailTable")).getModel());
    }

    /**
     * Column 0 labels carry a leading space and a trailing colon, so "Compile" matches "
     * Compile:"; returns the trimmed column 1 text, or null when no row has that label.
     */
    private String summary(String label) {
        TableModel model = summary();
        for (int i = 0; i < model.getRowCount(); i++) {
            if (model.getValueAt(i, 0).equals(" " + label + ":")) {
                return model.getValueAt(i, 1).toString().trim();
            }
        }
        return null;
    }

    private JMenu menu(int index) {
        return frame.getJMenuBar().getMenu(index);
    }

    @Test
    void stataDirectoryTypedOrBrowsedChecksTheInstall() {
        // A directory without the install is shown in red and leaves the ado base empty; browsing
        // to the real install turns it black and sets the base to the install path plus
        // "/ado/base/".
        Gui.onEdt(() -> installDir.setText(tmp.toString()));
        assertEquals(Color.red, installDir.getForeground());
        assertEquals("", baseDir.getText());
        Gui.click(frame, "Browse...");
        Gui.choose(install.toString(), null);
        assertEquals(Color.black, installDir.getForeground());
        assertEquals(install + "/ado/base/", baseDir.getText());
    }

    @Test
    void sourceGivesItsRevisionsNewestFirstOrItsError() throws Exception {
        // Starting through main with a path opens a second frame, so the test waits for the frame
        // that is not the one from setup; two items means the placeholder plus the file's one
        // revision.
        StataIQT.main(new String[] { source.toString() });
        MainFrame started = Gui.window(MainFrame.class, f -> f != frame);
        JComboBox<String> startedRevision = Gui.field(started, "m_cbxRevision");
        Gui.await("the start argument's revision", () -> startedRevision.getItemCount() == 2);
        assertEquals(source.toString(), ((JTextField) Gui.field(started, "m_edtSIQS")).getText());

        String newer = Fixture.source(install, "1.0", "18 rev B", "9 Mar 2018", EXES);
        // The archive is given the original source, an empty string and a newer revision; the list
        // then reads placeholder, rev B, rev A, so revisions come newest first.
        Path siqa = Fixture.archive(tmp.resolve("all.siqa"), Files.readString(source), "", newer);
        Gui.onEdt(() -> frame.setSourceFile(siqa.toString()));
        assertEquals(3, revision.getItemCount());
        assertEquals("18 rev B", revision.getItemAt(1));
        assertEquals("18 rev A", revision.getItemAt(2));

        Path older = Fixture.write(tmp.resolve("older.siqs"), Fixture.source(install, "0.9", "r", ADO_DATE, EXES));
        // Gui.later is used rather than onEdt because this call raises a message box that the test
        // answers from its own thread; a source made for the older tool version empties the
        // revision list.
        Gui.later(() -> frame.setSourceFile(older.toString()));
        Gui.answer("requires a previous version of this application", "OK");
        assertEquals(0, revision.getItemCount());

        Path corrupt = Fixture.write(tmp.resolve("corrupt.siqs"), "not a source\n");
        Gui.later(() -> frame.setSourceFile(corrupt.toString()));
        Gui.answer("There was an error reading the source file.", "OK");
        Path notZip = Fixture.write(tmp.resolve("broken.siqa"), "not a zip");
        Gui.later(() -> frame.setSourceFile(notZip.toString()));
        Gui.answer("There was an error reading the source archive.", "OK");
        // After an unreadable source and an unreadable archive, the revision box is disabled.
        assertFalse(revision.isEnabled());
    }

    @Test
    void runTestNeedsDirectorySourceAndRevision() {
        // Run Test needs all three inputs: the directory must be a valid install and a real
        // revision must be chosen, and each step below toggles just one of them.
        Gui.onEdt(() -> {
            installDir.setText(install.toString());
            frame.setSourceFile(source.toString());
        });
        assertFalse(runTest.isEnabled());
        Gui.onEdt(() -> revision.setSelectedIndex(1));
        assertTrue(runTest.isEnabled());
        Gui.onEdt(() -> installDir.setText(tmp.toString()));
        assertFalse(runTest.isEnabled());
        Gui.onEdt(() -> installDir.setText(install.toString()));
        assertTrue(runTest.isEnabled());
        Gui.onEdt(() -> revision.setSelectedIndex(0));
        assertFalse(runTest.isEnabled());
    }

    @Test
    void runTestFillsTheSummaryAndDetails() throws Exception {
        // The first, fourth and fifth "!"-separated fields of this license line reappear as the
        // serial number, name and organization in the summary.
        Fixture.write(install.resolve("stata.lic"), "501809000000!code!auth!Jane Doe!Acme Labs!check");
        ready();
        runPassing();
        assertSame(Gui.field(frame, "m_icoPassed"), passFail.getIcon());
        assertEquals("501809000000", summary("Licensed serial number"));
        assertEquals("Jane Doe", summary("Licensed name"));
        assertEquals("Acme Labs", summary("Licensed organization"));
        assertEquals(source + " (siqs-test)", summary("Qualification source file"));
        assertEquals("BE, MP, SE", summary("Installed edition(s)"));
        assertEquals("Checked: 3; Passed: 3; Failed: 0", summary("Executable files"));
        assertEquals("Checked: 2; Passed: 2; Failed: 0", summary("Required files"));
        assertEquals("Passed (456)", summary("Compile"));
        assertEquals("Passed (" + ADO_DATE + ")", summary("Ado Date"));
        assertEquals(7, details().getRowCount());
        assertEquals("N/A", details().getValueAt(5, 1));

        // Spoiling one executable turns the result into the warning icon and counts it as a bad
        // match rather than a missing file.
        Fixture.spoil(install.resolve("stata-mp"));
        runFailing();
        assertSame(Gui.field(frame, "m_icoWarning"), passFail.getIcon());
        assertEquals("Checked: 3; Passed: 2; Failed: 1 (Bad Match: 1; Missing: 0)", summary("Executable files"));
    }

    @Test
    void abortStopsARunWhileItCountsTheFiles() throws Exception {
        // Progress must reach "Checking file 6 of 8" before Abort is clicked; the pipe is released
        // only after the dialog has closed, and Export stays disabled because the run produced no
        // results.
        Path pipe = Fixture.pipe(install, source);
        ready();
        Gui.click(frame, "Run Test");
        ProgressDialog progress = Gui.window(ProgressDialog.class, d -> true);
        Gui.awaitLabel(progress, "Checking file 6 of 8");
        Gui.click(progress, "Abort");
        Gui.await("the progress dialog to close", () -> !progress.isShowing());
        Fixture.release(pipe);
        assertFalse(((AbstractButton) Gui.field(frame, "m_btnExport")).isEnabled());
    }

    @Test
    void advancedViewRunsWithTheTypedAdoBase() throws Exception {
        // The typed base holds a different update date, so the Ado Date check fails while still
        // reporting the expected ADO_DATE, and the summary shows the base path with a trailing
        // slash.
        Path otherAdo = tmp.resolve("otherado");
        Fixture.write(otherAdo.resolve("update"), "1 Feb 2019\n");
        Fixture.write(otherAdo.resolve("a/anova.ado"), "anova.ado");
        Fixture.write(otherAdo.resolve("a/append.ado"), "append.ado");
        // "Advanced" shows the ado base row and makes it editable; "Standard" hides it again.
        Gui.menu(menu(1), "Advanced");
        Gui.await("the ado base row", () -> baseDir.isShowing() && baseDir.isEditable());
        ready();
        Gui.onEdt(() -> baseDir.setText(otherAdo.toString()));
        runFailing();
        assertEquals(otherAdo + "/", summary("Ado base path"));
        assertEquals("Failed (" + ADO_DATE + ")", summary("Ado Date"));
        Gui.menu(menu(1), "Standard");
        Gui.await("the ado base row to hide", () -> !baseDir.isShowing());
    }

    @Test
    void exportWritesPdfAndCsvAndAsksBeforeReplacing() throws Exception {
        ready();
        runPassing();
        Gui.click(frame, "Export...");
        // The chooser is given "report" without an extension, and the chosen format adds ".pdf";
        // the text checks confirm the tables are drawn in black and that the digest of stata-mp
        // appears.
        Gui.choose(tmp.resolve("report").toString(), "Portable Document Format");
        Gui.answer("Export complete.", "OK");
        Path pdf = tmp.resolve("report.pdf");
        assertTrue(Files.readString(pdf, StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        String text = Fixture.pdfText(pdf);
        assertTrue(text.contains("(Stata Installation (Summary)) Tj"), text);
        assertTrue(text.contains("0.0 0.0 0.0 rg"), "the tables are drawn in black");
        assertTrue(text.contains(Fixture.md5(install.resolve("stata-mp"))));

        Gui.menu(Gui.field(frame, "m_mnuExport"), "Summary only");
        Gui.choose(tmp.resolve("summary").toString(), "Comma Separated Values");
        Gui.answer("Export complete.", "OK");
        List<String> lines = Files.readAllLines(tmp.resolve("summary.csv"));
        // "Summary only" gives exactly one CSV line per summary row.
        assertEquals(summary().getRowCount(), lines.size());

        Gui.menu(Gui.field(frame, "m_mnuExport"), "Full report");
        Gui.choose(tmp.resolve("summary.csv").toString(), "Comma Separated Values");
        // Choosing the existing CSV asks before replacing it, and answering "No" must leave its
        // lines unchanged.
        Gui.answer("summary.csv already exists.", "No");
        assertEquals(lines, Files.readAllLines(tmp.resolve("summary.csv")));
    }

    @Test
    void summaryAndFailuresExportKeepsOnlyFailedRows() throws Exception {
        Fixture.spoil(install.resolve("stata.msg"));
        ready();
        runFailing();
        Gui.menu(Gui.field(frame, "m_mnuExport"), "Summary and failures");
        Gui.choose(tmp.resolve("failures.csv").toString(), "Comma Separated Values");
        Gui.answer("Export complete.", "OK");
        List<String> lines = Files.readAllLines(tmp.resolve("failures.csv"));
        // With stata.msg spoiled, "Summary and failures" adds just one row beyond the summary, the
        // failed file with its quoted path and status.
        assertEquals(summary().getRowCount() + 1, lines.size());
        assertTrue(lines.get(lines.size() - 1).startsWith("\"" + install + "/stata.msg\",\"Failed\""));
    }

    @Test
    void printSendsTheReportToAPrinterWithoutAPdfExportFirst() {
        ready();
        runPassing();
        Gui.menu(Gui.field(frame, "m_mnuPrint"), "Summary only");
        JDialog dialog = Gui.window(JDialog.class, d -> Gui.button(d, "Print") != null);
        // The cutoff is set two seconds before the click, so a print job stamped just before the
        // click still counts.
        long asked = System.currentTimeMillis() - 2000;
        Gui.click(dialog, "Print");
        Gui.await("the printed report", () -> Printer.printedSince(asked, "StataIQ_Report"));
    }

    @Test
    void downloadSavesTheSourceOrShowsTheError() throws Exception {
        Gui.onEdt(() -> installDir.setText(install.toString()));
        Path served = Fixture.archive(tmp.resolve("served.siqa"), Files.readString(source));
        // A local HTTP server answers on the port and path the dialog builds from the install, so
        // the download runs without a network.
        HttpServer server = Fixture.serve(18732, "/support/iq/st18/1.0/stata18_linux64.siqa", served);
        try {
            DownloadSIQS dialog = openDownload("downloaded");
            assertTrue(Gui.onEdt(() -> Gui.find(dialog.getContentPane(), JLabel.class,
                    l -> "file: stata18_linux64.siqa".equals(l.getText())) != null));
            Gui.click(dialog, "Download now");
            Gui.await("the download", () -> Gui.button(dialog, "Close") != null);
            Gui.click(dialog, "Close");
            Gui.await("the source field", () -> sourceField.getText().endsWith("downloaded.siqa"));
            assertEquals(Fixture.md5(served), Fixture.md5(tmp.resolve("downloaded.siqa")));
            // After the download, the saved file feeds the source field, and its single revision
            // gives two list items.
            assertEquals(2, revision.getItemCount());
        } finally {
            server.stop(0);
        }
        // With the server stopped, a second download reports an error and the source field keeps
        // the earlier file.
        DownloadSIQS dialog = openDownload("again");
        Gui.click(dialog, "Download now");
        Gui.answer("An error occurred while downloading the file.", "OK");
        Gui.await("the dialog to close", () -> !dialog.isShowing());
        assertTrue(sourceField.getText().endsWith("downloaded.siqa"));
    }

    private DownloadSIQS openDownload(String name) {
        JLabel link = Gui.field(frame, "m_lblLinkDownload");
        // The click is posted through Gui.later because it opens a dialog, and the test then looks
        // the dialog up as a window.
        Gui.later(() -> link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
        DownloadSIQS dialog = Gui.window(DownloadSIQS.class, d -> true);
        assertTrue(Gui.onEdt(() -> Gui.find(dialog.getContentPane(), JLabel.class,
                l -> "from: http://127.0.0.1:18732/support/iq/st18/1.0/".equals(l.getText())) != null));
        // The first text field in the dialog takes the target path without an extension; the
        // download adds ".siqa".
        Gui.onEdt(() -> Gui.find(dialog.getContentPane(), JTextField.class, f -> true)
                .setText(tmp.resolve(name).toString()));
        return dialog;
    }

    @Test
    void helpAboutAndExit() throws Exception {
        // Menu index 2 holds Help and About, and index 0 holds Exit; after Exit, the frame must no
        // longer be displayable.
        Gui.menu(menu(2), "Stata IQT Help");
        HelpBrowser help = Gui.window(HelpBrowser.class, h -> true);
        Gui.browseHelp(help);

        Gui.menu(menu(2), "About");
        AboutDialog about = Gui.window(AboutDialog.class, a -> true);
        assertTrue(Gui.onEdt(() -> Gui.find(about.getContentPane(), JLabel.class,
                l -> l.getText() != null && l.getText().contains("1.8.5")) != null));
        Gui.click(about, "OK");
        Gui.await("About to close", () -> !about.isShowing());

        Gui.menu(menu(0), "Exit");
        Gui.await("the window to close", () -> !frame.isDisplayable());
    }

    @Test
    void standaloneStartsOpenTheirWindows() {
        // Each class's own main opens a window on its own; a DownloadSIQS started this way is
        // owned by a JFrame.
        MainFrame.main(new String[0]);
        Gui.window(MainFrame.class, f -> f != frame);
        DownloadSIQS.main(new String[0]);
        Gui.window(DownloadSIQS.class, d -> d.getOwner() instanceof JFrame);
        HelpBrowser.main(new String[0]);
        Gui.window(HelpBrowser.class, h -> true);
    }
}
