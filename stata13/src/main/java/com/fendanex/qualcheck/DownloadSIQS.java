/*
 * Runs a dialog that downloads a qualification source file. The caller sets the base location and
 * file name, or shows the platform panel so that a radio button picks the name; the user then
 * chooses a save path, and the download button hands baseUrl + fileName and that path to a
 * SiqsDownloader. A volatile int state decides what the download button and the window close do.
 * This class moves state from 0 to 1 when a download starts and from 2 to 3 on request, and
 * disposes the dialog in state 5. Each control gets its own listener object built with this
 * dialog.
 */
package com.fendanex.qualcheck;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

import com.fendanex.iqt.config.StataUtils;

public class DownloadSIQS extends JDialog {

    /**
     * Holds the download phase that the button and close handlers read. This class writes 1 on
     * start and 3 on an abort request, and volatile makes a write by one thread visible to reads
     * on another.
     */
    volatile int state = 0;
    String sourceName = "";
    boolean complete;
    /**
     * Field initializers run before the constructor body, so the downloader is built with this
     * dialog before initComponents has created any control.
     */
    final SiqsDownloader downloader = new SiqsDownloader(this);
    /**
     * onDownload joins this to fileName with no separator, so the base must carry its own trailing
     * slash: a base ending in '/' plus 'stata13_linux64.siqa' gives the full location.
     */
    String baseUrl = "";
    /**
     * Also seeds the suggested name in the file chooser opened by onBrowse.
     */
    private String fileName = "";
    private ButtonGroup platformGroup;
    JButton downloadButton;
    JButton browseButton;
    JTextField pathField;
    private JLabel headerLabel;
    private JLabel fileLabel;
    private JLabel saveAsLabel;
    private JLabel fromLabel;
    private JPanel platformPanel;
    JProgressBar progressBar;
    private JRadioButton linux32Button;
    private JRadioButton linux32LegacyButton;
    private JRadioButton linux64Button;
    private JRadioButton linux64LegacyButton;
    private JRadioButton solaris64SparcButton;
    private JRadioButton solaris64X86Button;

    /**
     * With modal true, making the dialog visible blocks the caller until the dialog is disposed.
     */
    public DownloadSIQS(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // The platform panel stays hidden until showPlatformPanel, and packing again sizes the
        // dialog without it.
        this.platformPanel.setVisible(false);
        pack();
    }

    /**
     * Hands out sourceName only while complete is false; once complete is set, the result is an
     * empty string.
     */
    public String getSourceName() {
        if (!this.complete) {
            return this.sourceName;
        }
        return "";
    }

    /**
     * Call this before a download starts, because onDownload reads baseUrl at that moment. The
     * label shows the value exactly as given.
     */
    public void setFrom(String path) {
        this.baseUrl = path;
        this.fromLabel.setText(String.format("from: %s", this.baseUrl));
    }

    public void setFileName(String filename) {
        this.fileName = filename;
        this.fileLabel.setText(String.format("file: %s", this.fileName));
    }

    /**
     * Turns the dialog into a platform chooser. The save-path controls stay disabled until a
     * platform button sets a file name and enables them again, and pack grows the dialog to fit
     * the panel.
     */
    public void showPlatformPanel() {
        this.platformPanel.setVisible(true);
        this.browseButton.setEnabled(false);
        this.pathField.setEnabled(false);

        pack();
    }

    /**
     * The listeners are built first, and each is given this dialog. The controls are then created,
     * labelled, wired and laid out, and the path field's document listener is attached at the end.
     */
    private void initComponents() {
        DownloadCloseAdapter closeAdapter = new DownloadCloseAdapter(this);
        BrowseActionListener browseActionListener =
                new BrowseActionListener(this);
        DownloadButtonListener optionsActionListener =
                new DownloadButtonListener(this);

        this.platformGroup = new ButtonGroup();
        this.headerLabel = new JLabel();
        this.fileLabel = new JLabel();
        this.fromLabel = new JLabel();
        this.browseButton = new JButton();
        this.progressBar = new JProgressBar();
        this.pathField = new JTextField();
        this.downloadButton = new JButton();
        this.platformPanel = new JPanel();
        this.linux32Button = new JRadioButton();
        this.linux64Button = new JRadioButton();
        this.linux64LegacyButton = new JRadioButton();
        this.linux32LegacyButton = new JRadioButton();
        this.solaris64SparcButton = new JRadioButton();
        this.solaris64X86Button = new JRadioButton();
        this.saveAsLabel = new JLabel();

        // The title-bar close does nothing by itself, so closing is left to the window listener
        // registered just below. This lets the state checks keep the dialog open during a
        // download.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("File download");
        setResizable(false);
        addWindowListener(closeAdapter);
        this.headerLabel.setText(
                "Download the latest available qualification source file...");

        this.fileLabel.setText("file:");

        this.fromLabel.setText("from:");

        this.browseButton.setText("Browse...");
        // Null sizes make the button fall back to the sizes its look and feel computes.
        this.browseButton.setMaximumSize(null);
        this.browseButton.setMinimumSize(null);
        this.browseButton.setPreferredSize(null);
        this.browseButton.addActionListener(browseActionListener);

        this.downloadButton.setText("Download now");
        this.downloadButton.setActionCommand("Down");
        // The button starts disabled, and no method in this class enables it.
        this.downloadButton.setEnabled(false);
        this.downloadButton.addActionListener(optionsActionListener);

        this.platformPanel.setBorder(BorderFactory.createTitledBorder(
                "Choose platform"));

        // The ButtonGroup allows only one platform to be selected at a time and starts with none
        // selected, so no file name is set until the user picks one.
        this.platformGroup.add(this.linux32Button);
        this.linux32Button.setText("Linux (32-bit)");
        this.linux32Button.addActionListener(
                new Linux32Listener(this));

        this.platformGroup.add(this.linux64Button);
        this.linux64Button.setText("Linux (64-bit)");
        this.linux64Button.addActionListener(
                new Linux64Listener(this));

        this.platformGroup.add(this.linux64LegacyButton);
        this.linux64LegacyButton.setText("Linux (64-bit legacy build)");
        this.linux64LegacyButton.addActionListener(
                new Linux64LegacyListener(this));

        this.platformGroup.add(this.linux32LegacyButton);
        this.linux32LegacyButton.setText("Linux (32-bit legacy build)");
        this.linux32LegacyButton.addActionListener(
                new Linux32LegacyListener(this));

        this.platformGroup.add(this.solaris64SparcButton);
        this.solaris64SparcButton.setText("Solaris (64-bit SPARC)");
        this.solaris64SparcButton.addActionListener(
                new Solaris64Listener(this));

        this.platformGroup.add(this.solaris64X86Button);
        this.solaris64X86Button.setText("Solaris (64-bit x86-64)");
        this.solaris64X86Button.addActionListener(
                new Solaris64X86Listener(this));

        GroupLayout platformLayout = new GroupLayout(this.platformPanel);
        this.platformPanel.setLayout(platformLayout);
        // All six radio buttons share one column stretched to the widest of them, with the SPARC
        // button asking for a preferred width of 268 pixels, between container gaps.
        platformLayout.setHorizontalGroup(platformLayout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addGroup(platformLayout.
                createSequentialGroup().addContainerGap().addGroup(
                platformLayout.createParallelGroup(
                GroupLayout.Alignment.TRAILING,
                false).addComponent(this.linux64Button,
                GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE,
                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(
                this.linux32Button,
                GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE,
                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(
                this.linux64LegacyButton,
                GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE,
                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(
                this.linux32LegacyButton,
                GroupLayout.Alignment.LEADING,
                GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                Short.MAX_VALUE).addComponent(this.solaris64X86Button,
                GroupLayout.Alignment.LEADING,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.DEFAULT_SIZE,
                Short.MAX_VALUE).addComponent(
                this.solaris64SparcButton,
                GroupLayout.Alignment.LEADING,
                GroupLayout.DEFAULT_SIZE, 268,
                Short.MAX_VALUE)).addContainerGap()));

        // Stacks the buttons top to bottom in this order: Linux 64, Linux 32, the two legacy
        // builds, SPARC, then x86-64. Related gaps separate them, and a growing gap sits at the
        // bottom.
        platformLayout.setVerticalGroup(platformLayout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addGroup(platformLayout.
                createSequentialGroup().addComponent(
                this.linux64Button).addPreferredGap(
                LayoutStyle.ComponentPlacement.RELATED).addComponent(
                this.linux32Button).addPreferredGap(
                LayoutStyle.ComponentPlacement.RELATED).addComponent(
                this.linux64LegacyButton).addPreferredGap(
                LayoutStyle.ComponentPlacement.RELATED).addComponent(
                this.linux32LegacyButton).addPreferredGap(
                LayoutStyle.ComponentPlacement.RELATED).addComponent(
                this.solaris64SparcButton).addPreferredGap(
                LayoutStyle.ComponentPlacement.RELATED).addComponent(
                this.solaris64X86Button).addContainerGap(-1,
                Short.MAX_VALUE)));

        this.saveAsLabel.setText("Save as:");

        GroupLayout dialogContentLayout = new GroupLayout(getContentPane());
        getContentPane().setLayout(dialogContentLayout);
        // Horizontally every row shares one column. The header and platform panel prefer 344
        // pixels. The progress bar is fixed at 173, with a gap of at least 68 pushing the download
        // button to the right. The path field starts at 259 and takes any extra width beside a
        // fixed-size browse button.
        dialogContentLayout.setHorizontalGroup(dialogContentLayout.
                createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                dialogContentLayout.createSequentialGroup().addContainerGap().addGroup(
                dialogContentLayout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addComponent(
                this.platformPanel, GroupLayout.DEFAULT_SIZE, 344, Short.MAX_VALUE).addComponent(
                this.headerLabel, GroupLayout.Alignment.TRAILING,
                GroupLayout.DEFAULT_SIZE,
                344, Short.MAX_VALUE).addComponent(
                this.fileLabel).addComponent(this.fromLabel).addComponent(
                this.saveAsLabel).addGroup(
                dialogContentLayout.createSequentialGroup().addComponent(
                this.progressBar, GroupLayout.PREFERRED_SIZE, 173,
                GroupLayout.PREFERRED_SIZE).addPreferredGap(
                LayoutStyle.ComponentPlacement.RELATED, 68,
                Short.MAX_VALUE).addComponent(
                this.downloadButton)).addGroup(GroupLayout.Alignment.TRAILING,
                dialogContentLayout.createSequentialGroup().addComponent(
                this.pathField, GroupLayout.DEFAULT_SIZE, 259,
                Short.MAX_VALUE).addPreferredGap(
                LayoutStyle.ComponentPlacement.RELATED).addComponent(
                this.browseButton,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.
                PREFERRED_SIZE))).addContainerGap()));

        // Vertically the order is: header, platform panel at preferred height, an 18-pixel gap,
        // the file, from and save-as labels, the path row aligned on baseline, another 18-pixel
        // gap, then a 20-pixel progress bar centred against the download button, with at least 23
        // pixels below.
        dialogContentLayout.setVerticalGroup(dialogContentLayout.
                createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                dialogContentLayout.createSequentialGroup().addContainerGap().addComponent(
                this.headerLabel).addPreferredGap(
                LayoutStyle.ComponentPlacement.UNRELATED).addComponent(
                this.platformPanel, GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE).addGap(18,
                18,
                18).addComponent(
                this.fileLabel).addPreferredGap(
                LayoutStyle.ComponentPlacement.RELATED).addComponent(
                this.fromLabel).addPreferredGap(
                LayoutStyle.ComponentPlacement.UNRELATED).addComponent(
                this.saveAsLabel).addPreferredGap(
                LayoutStyle.ComponentPlacement.RELATED).addGroup(
                dialogContentLayout.createParallelGroup(
                GroupLayout.Alignment.BASELINE).addComponent(
                this.pathField, GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE).addComponent(
                this.browseButton,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE)).addGap(18,
                18,
                18).addGroup(
                dialogContentLayout.createParallelGroup(
                GroupLayout.Alignment.CENTER).addComponent(
                this.progressBar, GroupLayout.PREFERRED_SIZE, 20,
                GroupLayout.PREFERRED_SIZE).addComponent(
                this.downloadButton)).addContainerGap(23, Short.MAX_VALUE)));

        this.pathField.getDocument().addDocumentListener(
                new DownloadFieldListener(this));

        // Packs once the layout is complete; the constructor packs again after hiding the platform
        // panel.
        pack();
    }

    /**
     * Only the siqa filter is offered, and the current file name is preselected. On approval, the
     * extension from StataUtils is appended when the lowercased absolute path doesn't already end
     * with it, so choosing /home/u/q yields /home/u/q plus that extension. Cancelling leaves the
     * path field unchanged.
     */
    void onBrowse(ActionEvent evt) {
        final JFileChooser fileChooser = new JFileChooser();
        SiqaFileFilter siqaFileFilter = new SiqaFileFilter();
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setFileFilter(siqaFileFilter);
        fileChooser.setSelectedFile(new File(this.fileName));

        int action = fileChooser.showSaveDialog(this);
        if (action == JFileChooser.APPROVE_OPTION) {
            String path = fileChooser.getSelectedFile().getAbsolutePath();
            if (fileChooser.getFileFilter() == siqaFileFilter &&
                    !path.toLowerCase().endsWith(
                    StataUtils.getSiqaExtension())) {
                path += StataUtils.getSiqaExtension();
            }
            this.pathField.setText(path);
        }
    }

    /**
     * In state 0 a download starts, and state becomes 1 before the downloader is called, so a
     * second click in state 1 does nothing. State 2 becomes 3, state 5 disposes the dialog, and
     * any other state is ignored.
     */
    void onDownload(ActionEvent evt) {
        if (this.state == 0) {
            this.state = 1;
            String path = this.pathField.getText();
            // The check uses a lowercase copy but appends to the text as typed: /tmp/out becomes
            // /tmp/out.siqa, while /tmp/OUT.SIQA is kept as is.
            if (!path.toLowerCase().endsWith(".siqa")) {
                path += ".siqa";
            }
            // The source is baseUrl and fileName joined as plain strings, and the destination is
            // the adjusted path.
            this.downloader.startDownload(
                    this.baseUrl + this.fileName, path);
        } else if (this.state != 1) {
            if (this.state == 2) {
                this.state = 3;
            } else if (this.state == 5) {
                dispose();
            }
        }
    }

    /**
     * Only states 1 and 2 ask before closing, and a YES answer sets state 3. In state 1 the
     * dialog is disposed at once. In state 2 it stays open with state 3. Every other state closes
     * without asking.
     */
    void onWindowClosing(WindowEvent evt) {
        switch (this.state) {
            case 2:
            case 1:
                if (JOptionPane.YES_OPTION ==
                        JOptionPane.showConfirmDialog(getRootPane(),
                        "A download is in progress.  Do you want to abort the download?",
                        "Confirm Abort",
                        JOptionPane.YES_NO_OPTION)) {
                    if (this.state == 1) {
                        dispose();
                    }
                    this.state = 3;
                }
                break;
            default:
                dispose();
        }
    }

    /**
     * Each platform handler sets its own file name and enables the controls that showPlatformPanel
     * disabled.
     */
    final void onLinux32Selected(ActionEvent evt) {
        setFileName("stata13_linux32.siqa");
        this.browseButton.setEnabled(true);
        this.pathField.setEnabled(true);
    }

    final void onLinux64Selected(ActionEvent evt) {
        setFileName("stata13_linux64.siqa");
        this.browseButton.setEnabled(true);
        this.pathField.setEnabled(true);
    }

    final void onLinux64LegacySelected(ActionEvent evt) {
        setFileName("stata13_linux64_legacy.siqa");
        this.browseButton.setEnabled(true);
        this.pathField.setEnabled(true);
    }

    final void onLinux32LegacySelected(ActionEvent evt) {
        setFileName("stata13_linux32_legacy.siqa");
        this.browseButton.setEnabled(true);
        this.pathField.setEnabled(true);
    }

    final void onSolaris64Selected(ActionEvent evt) {
        setFileName("stata13_solaris64.siqa");
        this.browseButton.setEnabled(true);
        this.pathField.setEnabled(true);
    }

    final void onSolaris64X86Selected(ActionEvent evt) {
        setFileName("stata13_solaris_x8664.siqa");
        this.browseButton.setEnabled(true);
        this.pathField.setEnabled(true);
    }

    /**
     * Swing components are meant to be created on the event dispatch thread, so the launcher is
     * queued there instead of running on the main thread.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new DownloadWindowLauncher());
    }
}
