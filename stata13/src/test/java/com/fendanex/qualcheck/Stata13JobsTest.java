/*
 * Runs each user-facing job of the Stata 13 qualification tool end to end. Each test builds a
 * made-up install and qualification source in its own temporary folder, opens a real MainFrame,
 * and clicks through it and the dialogs it opens. open() sets up the fixture and shows the frame
 * before each test, and close() disposes every window after it. The helper ready() fills the
 * inputs, runPassing() or runFailing() then runs the check until results show, and summary() reads
 * values back out of the summary table. Swing changes go through Gui.onEdt, and actions that open
 * modal dialogs go through Gui.later or Gui.click, so the test thread stays free to answer those
 * dialogs.
 */
package com.fendanex.qualcheck;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fendanex.testing.Fixture;
import com.fendanex.testing.Gui;
import com.fendanex.testing.Printer;
import com.sun.net.httpserver.HttpServer;

/**
 * Each job of the Stata 13 edition, driven through MainFrame and the windows it opens.
 */
class Stata13JobsTest {

    /**
     * Both executables are written into the install and listed in the source; the passing run
     * expects them reported as installed types "IC, SE" and counted as two executable files.
     */
    static final String[] EXES = { "stata", "stata-se" };

    /**
     * JUnit gives each test a fresh folder, so installs, sources and exported files never carry
     * over between tests.
     */
    @TempDir
    Path tmp;
    Path install;
    Path source;
    MainFrame frame;

    @BeforeEach
    void open() throws Exception {
        // Every fixture file holds its own name, so its checksum is known; the install also
        // carries the version marker, the ado date in ado/base/update, two ado files and
        // stata.msg.
        install = Fixture.install(tmp.resolve("stata13"), "isstata.130", "05-24-16", EXES);
        // The source lists the install's own checksums, so a run against the untouched install
        // passes; its single revision is "13.1 rev A".
        source = Fixture.write(tmp.resolve("rev.siqs"), Fixture.source(install, "1.0", "13.1 rev A", "05-24-16", EXES));
        // The frame is built and shown on the event thread and handed back to the test thread.
        frame = Gui.onEdt(() -> {
            MainFrame f = new MainFrame();
            f.setVisible(true);
            return f;
        });
    }

    @AfterEach
    void close() {
        // Disposing every window, including dialogs that a failed test left open, keeps them from
        // being matched by Gui.window in the next test.
        Gui.closeAll();
    }

    /**
     * Index 1 is chosen because index 0 of the revision box is the "<Select your
     * installation-revision level>" prompt, which leaves Run Test disabled.
     */
    private void ready() {
        Gui.onEdt(() -> {
            frame.stataDirField.setText(install.toString());
            frame.setSourcePath(source.toString());
            frame.revisionCombo.setSelectedIndex(1);
        });
    }

    /**
     * A passing run shows no message box: the progress dialog's Abort button reads Finish when
     * checking ends, and the status icon appears only after Finish is clicked.
     */
    private void runPassing() {
        Gui.click(frame, "Run Test");
        ProgressDialog progress = Gui.window(ProgressDialog.class, d -> "Finish".equals(d.getAbortButton().getText()));
        Gui.click(progress, "Finish");
        Gui.await("the results", () -> frame.statusIconLabel.isVisible());
    }

    /**
     * A failing run reports through a message box, which must be answered before the status icon
     * becomes visible.
     */
    private void runFailing() {
        Gui.click(frame, "Run Test");
        Gui.answer("One or more of the qualification tests failed", "OK");
        Gui.await("the results", () -> frame.statusIconLabel.isVisible());
    }

    /**
     * Matches the first column against the label with a leading space and trailing colon, e.g. "
     * User:", and returns the trimmed second column, or null when no row has that label.
     */
    private String summary(String label) {
        return Gui.onEdt(() -> {
            for (int i = 0; i < frame.summaryModel.getRowCount(); i++) {
                if (frame.summaryModel.getValueAt(i, 0).equals(" " + label + ":")) {
                    return frame.summaryModel.getValueAt(i, 1).toString().trim();
                }
            }
            return null;
        });
    }

    @Test
    void stataDirectoryTypedOrBrowsedChecksTheInstall() {
        // The bare temp folder has no version marker, so the field turns red and no ado base path
        // is derived.
        Gui.onEdt(() -> frame.stataDirField.setText(tmp.toString()));
        assertEquals(Color.red, frame.stataDirField.getForeground());
        assertEquals("", frame.adoBaseField.getText());

        Gui.click(frame, "Browse...");
        // A null filter leaves the chooser's filter as it is; picking the install turns the field
        // black and derives the ado base as the install path plus /ado/base/.
        Gui.choose(install.toString(), null);
        assertEquals(install.toString(), frame.stataDirField.getText());
        assertEquals(Color.black, frame.stataDirField.getForeground());
        assertEquals(install + "/ado/base/", frame.adoBaseField.getText());
    }

    @Test
    void sourceGivesItsRevisionsOrItsError() throws Exception {
        // Starting with a source path as the argument opens a second MainFrame, which is told
        // apart from the test's own frame by identity.
        Main.main(new String[] { source.toString() });
        MainFrame started = Gui.window(MainFrame.class, f -> f != frame);
        // Two items are the prompt plus the one revision of rev.siqs; loading may finish after the
        // window shows, hence the wait.
        Gui.await("the start argument's revision", () -> started.revisionCombo.getItemCount() == 2);
        assertEquals(source.toString(), started.sourceField.getText());
        assertEquals("13.1 rev A", started.revisionCombo.getItemAt(1));

        String second = Fixture.source(install, "1.0", "13.1 rev B", "05-24-16", EXES);
        // The archive has three entries with an empty one in the middle, and three combo items are
        // expected: the prompt plus two revisions, so the empty entry adds none.
        Path siqa = Fixture.archive(tmp.resolve("all.siqa"), Files.readString(source), "", second);
        Gui.onEdt(() -> frame.setSourcePath(siqa.toString()));
        assertEquals(3, frame.revisionCombo.getItemCount());
        assertEquals("<Select your installation-revision level>", frame.revisionCombo.getItemAt(0));
        assertTrue(frame.revisionCombo.isEnabled());

        Path newer = Fixture.write(tmp.resolve("newer.siqs"), Fixture.source(install, "2.0", "r", "05-24-16", EXES));
        // The version error opens a modal message box, so the call is queued with Gui.later, which
        // does not wait for the box the way Gui.onEdt would.
        Gui.later(() -> frame.setSourcePath(newer.toString()));
        Gui.answer("requires a newer version of this application", "OK");
        assertEquals(0, frame.revisionCombo.getItemCount());
        assertFalse(frame.revisionCombo.isEnabled());

        Gui.onEdt(() -> frame.setSourcePath(source.toString()));
        // Typing an x before rev.siqs turns the field's path into xrev.siqs, which this line fills
        // with text that is not a source, so reading fails while the user types.
        Fixture.write(tmp.resolve("xrev.siqs"), "not a source\n");
        Gui.later(() -> {
            // The caret is placed just before the file name, where the inserted x lands.
            frame.sourceField.setCaretPosition(source.toString().length() - "rev.siqs".length());
            frame.sourceField.replaceSelection("x");
        });
        Gui.answer("There was an error reading the source file.", "OK");
        assertEquals(Color.red, frame.sourceField.getForeground(), "typed from a good source to a corrupt one");
        // A .siqa path that is not a zip gives the archive error rather than the source-file
        // error, and it leaves the revision box empty.
        Path notZip = Fixture.write(tmp.resolve("broken.siqa"), "not a zip");
        Gui.later(() -> frame.setSourcePath(notZip.toString()));
        Gui.answer("There was an error reading the source archive.", "OK");
        assertEquals(0, frame.revisionCombo.getItemCount());
    }

    @Test
    void runTestNeedsDirectorySourceAndRevision() {
        // Run Test is enabled only while the directory is an install, the source reads and a real
        // revision is chosen; each step below breaks or restores one of the three.
        Gui.onEdt(() -> {
            frame.stataDirField.setText(install.toString());
            frame.setSourcePath(source.toString());
        });
        assertFalse(frame.runTestButton.isEnabled());
        Gui.onEdt(() -> frame.revisionCombo.setSelectedIndex(1));
        assertTrue(frame.runTestButton.isEnabled());
        Gui.onEdt(() -> frame.stataDirField.setText(tmp.toString()));
        assertFalse(frame.runTestButton.isEnabled());
        Gui.onEdt(() -> frame.stataDirField.setText(install.toString()));
        assertTrue(frame.runTestButton.isEnabled());
        Gui.onEdt(() -> frame.revisionCombo.setSelectedIndex(0));
        assertFalse(frame.runTestButton.isEnabled());
        Gui.onEdt(() -> frame.revisionCombo.setSelectedIndex(1));
        // A path to a file that does not exist counts as no source, even though a revision was
        // selected before.
        Gui.onEdt(() -> frame.setSourcePath(tmp.resolve("gone.siqs").toString()));
        assertFalse(frame.runTestButton.isEnabled());
    }

    @Test
    void runTestFillsTheSummaryAndDetailsOfAPassingInstall() throws Exception {
        // The licence line is split on '!'; the test expects the first field as serial number, the
        // fourth as name and the fifth as organization.
        Fixture.write(install.resolve("stata.lic"), "301306210000!code!auth!Jane Doe!Acme Labs!check");
        ready();
        runPassing();
        assertSame(frame.checkIcon, frame.statusIconLabel.getIcon());
        assertEquals(System.getProperty("user.name"), summary("User"));
        assertEquals("301306210000", summary("Licensed serial number"));
        assertEquals("Jane Doe", summary("Licensed name"));
        assertEquals("Acme Labs", summary("Licensed organization"));
        assertEquals(source + " (siqs-test)", summary("Qualification source file"));
        assertEquals("13.1 rev A", summary("Qualification source revision"));
        assertEquals(install + "/", summary("Installation path"));
        assertEquals("IC, SE", summary("Installed type(s)"));
        assertEquals("Checked: 2; Passed: 2; Failed: 0", summary("Executable files"));
        assertEquals("Checked: 2; Passed: 2; Failed: 0", summary("Required files"));
        // The source lists two optional files, but not-installed.txt is absent from the install
        // and is expected not to be counted as checked.
        assertEquals("Checked: 1; Passed: 1; Failed: 0", summary("Optional files"));
        // 456 is both the compile number written into the executables and the source's COMPILE
        // value.
        assertEquals("Passed (456)", summary("Compile"));
        assertEquals("Passed (05-24-16)", summary("Ado Date"));
        // Six rows are expected: two executables, two required ado files and two optional files,
        // in the order the source lists them.
        assertEquals(6, frame.resultsModel.getRowCount());
        assertEquals(install + "/stata", frame.resultsModel.getValueAt(0, 0));
        assertEquals("Passed", frame.resultsModel.getValueAt(0, 1));
        assertEquals(Fixture.md5(install.resolve("stata")), frame.resultsModel.getValueAt(0, 3));
        assertTrue(frame.exportButton.isEnabled() && frame.printButton.isEnabled());
        // With nothing failed, the summary-and-failures export stays disabled.
        assertFalse(frame.exportSummaryFailuresItem.isEnabled());
    }

    @Test
    void runTestWarnsOfAFailure() throws Exception {
        // One appended byte breaks the checksum of anova.ado, a Bad Match rather than a Missing
        // file; it is results row 2, after the two executables.
        Fixture.spoil(install.resolve("ado/base/a/anova.ado"));
        ready();
        runFailing();
        assertSame(frame.warningIcon, frame.statusIconLabel.getIcon());
        assertEquals("Checked: 2; Passed: 1; Failed: 1 (Bad Match: 1; Missing: 0)", summary("Required files"));
        assertEquals("Failed", frame.resultsModel.getValueAt(2, 1));
        assertTrue(frame.exportSummaryFailuresItem.isEnabled());
    }

    @Test
    void abortStopsARunWhileItCountsTheFiles() throws Exception {
        // The source gains a named pipe as a seventh listed file, and reading it blocks the run,
        // so Abort can be pressed while the count is still under way.
        Path pipe = Fixture.pipe(install, source);
        ready();
        Gui.click(frame, "Run Test");
        ProgressDialog progress = Gui.window(ProgressDialog.class, d -> true);
        Gui.awaitLabel(progress, "Checking file 5 of 7");
        Gui.click(progress, "Abort");
        Gui.await("the progress dialog to close", () -> !progress.isShowing());
        // Writing to the pipe ends the blocked read, so the run's reader does not stay stuck after
        // the test.
        Fixture.release(pipe);
        // An aborted run leaves no results, so the summary is empty and export stays off.
        assertFalse(frame.exportButton.isEnabled());
        assertEquals(0, frame.summaryModel.getRowCount());
    }

    @Test
    void advancedViewRunsWithTheTypedAdoBase() throws Exception {
        Path otherAdo = tmp.resolve("otherado");
        // The other ado base holds the same file contents as the install's, so required files
        // pass, but its update date differs from the source's, which fails the Ado Date check and
        // the run.
        Fixture.write(otherAdo.resolve("update"), "01-01-99\n");
        Fixture.write(otherAdo.resolve("a/anova.ado"), "anova.ado");
        Fixture.write(otherAdo.resolve("a/append.ado"), "append.ado");
        // Menu 1 holds the Advanced and Standard views; Advanced shows the ado base row and makes
        // it editable.
        Gui.menu(frame.getJMenuBar().getMenu(1), "Advanced");
        Gui.await("the ado base row", () -> frame.adoBaseField.isShowing() && frame.adoBaseField.isEditable());
        ready();
        Gui.onEdt(() -> frame.adoBaseField.setText(otherAdo.toString()));
        runFailing();
        assertEquals(otherAdo + "/", summary("Ado base path"));
        assertEquals("Failed (05-24-16)", summary("Ado Date"));
        assertEquals("Checked: 2; Passed: 2; Failed: 0", summary("Required files"));
        Gui.menu(frame.getJMenuBar().getMenu(1), "Standard");
        Gui.await("the ado base row to hide", () -> !frame.adoBaseField.isShowing());
    }

    @Test
    void exportWritesPdfAndCsvAndAsksBeforeReplacing() throws Exception {
        ready();
        runPassing();
        Gui.click(frame, "Export...");
        // The extension comes from the chosen filter, so report becomes report.pdf.
        Gui.choose(tmp.resolve("report").toString(), "Portable Document Format");
        Gui.answer("Export complete.", "OK");
        Path pdf = tmp.resolve("report.pdf");
        // ISO-8859-1 maps each byte to one char, so the binary file can be read as text and its
        // %PDF header checked.
        assertTrue(Files.readString(pdf, java.nio.charset.StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        String text = Fixture.pdfText(pdf);
        assertTrue(text.contains("(Stata Installation (Summary)) Tj"), text);
        // Fixture.pdfText inflates the content streams, so drawing operators such as the rg fill
        // colour can be searched.
        assertTrue(text.contains("0.0 0.0 0.0 rg"), "the tables are drawn in black");
        assertTrue(text.contains("(Stata Installation (Details)) Tj"));
        assertTrue(text.contains(Fixture.md5(install.resolve("stata"))));

        Gui.menu(frame.exportMenu, "Summary only");
        Gui.choose(tmp.resolve("summary").toString(), "Comma Separated Values");
        Gui.answer("Export complete.", "OK");
        List<String> lines = Files.readAllLines(tmp.resolve("summary.csv"));
        assertEquals(frame.summaryModel.getRowCount(), lines.size());
        // Row 1 is the User row; each cell is quoted and keeps the leading space of the table
        // label.
        assertTrue(lines.get(1).startsWith("\" User:\",\" "));

        Gui.menu(frame.exportMenu, "Full report");
        Gui.choose(tmp.resolve("summary.csv").toString(), "Comma Separated Values");
        // Answering No must leave the earlier summary.csv untouched, which is checked by comparing
        // its lines.
        Gui.answer("summary.csv already exists.", "No");
        assertEquals(lines, Files.readAllLines(tmp.resolve("summary.csv")));

        // /dev/full accepts the open but fails writes for lack of space, which drives the export
        // into its incomplete-write message.
        Path full = Files.createSymbolicLink(tmp.resolve("full.csv"), Path.of("/dev/full"));
        Gui.menu(frame.exportMenu, "Summary only");
        Gui.choose(full.toString(), "Comma Separated Values");
        Gui.answer("full.csv already exists.", "Yes");
        Gui.answer("The file may not have written completely.", "OK");
        // The progress dialog must close even after a failed write.
        Gui.await("the progress dialog to close", () -> java.util.Arrays.stream(java.awt.Window.getWindows())
                .noneMatch(w -> w instanceof ProgressDialog && w.isShowing()));
    }

    @Test
    void exportOfSummaryAndFailuresKeepsOnlyFailedRows() throws Exception {
        // Only stata.msg fails, so the failures export holds the summary rows plus one detail row.
        Fixture.spoil(install.resolve("stata.msg"));
        ready();
        runFailing();
        Gui.menu(frame.exportMenu, "Summary and failures");
        Gui.choose(tmp.resolve("failures.csv").toString(), "Comma Separated Values");
        Gui.answer("Export complete.", "OK");
        List<String> lines = Files.readAllLines(tmp.resolve("failures.csv"));
        assertEquals(frame.summaryModel.getRowCount() + 1, lines.size());
        assertTrue(lines.get(lines.size() - 1).startsWith("\"" + install + "/stata.msg\",\"Failed\""));
    }

    @Test
    void printSendsTheReportToAPrinter() throws Exception {
        ready();
        runPassing();
        Gui.click(frame, "Print...");
        JDialog dialog = Gui.window(JDialog.class, d -> Gui.button(d, "Print") != null);
        // The start time is set two seconds before the click, so a job stamped just before it
        // still counts.
        long asked = System.currentTimeMillis() - 2000;
        Gui.click(dialog, "Print");
        Gui.await("the printed report", () -> Printer.printedSince(asked, "StataIQ_Report"));
    }

    @Test
    void downloadSavesTheSourceOrShowsTheError() throws Exception {
        Path served = Fixture.archive(tmp.resolve("served.siqa"), Files.readString(source));
        // The fixed loopback port and path must match what the dialog fetches for Linux (64-bit),
        // as its from: label checked below shows.
        HttpServer server = Fixture.serve(18731, "/support/iq/st13/1.0/stata13_linux64.siqa", served);
        try {
            DownloadSIQS dialog = openDownload();
            assertEquals("from: http://127.0.0.1:18731/support/iq/st13/1.0/", Gui.onEdt(
                    () -> Gui.find(dialog.getContentPane(), JLabel.class, l -> l.getText().startsWith("from:")).getText()));
            Gui.onEdt(() -> dialog.pathField.setText(tmp.resolve("downloaded").toString()));
            Gui.click(dialog, "Download now");
            // The Download now button turns into Close once the file is saved.
            Gui.await("the download", () -> "Close".equals(dialog.downloadButton.getText()));
            Gui.click(dialog, "Close");
            // Closing hands the saved path, with .siqa added, to the main frame, which loads its
            // single revision.
            Gui.await("the source field", () -> frame.sourceField.getText().endsWith("downloaded.siqa"));
            assertEquals(Fixture.md5(served), Fixture.md5(tmp.resolve("downloaded.siqa")));
            assertEquals(2, frame.revisionCombo.getItemCount());
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            server.stop(0);
        }
        // With the server gone, the same download fails, the dialog closes, and neither the main
        // frame's source nor any file changes.
        DownloadSIQS dialog = openDownload();
        Gui.onEdt(() -> dialog.pathField.setText(tmp.resolve("again").toString()));
        Gui.click(dialog, "Download now");
        Gui.answer("An error occurred while downloading the file.", "OK");
        Gui.await("the dialog to close", () -> !dialog.isShowing());
        assertTrue(frame.sourceField.getText().endsWith("downloaded.siqa"));
        assertFalse(Files.exists(tmp.resolve("again.siqa")));
    }

    private DownloadSIQS openDownload() {
        JLabel link = Gui.onEdt(() -> Gui.find(frame.getContentPane(), JLabel.class,
                l -> l.getText() != null && l.getText().contains("download qualification source")));
        // The link is a label, so a click event is sent to it directly; Gui.later keeps the modal
        // dialog it opens from blocking the test.
        Gui.later(() -> link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
        DownloadSIQS dialog = Gui.window(DownloadSIQS.class, d -> true);
        Gui.click(dialog, "Linux (64-bit)");
        // Choosing a platform enables the path field, which must happen before a path can be
        // typed.
        Gui.await("the file name", () -> dialog.pathField.isEnabled());
        return dialog;
    }

    @Test
    void helpAboutAndExit() throws Exception {
        // Menu 2 is Help and menu 0 is File.
        Gui.menu(frame.getJMenuBar().getMenu(2), "Stata IQT Help");
        HelpBrowser help = Gui.window(HelpBrowser.class, h -> true);
        Gui.browseHelp(help);

        Gui.menu(frame.getJMenuBar().getMenu(2), "About");
        AboutDialog about = Gui.window(AboutDialog.class, a -> true);
        assertTrue(Gui.onEdt(() -> Gui.find(about.getContentPane(), JLabel.class,
                l -> "Tool version: 1.2.0".equals(l.getText())) != null));
        Gui.click(about, "OK");
        Gui.await("About to close", () -> !about.isShowing());

        Gui.menu(frame.getJMenuBar().getMenu(0), "Exit");
        // Exit disposes the frame, so it is no longer displayable.
        Gui.await("the window to close", () -> !frame.isDisplayable());
    }

    @Test
    void standaloneStartsOpenTheirWindows() {
        // Each window class has its own main, which shows it without the main frame; the progress
        // dialog is expected to get a JFrame owner.
        ProgressDialog.main(new String[0]);
        assertNotSame(null, Gui.window(ProgressDialog.class, d -> d.getOwner() instanceof JFrame));
        DownloadSIQS.main(new String[0]);
        Gui.window(DownloadSIQS.class, d -> true);
        HelpBrowser.main(new String[0]);
        Gui.window(HelpBrowser.class, h -> true);
    }
}
