/*
 * Runs the main window of a qualification tool: the user names an installation directory and a
 * qualification source (a plain file or a zip archive), picks a revision, runs a background
 * validation, then reviews, exports or prints the results. Two document listeners and the revision
 * combo handler set three readiness flags that together enable Run Test. AnalyzeTask fills the
 * shared summary and detail table models, and the print, PDF and CSV tasks later read those same
 * models. Each long task runs on worker threads, polled by a monitor thread that feeds a modal
 * progress dialog.
 */
package com.fendanex.iqt;

import com.fendanex.iqt.util.Platform;
import com.fendanex.iqt.util.StPathSpec;
import com.fendanex.iqt.util.Util;
import com.fendanex.qualcheck.ProgressDialog;
import com.fendanex.qualcheck.SiqaFileFilter;
import com.fendanex.qualcheck.SiqsFileFilter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;

import net.miginfocom.swing.MigLayout;

/**
 * The frame owns every component plus the state its inner classes share: the readiness flags, the
 * parsed revision list, the chosen revision and the path spec built for the last run.
 */
public class MainFrame extends JFrame {
    
    // Stata IQT/SIQS/SIQA versions
    protected static final int    SIQT_VERSION_MAJOR   = 1;
    protected static final int    SIQT_VERSION_INTER   = 8;
    protected static final int    SIQT_VERSION_MINOR   = 5;
    /**
     * Joined with dots, the three parts 1, 8 and 5 give "1.8.5", which feeds the window title and
     * the About dialog.
     */
    protected static final String SIQT_VERSION         = String.valueOf(SIQT_VERSION_MAJOR) + "."
                                                       + String.valueOf(SIQT_VERSION_INTER) + "."
                                                       + String.valueOf(SIQT_VERSION_MINOR);
    protected static final String STATA_VERSION        = "Stata/StataNow 18";
    protected static final String SIQT_NAME            = "Stata IQT";
    /**
     * The title is the tool name, a space, the version string, then the target version in
     * parentheses.
     */
    protected static final String SIQT_TITLE           = SIQT_NAME + " " + SIQT_VERSION + " (" + STATA_VERSION
                                                       + ")";
    /**
     * Within this class SIQSVER_MIN is only handed to the About dialog; checkSIQSVersion accepts a
     * source only when its version equals SIQSVER.
     */
    protected static final double SIQSVER_MIN          = 1.0;
    /**
     * Double.toString(1.0) is "1.0", so the download path built in the link handler ends in
     * "1.0/".
     */
    protected static final double SIQSVER              = 1.0;

    // root of the qualification source download site, set by the iqt.site system property
    protected static final String SITE                 = System.getProperty("iqt.site", "https://www.vendor.example/");
    
    // These flags determine whether the "Run Test" button will be enabled.
    private boolean m_goodSystemDir = false;
    /**
     * m_goodSIQSFile is set by ValidPathListener once the source reads and passes the version
     * check; m_goodSystemDir above is set by InstallPathListener.
     */
    private boolean m_goodSIQSFile = false;
    /**
     * Becomes true only when the combo's selected text matches a parsed revision description, so
     * the placeholder first entry keeps it false.
     */
    private boolean m_goodSIQSDate = false;
    

    /**
     * Set first by the constructor's directory guess, even when that guess fails, then replaced by
     * the install field's text each time InstallPathListener accepts it; the download link builds
     * its paths from this value.
     */
    private String m_systemDir;   // holds the Stata installation directory
    /**
     * Both models are shared: the tables display them, and the export and print tasks read their
     * rows by model index, so a sort applied to the detail view does not change output order.
     */
    private SummaryTableModel m_summaryModel = new SummaryTableModel();
    private DetailTableModel m_detailModel = new DetailTableModel();
    private ImageIcon m_icoWarning;
    private ImageIcon m_icoPassed;
    
    /**
     * Report kinds passed to handlePrint and handleExport: full includes every detail row, summary
     * omits the detail table, and failure keeps only detail rows whose Result text contains
     * "fail".
     */
    protected static final int REPORT_FULL = 1;
    protected static final int REPORT_SUMMARY = 2;
    protected static final int REPORT_FAILURE = 3;

    /**
     * m_siqsList is refilled by ValidPathListener.checkFile, m_siSelected is picked from it by the
     * revision handler, and m_pathSpec is built by AnalyzeTask and later read by DetailTableModel
     * for missing-executable rows on macOS.
     */
    private SIQSInfoList m_siqsList = new SIQSInfoList();
    private SIQSInfo m_siSelected = null;
    private StPathSpec m_pathSpec = null;
    
    /**
     * Creates the main window.
     */
    public MainFrame() {
        // initComponents must run first: it creates the panels, fields and labels that the rest of
        // the constructor places and configures, and it attaches the document listeners.
        initComponents();
        // initialization stuff
        m_icoPassed = new ImageIcon(getClass().getResource("/com/fendanex/iqt/check.png"));
        m_icoWarning = new ImageIcon(getClass().getResource("/com/fendanex/iqt/warning.png"));
        // The pass/fail icon label stays hidden until displayResults shows it after a finished
        // run; the placeholder text set in initComponents is cleared here.
        m_lblPassFail.setVisible(false);
        m_lblPassFail.setText("");
        
        // Two columns (a growing 550px one and a 100px button column) over six rows: file panel,
        // separator, summary label, summary table, detail label and detail table; only the two
        // table rows grow.
        m_mainPanel.setLayout(new MigLayout("",
                "[550px,grow][100]",
                "[120.00px][10px:10px][20px:n][162px,grow][20px:n][230px,grow]"));
        m_mainPanel.add(m_filePanel, "cell 0 0,growx,aligny top");                
        
        // Side panel holding the three action buttons in rows 1 to 3, with row 0 as a 2px spacer.
        JPanel panel = new JPanel();
        m_mainPanel.add(panel, "cell 1 0,grow");
        panel.setLayout(new MigLayout("",
            "[97px]",
            "[2px][30px][30px][30px]"));
        
        // The action buttons are built here and start disabled; Run Test is enabled only by the
        // listeners when all three readiness flags are true, and Export and Print only by
        // displayResults after a finished run.
        m_btnExecute = new JButton();
        panel.add(m_btnExecute, "cell 0 1,growx,aligny top");
        m_btnExecute.setIcon(new ImageIcon(getClass().getResource("/com/fendanex/iqt/shield_16.png"))); // NOI18N
        m_btnExecute.setText("Run Test");
        m_btnExecute.setEnabled(false);
        
        m_btnExport = new JButton();
        panel.add(m_btnExport, "cell 0 2,growx,aligny top");
        m_btnExport.setIcon(new ImageIcon(getClass().getResource("/com/fendanex/iqt/export.png"))); // NOI18N
        m_btnExport.setText("Export...");
        m_btnExport.setDefaultCapable(false);
        m_btnExport.setEnabled(false);
        
        m_btnPrint = new JButton();
        panel.add(m_btnPrint, "cell 0 3,growx,aligny top");
        m_btnPrint.setIcon(new ImageIcon(getClass().getResource("/com/fendanex/iqt/print.png"))); // NOI18N
        m_btnPrint.setText("Print...");
        m_btnPrint.setEnabled(false);
        m_btnPrint.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_btnPrintActionPerformed(evt);
            }
        });

        m_btnExport.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_btnExportActionPerformed(evt);
            }
        });

        // Each Run Test click builds a new AnalyzeTask, whose constructor carries out the whole
        // run.
        m_btnExecute.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_btnExecuteActionPerformed(evt);
            }
        });                
        
        // The separator spans both columns of row 1; the summary and detail panes below also span
        // both columns.
        separator = new JSeparator();
        m_mainPanel.add(separator, "cell 0 1 2 1,growx,aligny center");
        m_mainPanel.add(m_scrlPaneSummary, "cell 0 3 2 1,grow");
        m_mainPanel.add(m_lblDetail, "cell 0 4,alignx left,aligny bottom");
        m_mainPanel.add(m_lbsSummary, "cell 0 2,alignx left,aligny bottom");
        m_mainPanel.add(m_lblPassFail, "cell 1 2,alignx right,aligny top");
        m_mainPanel.add(m_scrlPaneDetail, "cell 0 5 2 1,grow");
                                
        // Look for a StataNow installation in the default location and, if found,
        // prefill the install directory edit box with it.
        m_systemDir = Util.getDefaultInstallDir() + File.separator + Util.getStataNowInstDir() +
                      File.separator;
        // Because the document listeners were attached in initComponents, the setText below
        // immediately runs InstallPathListener, which sets the directory flag, the ado base path
        // and the download link state.
        File f = new File(m_systemDir);
        if (f.isDirectory() && Util.isValidStataDir(m_systemDir)) {
            m_edtInstallDir.setText(m_systemDir);
        } else {
            // try to find installation of regular Stata, not StataNow.
            m_systemDir = Util.getDefaultInstallDir() + File.separator + Util.getStataInstDir() +
                          File.separator;
            f = new File(m_systemDir);
            // If neither candidate directory is valid the field stays empty, yet m_systemDir keeps
            // the second candidate path.
            if (f.isDirectory() && Util.isValidStataDir(m_systemDir)) {
                m_edtInstallDir.setText(m_systemDir);
            }
        }        
                
        // The Standard item is selected in initComponents, so these calls hide the ado base row at
        // start; checkViewMode below applies the same visibility and also sets the field's
        // editability.
        m_lblBaseDir.setVisible(m_mnuItemAdvanced.isSelected());
        m_edtBaseDir.setVisible(m_mnuItemAdvanced.isSelected());
        m_btnBaseBrowse.setVisible(m_mnuItemAdvanced.isSelected());
        m_separator_1.setVisible(m_mnuItemAdvanced.isSelected());
        
        // sets GUI parameters based on the default view mode (standard or advanced) selected above.
        checkViewMode();
    }    

    /**
     * This method allows setting the filename of the SIQS file read in by the GUI.
     * @param siqsFile - full path and filename of SIQS file that user wishes to validate.
     */
    public void setSourceFile(String siqsFile) {
        // Setting the text fires ValidPathListener, which reads the source, may show error
        // dialogs, and fills the revision combo when the file passes.
        m_edtSIQS.setText(siqsFile);
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds the menus, the file panel and the tables, attaches the listeners and sizes the
        // frame; the three action buttons and the main separator are instead created by the
        // constructor afterwards.
        btnGrpMnuView = new javax.swing.ButtonGroup();
        m_mainPanel = new javax.swing.JPanel();
        m_scrlPaneSummary = new javax.swing.JScrollPane();
        m_summaryTable = new javax.swing.JTable();
        m_lbsSummary = new javax.swing.JLabel();
        m_scrlPaneDetail = new javax.swing.JScrollPane();
        m_detailTable = new javax.swing.JTable();
        m_lblDetail = new javax.swing.JLabel();
        m_filePanel = new javax.swing.JPanel();
        m_lblInstallDir = new javax.swing.JLabel();
        m_edtInstallDir = new javax.swing.JTextField();
        m_lblSIQS = new javax.swing.JLabel();
        m_edtSIQS = new javax.swing.JTextField();
        m_btnSIQSBrowse = new javax.swing.JButton();
        m_btnInstallBrowse = new javax.swing.JButton();
        m_lblBaseDir = new javax.swing.JLabel();
        m_edtBaseDir = new javax.swing.JTextField();
        m_separator_1 = new javax.swing.JSeparator();
        m_btnBaseBrowse = new javax.swing.JButton();
        m_cbxRevision = new javax.swing.JComboBox<>();
        m_lblRevision = new javax.swing.JLabel();
        m_lblLinkDownload = new javax.swing.JLabel();
        m_lblPassFail = new javax.swing.JLabel();
        m_mnuMainBar = new javax.swing.JMenuBar();
        m_mnuFile = new javax.swing.JMenu();
        m_mnuExport = new javax.swing.JMenu();
        m_mnuItemExportFull = new javax.swing.JMenuItem();
        jSeparator2 = new javax.swing.JPopupMenu.Separator();
        m_mnuItemExportSum = new javax.swing.JMenuItem();
        m_mnuItemExportFail = new javax.swing.JMenuItem();
        m_mnuPrint = new javax.swing.JMenu();
        m_mnuItemPrintFull = new javax.swing.JMenuItem();
        jSeparator3 = new javax.swing.JPopupMenu.Separator();
        m_mnuItemExportSum1 = new javax.swing.JMenuItem();
        m_mnuItemPrintFail = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JPopupMenu.Separator();
        m_mnuItemExit = new javax.swing.JMenuItem();
        m_mnuView = new javax.swing.JMenu();
        m_mnuItemStandard = new javax.swing.JRadioButtonMenuItem();
        m_mnuItemAdvanced = new javax.swing.JRadioButtonMenuItem();
        m_mnuHelp = new javax.swing.JMenu();
        m_mnuItemHelp = new javax.swing.JMenuItem();
        m_mnuSeparator = new javax.swing.JPopupMenu.Separator();
        m_mnuItemAbout = new javax.swing.JMenuItem();

        // Closing the window exits the application, while the Exit menu item only disposes the
        // frame.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle(SIQT_TITLE);
        // The icon is resolved relative to this class's package, unlike the other icons, which use
        // absolute resource paths.
        setIconImage(Toolkit.getDefaultToolkit().getImage(MainFrame.class.getResource("project.png")));
        
        // content area
        
        int screenSize = Toolkit.getDefaultToolkit().getScreenSize().height;
        int taskBarSize = Toolkit.getDefaultToolkit().getScreenInsets(getGraphicsConfiguration()).bottom;
        // The preferred height is capped by the usable screen height: a 1080px screen with a 40px
        // bottom inset allows 1040, so a scaled 780 is kept, while a 768px screen with the same
        // inset caps it at 728.
        int preferredHeight = Math.min(screenSize-taskBarSize, Util.scale(780));
        
        setMinimumSize(new java.awt.Dimension(Util.scale(600), Util.scale(600)));
        setPreferredSize(new java.awt.Dimension(Util.scale(740), preferredHeight));
        
        Font font = m_scrlPaneSummary.getFont();
        FontMetrics metrics = m_summaryTable.getFontMetrics(font);
        // Both tables use the scroll pane font's line height plus 2px as their row height, so a
        // font 16px high gives 18px rows.
        int hgt = metrics.getHeight() + 2;
        
        m_summaryTable.setModel(m_summaryModel);
        m_summaryTable.setFillsViewportHeight(true);        
        m_scrlPaneSummary.setViewportView(m_summaryTable);
        // Column indexes follow SummaryTableModel's two columns, description then result.
        m_summaryTable.getColumnModel().getColumn(0).setPreferredWidth(Util.scale(150));
        m_summaryTable.getColumnModel().getColumn(1).setPreferredWidth(Util.scale(400));
        m_summaryTable.setRowHeight(hgt);

        m_lbsSummary.setText("Summary:");

        m_detailTable.setModel(m_detailModel);
        // The row sorter only reorders the view; the fail filters in the print and export tasks
        // walk m_detailModel by model index.
        m_detailTable.setAutoCreateRowSorter(true);
        // With auto-resize off, the four preferred widths (250, 55, 200 and 200 before scaling)
        // are kept and a horizontal scrollbar appears when they exceed the viewport.
        m_detailTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        m_detailTable.setFillsViewportHeight(true);
        m_detailTable.getColumnModel().getColumn(0).setPreferredWidth(Util.scale(250));
        m_detailTable.getColumnModel().getColumn(1).setPreferredWidth(Util.scale(55));
        m_detailTable.getColumnModel().getColumn(2).setPreferredWidth(Util.scale(200));
        m_detailTable.getColumnModel().getColumn(3).setPreferredWidth(Util.scale(200));
        m_detailTable.setRowHeight(hgt);
        m_scrlPaneDetail.setViewportView(m_detailTable);

        m_lblDetail.setText("Details:");

        // file panel
        
        m_lblInstallDir.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        m_lblInstallDir.setText("Stata directory:");

        m_edtInstallDir.setToolTipText("Stata Installation Directory");

        m_lblSIQS.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        m_lblSIQS.setText("Qualification source:");

        m_btnSIQSBrowse.setText("Browse...");
        m_btnSIQSBrowse.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_btnSIQSBrowseActionPerformed(evt);
            }
        });

        m_btnInstallBrowse.setText("Browse...");
        m_btnInstallBrowse.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_btnInstallBrowseActionPerformed(evt);
            }
        });

        m_lblBaseDir.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        m_lblBaseDir.setText("Ado base:");

        // The ado base field is read-only until checkViewMode makes it editable in the Advanced
        // view; in either view InstallPathListener fills it from the install path.
        m_edtBaseDir.setEditable(false);

        m_btnBaseBrowse.setText("Browse...");
        m_btnBaseBrowse.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_btnBaseBrowseActionPerformed(evt);
            }
        });

        // The revision combo stays disabled until checkFile accepts a source and fills it.
        m_cbxRevision.setEnabled(false);
        m_cbxRevision.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_cbxRevisionActionPerformed(evt);
            }
        });

        m_lblRevision.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        m_lblRevision.setText("Revision:");

        // The link label keeps its font style, adds italic, and is one point smaller.
        m_lblLinkDownload.setFont(m_lblLinkDownload.getFont().deriveFont(m_lblLinkDownload.getFont().getStyle() | java.awt.Font.ITALIC, m_lblLinkDownload.getFont().getSize()-1));
        // The HTML anchor only gives the label a link look; the click is handled by the mouse
        // listener below, not by hyperlink events.
        m_lblLinkDownload.setText("<html><a href=\\\"\\\">download qualification source ...</a></html>");
        m_lblLinkDownload.setToolTipText("Download the latest qualification source from vendor.example");
        m_lblLinkDownload.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        m_lblLinkDownload.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                m_lblLinkDownloadMouseClicked(evt);
            }
        });

        // Labels sit in a fixed-width, trailing-aligned column beside stretchable fields, each
        // followed by its Browse button; the separator spans the full width.
        javax.swing.GroupLayout m_filePanelLayout = new javax.swing.GroupLayout(m_filePanel);
        m_filePanel.setLayout(m_filePanelLayout);
        m_filePanelLayout.setHorizontalGroup(
            m_filePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(m_filePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(m_filePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(m_filePanelLayout.createSequentialGroup()
                        .addGroup(m_filePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(m_lblInstallDir, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, Util.scaleX(155), javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(m_lblBaseDir, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, Util.scaleX(155), javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(m_filePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(m_filePanelLayout.createSequentialGroup()
                                .addComponent(m_edtInstallDir, javax.swing.GroupLayout.DEFAULT_SIZE, Util.scaleX(342), Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(m_btnInstallBrowse))
                            .addGroup(m_filePanelLayout.createSequentialGroup()
                                .addComponent(m_edtBaseDir, javax.swing.GroupLayout.DEFAULT_SIZE, Util.scaleX(342), Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(m_btnBaseBrowse))))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, m_filePanelLayout.createSequentialGroup()
                        .addGroup(m_filePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(m_lblSIQS, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, Util.scaleX(155), javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(m_lblRevision, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, Util.scaleX(155), javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(m_filePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, m_filePanelLayout.createSequentialGroup()
                                .addGroup(m_filePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                    .addComponent(m_cbxRevision, javax.swing.GroupLayout.Alignment.LEADING, 0, Util.scaleX(340), Short.MAX_VALUE)
                                    .addComponent(m_edtSIQS, javax.swing.GroupLayout.DEFAULT_SIZE, Util.scaleX(340), Short.MAX_VALUE))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(m_btnSIQSBrowse))
                            .addComponent(m_lblLinkDownload, javax.swing.GroupLayout.PREFERRED_SIZE, Util.scaleX(265), javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addComponent(m_separator_1, javax.swing.GroupLayout.DEFAULT_SIZE, Util.scaleX(586), Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertically the rows are install directory, ado base, separator, download link, source
        // file and revision, with baselines aligned within each row.
        m_filePanelLayout.setVerticalGroup(
            m_filePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(m_filePanelLayout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addGroup(m_filePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(m_edtInstallDir, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(m_btnInstallBrowse)
                    .addComponent(m_lblInstallDir))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(m_filePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(m_edtBaseDir, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(m_btnBaseBrowse)
                    .addComponent(m_lblBaseDir))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(m_separator_1, javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(m_lblLinkDownload, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(1, 1, 1)
                .addGroup(m_filePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(m_lblSIQS)
                    .addComponent(m_edtSIQS, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(m_btnSIQSBrowse))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(m_filePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(m_cbxRevision, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(m_lblRevision))
                .addContainerGap(17, Short.MAX_VALUE))
        );

        // Every text change in these fields, including setText from the constructor, the Browse
        // handlers, the download dialog and setSourceFile, reruns validation.
        m_edtInstallDir.getDocument().addDocumentListener(new InstallPathListener());
        m_edtSIQS.getDocument().addDocumentListener(new ValidPathListener());
           
        // Placeholder text; the constructor clears it and only the icon is shown later.
        m_lblPassFail.setText("<for icon>");
        getContentPane().add(m_mainPanel, java.awt.BorderLayout.CENTER);

        // file menu
        
        m_mnuFile.setText("File");

        m_mnuExport.setText("Export");
        // The Export and Print menus stay disabled until displayResults enables them after a
        // finished run.
        m_mnuExport.setEnabled(false);

        m_mnuItemExportFull.setText("Full report");
        m_mnuItemExportFull.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_mnuItemExportFullActionPerformed(evt);
            }
        });
        m_mnuExport.add(m_mnuItemExportFull);
        m_mnuExport.add(jSeparator2);

        m_mnuItemExportSum.setText("Summary only");
        m_mnuItemExportSum.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_mnuItemExportSumActionPerformed(evt);
            }
        });
        m_mnuExport.add(m_mnuItemExportSum);

        m_mnuItemExportFail.setText("Summary and failures");
        m_mnuItemExportFail.setActionCommand("Summary plus failures");
        m_mnuItemExportFail.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_mnuItemExportFailActionPerformed(evt);
            }
        });
        m_mnuExport.add(m_mnuItemExportFail);

        m_mnuFile.add(m_mnuExport);

        m_mnuPrint.setText("Print");
        m_mnuPrint.setEnabled(false);

        m_mnuItemPrintFull.setText("Full report");
        m_mnuItemPrintFull.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_mnuItemPrintFullActionPerformed(evt);
            }
        });
        m_mnuPrint.add(m_mnuItemPrintFull);
        m_mnuPrint.add(jSeparator3);

        // This item sits in the Print menu, and its listener prints the summary-only report.
        m_mnuItemExportSum1.setText("Summary only");
        m_mnuItemExportSum1.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_mnuItemPrintSumActionPerformed(evt);
            }
        });
        m_mnuPrint.add(m_mnuItemExportSum1);

        m_mnuItemPrintFail.setText("Summary and failures");
        m_mnuItemPrintFail.setActionCommand("Summary plus failures");
        m_mnuItemPrintFail.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_mnuItemPrintFailActionPerformed(evt);
            }
        });
        m_mnuPrint.add(m_mnuItemPrintFail);

        m_mnuFile.add(m_mnuPrint);
        m_mnuFile.add(jSeparator1);

        m_mnuItemExit.setText("Exit");
        m_mnuItemExit.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_mnuItemExitActionPerformed(evt);
            }
        });
        m_mnuFile.add(m_mnuItemExit);
        m_mnuItemExit.getAccessibleContext().setAccessibleName("Close");

        m_mnuMainBar.add(m_mnuFile);

        // view menu
        
        m_mnuView.setText("View");

        // The button group keeps the two view items mutually exclusive, so checkViewMode can test
        // the Advanced item alone.
        btnGrpMnuView.add(m_mnuItemStandard);
        m_mnuItemStandard.setSelected(true);
        m_mnuItemStandard.setText("Standard");
        m_mnuItemStandard.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_mnuItemStandardActionPerformed(evt);
            }
        });
        m_mnuView.add(m_mnuItemStandard);

        btnGrpMnuView.add(m_mnuItemAdvanced);
        m_mnuItemAdvanced.setText("Advanced");
        m_mnuItemAdvanced.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_mnuItemAdvancedActionPerformed(evt);
            }
        });
        m_mnuView.add(m_mnuItemAdvanced);

        m_mnuMainBar.add(m_mnuView);

        // help menu
        
        m_mnuHelp.setText("Help");

        m_mnuItemHelp.setText("Stata IQT Help");
        m_mnuItemHelp.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_mnuItemHelpActionPerformed(evt);
            }
        });
        m_mnuHelp.add(m_mnuItemHelp);
        m_mnuHelp.add(m_mnuSeparator);

        m_mnuItemAbout.setText("About");
        m_mnuItemAbout.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_mnuItemAboutActionPerformed(evt);
            }
        });
        m_mnuHelp.add(m_mnuItemAbout);

        m_mnuMainBar.add(m_mnuHelp);

        setJMenuBar(m_mnuMainBar);

        // pack sizes the frame to the preferred size set above.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    // <editor-fold defaultstate="collapsed" desc="main">                          
    private void m_btnExecuteActionPerformed(java.awt.event.ActionEvent evt) {                                             
        // The AnalyzeTask constructor shows a modal progress dialog, so this handler returns only
        // after that dialog closes.
        new AnalyzeTask();
    }                                            

    private void m_btnPrintActionPerformed(java.awt.event.ActionEvent evt) {                                           
        // The Print button always prints the full report; the summary and failure variants are
        // reached only from the Print menu.
        handlePrint(REPORT_FULL);
    }                                          

    private void m_btnExportActionPerformed(java.awt.event.ActionEvent evt) {                                            
        // The Export button likewise always exports the full report; the other variants come from
        // the Export menu.
        handleExport(REPORT_FULL);
    }                                           

    private void m_btnInstallBrowseActionPerformed(java.awt.event.ActionEvent evt) {                                                   
        // Let the user pick the Stata installation directory. The selection is
        // put in the "m_edtInstallDir" edit box, where the InstallPathListener
        // class checks it.
        UIManager.put("FileChooser.readOnly", Boolean.TRUE);
        String s = m_edtInstallDir.getText().trim();
        // When the typed text is not an existing directory, JFileChooser walks up to a parent
        // directory or uses its default, so partial or empty text still opens somewhere usable.
        JFileChooser fc = new JFileChooser(s);
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            
        int returnVal = fc.showOpenDialog(this);
        UIManager.put("FileChooser.readOnly", Boolean.FALSE);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            // The absolute path replaces the text, which fires InstallPathListener.
            m_edtInstallDir.setText(fc.getSelectedFile().getAbsolutePath());
        }
    }                                                  

    private void m_btnSIQSBrowseActionPerformed(java.awt.event.ActionEvent evt) {                                                
        // Let the user pick the qualification source file. The selection is
        // put in the "m_edtSIQS" edit box, where the ValidPathListener
        // class checks it.
        String s = m_edtSIQS.getText();
        // f only serves to test whether the current text names an existing path.
        File f = new File(s);
        
        UIManager.put("FileChooser.readOnly", Boolean.TRUE);
        
        JFileChooser fc;
        // When the text names an existing file, the chooser receives that path and opens in the
        // file's parent directory.
        if (f.exists()) {
            // user may have have selected a file previously, so set the jfilechooser
            // to the directory where that prior file resides. Hopefully, this will
            // give them more flexibility to quickly look through the same set of files.
            fc = new JFileChooser(s);
        } else {
            // never used a source file before for this instance, so present the
            // user with plain directory for siqs file inquiry
            fc = new JFileChooser();
        }
        
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // SiqaFileFilter starts selected and SiqsFileFilter is the alternative. No "All files"
        // choice is offered.
        fc.setAcceptAllFileFilterUsed(false);
        // setFileFilter makes the archive filter the selected one; the source-file filter is added
        // as the alternative.
        fc.setFileFilter(new SiqaFileFilter());
        fc.addChoosableFileFilter(new SiqsFileFilter());

        int returnVal = fc.showOpenDialog(this);
        UIManager.put("FileChooser.readOnly", Boolean.FALSE);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            // setText fires ValidPathListener, which parses the chosen file.
            m_edtSIQS.setText(fc.getSelectedFile().getAbsolutePath());
        } 
    }
    
    private void m_btnBaseBrowseActionPerformed(java.awt.event.ActionEvent evt) {                                                
        UIManager.put("FileChooser.readOnly", Boolean.TRUE);

        // The chooser starts at the ado base path that InstallPathListener or an earlier selection
        // put in the field.
        JFileChooser fc = new JFileChooser(m_edtBaseDir.getText());
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int returnVal = fc.showOpenDialog(this);
        UIManager.put("FileChooser.readOnly", Boolean.FALSE);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            // The chosen directory takes effect only if the Advanced view is active when a run
            // starts, since AnalyzeTask passes it to StPathSpec only then.
            m_edtBaseDir.setText(fc.getSelectedFile().getAbsolutePath());
        }
    }                                                
   
    private void m_mnuItemStandardActionPerformed(java.awt.event.ActionEvent evt) {                                                  
        // Radio items fire an action when chosen, so both view items simply re-read the selection.
        checkViewMode();
    }                                                 

    private void m_mnuItemAdvancedActionPerformed(java.awt.event.ActionEvent evt) {                                                  
        checkViewMode();
    }                                                 

    private void m_mnuItemExitActionPerformed(java.awt.event.ActionEvent evt) {                                              
        // dispose releases the frame without going through the EXIT_ON_CLOSE close operation.
        dispose();
    }                                             

    private void m_mnuItemExportFullActionPerformed(java.awt.event.ActionEvent evt) {                                                    
        handleExport(REPORT_FULL);
    }                                                   

    private void m_mnuItemExportSumActionPerformed(java.awt.event.ActionEvent evt) {                                                   
        handleExport(REPORT_SUMMARY);
    }                                                  

    private void m_mnuItemExportFailActionPerformed(java.awt.event.ActionEvent evt) {                                                    
        handleExport(REPORT_FAILURE);
    }                                                   

    private void m_mnuItemPrintSumActionPerformed(java.awt.event.ActionEvent evt) {                                                  
        handlePrint(REPORT_SUMMARY);
    }                                                 

    private void m_mnuItemPrintFailActionPerformed(java.awt.event.ActionEvent evt) {                                                   
        handlePrint(REPORT_FAILURE);
    }                                                  

    private void m_mnuItemPrintFullActionPerformed(java.awt.event.ActionEvent evt) {                                                   
        handlePrint(REPORT_FULL);
    }                                                  

    private void m_cbxRevisionActionPerformed(java.awt.event.ActionEvent evt) {                                              
        // Set the flag to indicate whether the selection is valid.
        m_goodSIQSDate = false;                
        
        String item = (String)m_cbxRevision.getSelectedItem();
        // now try to find matching SIQSInfo description based on what user selected
        // in drop-down box.
        m_siSelected = m_siqsList.findDesc(item);
        // A null result means the text matched no parsed revision; m_siSelected stays null, which
        // also makes a later AnalyzeTask return before showing its dialog.
        if (m_siSelected == null) {
            m_btnExecute.setEnabled( false );
            return;
        }
        m_goodSIQSDate = true;    
        // Run Test needs a valid install directory, an accepted source and a matched revision at
        // the same time.
        m_btnExecute.setEnabled(m_goodSystemDir && m_goodSIQSFile && m_goodSIQSDate);
    }                                             

    private void m_lblLinkDownloadMouseClicked(java.awt.event.MouseEvent evt) {                                               
        // A disabled link still gets clicks; it is disabled while the install directory is invalid.
        if (!m_lblLinkDownload.isEnabled())
            return;
        // pop open the download modal dialog
        DownloadSIQS dlDlg = new DownloadSIQS(this,true); // true = modal

        // now to setup some of the data fields for the dialog
        String SIQS_DOWNLOAD_ROOT = SITE + Util.getDLPath(m_systemDir) + Double.toString(SIQSVER) + "/";
        // The download root is SITE, then the path Util.getDLPath derives from the current install
        // directory, then "1.0/" from SIQSVER; the file name is also derived from m_systemDir.
        dlDlg.setDownloadSite(SIQS_DOWNLOAD_ROOT);
        dlDlg.setDownloadFile(Util.getDLName(m_systemDir));

        // launch the dialog
        dlDlg.setLocationRelativeTo(getRootPane());
        // setVisible blocks here because the dialog is modal, so getFilePath below reads its final
        // state.
        dlDlg.setVisible(true);

        // check to see if dialog had a valid file selected for destination
        String path = dlDlg.getFilePath();
        // An empty path means no destination was chosen and the source field is left alone;
        // otherwise setText triggers parsing of the downloaded file.
        if (path.isEmpty() == false) {
            // yes, so let's plug the name in the qualification source edit box 
            m_edtSIQS.setText(path);
        }
    }     
    
    /**
     * The About dialog receives the target version, the tool version, and the minimum and current
     * source versions as text; Double.toString renders 1.0 as "1.0".
     */
    private void m_mnuItemAboutActionPerformed(java.awt.event.ActionEvent evt) {                                               
        // pop open the about modal dialog
        AboutDialog about = new AboutDialog(this, true,
                                    STATA_VERSION,   // #1
                                    SIQT_VERSION,    // #2
                                    Double.toString(SIQSVER_MIN),  // #3
                                    Double.toString(SIQSVER)); // #4
        // launch the dialog
        about.setLocationRelativeTo(getRootPane());
        about.setVisible(true);
    }                                              

    private void m_mnuItemHelpActionPerformed(java.awt.event.ActionEvent evt) {                                              
        HelpBrowser helpBrowser = new HelpBrowser();
        // The help window uses a fixed 900 by 700 size that is not passed through Util.scale.
        helpBrowser.setSize( new Dimension( 900, 700 ));
        helpBrowser.setLocationRelativeTo( this );
        helpBrowser.setTitle( "Stata IQT Help" );
        helpBrowser.setVisible( true );
    }                                             
                                
    /**
     * This method checks to see if the main view mode is in either the "Standard" or "Advanced" mode
     * and sets/clears various GUI components as necessary.
     */
    private void checkViewMode() {
        // The view mode affects layout only here; AnalyzeTask separately checks the Advanced item
        // to decide whether the ado base path goes into StPathSpec.
        boolean advView = m_mnuItemAdvanced.isSelected();
        // The advanced view lets the user choose a different ado base directory.
        m_lblBaseDir.setVisible(advView);
        m_edtBaseDir.setVisible(advView);
        m_edtBaseDir.setEditable(advView);
        m_btnBaseBrowse.setVisible(advView);
        m_separator_1.setVisible(advView);
    }
    
    /**
     * PrintTask does all its work in its constructor; a PrinterException it rethrows becomes an
     * error dialog here, while rethrown runtime exceptions and errors pass through to the caller.
     */
    private void handlePrint(int reportType) {
        try {
            new PrintTask( reportType );
        } catch (PrinterException pe) {
            // An abort never reaches here.
            JOptionPane.showMessageDialog(getRootPane(), String.format("An error occurred while printing the report.\n\nDetails: %s",
                    pe.getMessage()), "Error Printing Report", Util.JOptionErrorType());
        }
    }
    
    private void handleExport(int reportType) {
        // Let the user pick the export file and format (PDF or CSV).
        UIManager.put("FileChooser.readOnly", Boolean.TRUE);
        JFileChooser fc = new JFileChooser();
        // use custom dialog filters
        ExportCSVFilter csvFilter = new ExportCSVFilter();
        ExportPDFFilter pdfFilter = new ExportPDFFilter();

        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setAcceptAllFileFilterUsed(false); // By default, "All files" is allowed, which is false in this case

        // Each setFileFilter call makes that filter current; PDF, set last, is the one selected
        // when the dialog opens, with CSV as the other choice.
        fc.setFileFilter(csvFilter);  
        fc.setFileFilter(pdfFilter);
        
        int returnVal = fc.showSaveDialog(this);
        UIManager.put("FileChooser.readOnly", Boolean.FALSE);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            // The branch follows the filter current when the dialog closed, not the typed
            // extension, so "a.csv" saved under the PDF filter gets the PDF extension appended
            // after ".csv".
            if (fc.getFileFilter() == pdfFilter) {
                // The suffix test lowercases the name, so an extension typed in upper case is not
                // appended again when Util's extension is itself lower case.
                String fname = fc.getSelectedFile().getAbsolutePath();
                // ensure filename has the proper extension
                if (!fname.toLowerCase().endsWith(Util.getPDFExtension()))
                    fname += Util.getPDFExtension();

                // check to see if file exists, then prompt for overwrite
                File f = new File(fname);
                // showConfirmDialog returns YES_OPTION only for Yes. No, or closing the dialog,
                // leaves the existing file untouched.
                if (f.exists() && (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(getRootPane(),
                        String.format("%s already exists.\nDo you want to replace it?", fname), "Confirm Overwrite",
                        JOptionPane.YES_NO_OPTION, Util.JOptionQuestionType()))) {
                    return;
                }
                // PDFExportTask's constructor shows a modal progress dialog and returns only after
                // it closes.
                new PDFExportTask(fname,reportType);
            } else if (fc.getFileFilter() == csvFilter) {
                String fname = fc.getSelectedFile().getAbsolutePath();
                // ensure filename has the proper extension
                if (!fname.toLowerCase().endsWith(Util.getCSVExtension()))
                    fname += Util.getCSVExtension();

                // check to see if file exists, then prompt for overwrite
                File f = new File(fname);
                // Same overwrite check as in the PDF branch: only an explicit Yes lets the export
                // replace the file.
                if (f.exists() && (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(getRootPane(),
                        String.format("%s already exists.\nDo you want to replace it?", fname), "Confirm Overwrite",
                        JOptionPane.YES_NO_OPTION, Util.JOptionQuestionType())))
                {
                    return;
                }

                new CSVExportTask(fname,reportType);
            }
        }
    }
    
    
    /**
     * Accepts only a source whose version parses to exactly SIQSVER: with SIQSVER 1.0, "0.9" gets
     * the older-version message, "1.0" passes, and "2.0" gets the newer-version message. A version
     * parseDouble cannot read throws instead, and checkFile's outer catch reports it as a read
     * error.
     */
    private boolean checkSIQSVersion( SIQSInfo si )
    {
        // Check the version against the current IQT
        if (Double.parseDouble(si.siqs_version) < SIQSVER)
        {
            // previous SIQS version
            JOptionPane.showMessageDialog(getRootPane(), 
                    "The qualification source file you selected requires a previous version of this application.",
                    "Message",
                    Util.JOptionInfoType());
            return false;
        }
        if (Double.parseDouble(si.siqs_version) > SIQSVER)
        {
            JOptionPane.showMessageDialog(getRootPane(), 
                    "The qualification source file you selected requires a newer version of this application.",
                    "Message",
                    Util.JOptionInfoType());
            return false;
        }
        return true;
    }
    
    
    /**
     * Validates the install directory field on every insert or removal; setText on a text field
     * replaces its text by a removal followed by an insertion, so the check runs twice, briefly
     * seeing an empty path in between.
     */
    class InstallPathListener implements DocumentListener {

        @Override
        public void insertUpdate(DocumentEvent e) {
            updateLog(e, "");
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            updateLog(e, "");
        }

        /**
         * Attribute changes do not alter the path text, so they are ignored.
         */
        @Override
        public void changedUpdate(DocumentEvent e) {
        }

        /**
         * The check uses Util.trimPath of the field text; a valid result sets the ado base path
         * and m_systemDir, and an invalid one clears the base path and turns the text red.
         */
        public void updateLog(DocumentEvent e, String action) {
            String path = Util.trimPath(m_edtInstallDir.getText());
            File f = new File(path);
            if ((f.exists()) && (Util.isValidStataDir(path))) {
                // Set the text color and proceed.
                m_edtInstallDir.setForeground(Color.black);
                m_goodSystemDir = true;
                // for now, simply put this path in the ado-base edit box
                m_edtBaseDir.setText(path + File.separator + "ado" + File.separator + "base" + File.separator);
                // m_systemDir takes the untrimmed field text, while the test above and the base
                // path use the trimmed form.
                m_systemDir = m_edtInstallDir.getText();
            } else {
                m_edtInstallDir.setForeground(Color.red);
                m_goodSystemDir = false;
                // no base-ado
                m_edtBaseDir.setText("");
            }
            // The download link is usable only while the install directory is valid, since its
            // paths come from m_systemDir.
            m_lblLinkDownload.setEnabled(m_goodSystemDir);
            // The flags from the other listener are combined here, so correcting the directory
            // alone can enable Run Test if a source and revision were already accepted.
            m_btnExecute.setEnabled(m_goodSystemDir && m_goodSIQSFile && m_goodSIQSDate);
        }
    }

    /**
     * Re-parses the qualification source on every insert or removal in its field; each pass first
     * discards the revision choice, then marks the field black and m_goodSIQSFile true only when
     * checkFile succeeds.
     */
    class ValidPathListener implements DocumentListener {

        @Override
        public void insertUpdate(DocumentEvent e) {
            updateLog(e, "");
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            updateLog(e, "");
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
        }

        public void updateLog(DocumentEvent e, String action) {
            // go ahead and clear the combo box item.
            m_goodSIQSDate = false;
            m_cbxRevision.setEnabled(false);
            m_cbxRevision.removeAllItems();
            
            File f = new File(m_edtSIQS.getText());
            // A missing path or a directory is marked red without reading anything, so no error
            // dialog appears while a path is still being typed.
            if ((f.exists()) && (f.isFile())) {
                // Read the revision information from the source and
                // populate the combo box with it.
                boolean goodFile = checkFile();
                if (goodFile) {
                    // Set the text color and proceed.
                    m_edtSIQS.setForeground(Color.black);
                    m_goodSIQSFile = true;
                } else {
                    // a file that fails to read or to pass the version check is not good either
                    m_edtSIQS.setForeground(Color.red);
                    m_goodSIQSFile = false;
                }
            } else {
                m_edtSIQS.setForeground(Color.red);
                m_goodSIQSFile = false;
            }
        }

        /**
         * Parses the current source into m_siqsList and reports whether it is usable; the file
         * kind is chosen by extension, and a name matching neither Util's archive nor source
         * extension returns false without any message.
         */
        private boolean checkFile() {
            boolean goodFile = false;
            // The list is emptied first so revisions from an earlier source never mix with this
            // one.
            m_siqsList.removeAll();

            try {
                String fname = m_edtSIQS.getText();
                if (fname.toLowerCase().endsWith(Util.getSIQAExtension())) {
                    // Found an archive; read the revision information
                    // from every non-empty entry.
                    SIQSInfo si = null;
                    // Closing the archive also closes the entry readers, should reading fail.
                    try (ZipFile zf = new ZipFile(fname)) {
                        Enumeration<? extends ZipEntry> entries = zf.entries();
                        while (entries.hasMoreElements()) {
                            // The list is sorted again after every entry inside the loop, so after
                            // the last one it runs in descending order.
                            ZipEntry ze = entries.nextElement();
                            long size = ze.getSize();
                            // getSize is 0 for empty entries such as directories and -1 when
                            // unknown; both are skipped, so only entries with content are parsed.
                            if (size > 0) {
                                si = new SIQSInfo();
                                BufferedReader br = new BufferedReader(new InputStreamReader(zf.getInputStream(ze)));
                                // Each entry is read through its own stream from the open archive.
                                Validator.getRevisionInfo(br, si);
                                // For archive entries, name holds the entry name and filename the
                                // archive path.
                                si.name = ze.getName();
                                si.filename = fname;
                                // TYPE_ARCHIVE marks an entry taken from an archive; TYPE_FILE below
                                // marks a plain source file.
                                si.type = SIQSInfo.TYPE_ARCHIVE;
                                // add to list
                                m_siqsList.add(si);
                                br.close();
                            }
                            // sort list
                            m_siqsList.sort();
                        }
                        // Only si, the last entry parsed, has its version checked; an archive with
                        // no entry of positive size leaves si null, so it is rejected without a
                        // message.
                        if ((si != null) && (checkSIQSVersion(si))) {
                            goodFile = true;
                        }
                    } catch (IOException ioe) {
                        // An IOException from opening or reading the archive shows this dialog and
                        // leaves goodFile false; try-with-resources has already closed the
                        // archive.
                        JOptionPane.showMessageDialog(getRootPane(), String.format("There was an error reading the source archive.\n\nDetails: "
                                + "%s", ioe.getMessage()), "Error Reading Source Archive", Util.JOptionErrorType());
                        
                    }
                } else if (fname.toLowerCase().endsWith(Util.getSIQSExtension())) {
                    // found a file instead of an archive; read the contents of the file
                    // for build date revision.
                    File f = new File(fname);
                    // try-with-resources closes the reader even when parsing throws.
                    try (BufferedReader br = new BufferedReader(new FileReader(f))) {
                        SIQSInfo si = new SIQSInfo();
                        Validator.getRevisionInfo(br, si);
                        // For a plain source file, name and filename both hold the full path, and
                        // the type marks it as a file.
                        si.filename = fname;
                        si.name = fname;
                        si.type = SIQSInfo.TYPE_FILE;
                        // add to list
                        m_siqsList.add(si);
                        br.close();
                        if (checkSIQSVersion(si)) {
                            goodFile = true;
                        }
                    } catch (java.io.IOException ioe) {
                        JOptionPane.showMessageDialog(getRootPane(), String.format("There was an error reading the source file.\n\nDetails: "
                                    + "%s", ioe.getMessage()), "Error Reading Source File", Util.JOptionErrorType());
                    }
                }
            } catch (Exception e) {
                // Other exceptions, such as a version string parseDouble cannot read, land here;
                // the generic details are used when the exception has no message.
                String details = "Either the file is corrupted or it is not a valid qualification source.";
                if( e.getMessage() != null ) {
                    details = e.getMessage();
                }
                JOptionPane.showMessageDialog(getRootPane(), String.format("There was an error reading the source file.\n\nDetails: "
                            + "%s", details), "Error Reading Source File", Util.JOptionErrorType() );
            }

            // The combo is filled only for an accepted source; a rejected one can still leave
            // parsed entries in m_siqsList, but the combo stays empty and disabled, so none can be
            // selected.
            if (goodFile) {
                // Fill the combo box with the revisions found.
                m_siqsList.fillCombo( m_cbxRevision );
                m_cbxRevision.setEnabled(true);
            }
            return goodFile;
        }
    }
    
   /**
    * Keeps the parsed revisions of the current source in a synchronized list and maps a combo
    * selection back to its SIQSInfo through the desc text.
    */
   class SIQSInfoList {
        List<SIQSInfo> list;
       
       public SIQSInfoList() {
        list = Collections.synchronizedList(new ArrayList<SIQSInfo>());
       }
       
       public void removeAll() {
           list.clear();
       }
       
       public void add(SIQSInfo si) {
           list.add(si);
       }
       
       /*
        * Finds and returns a match of the passed description string against the list of SIQS
        * descriptions.
        */
       public SIQSInfo findDesc(String desc) {
           ListIterator<SIQSInfo> it = list.listIterator();
           
           // A null description, as reported when the combo has no selection, matches nothing.
           if( desc == null ) return null;
           
           while( it.hasNext() ) {
               SIQSInfo item = it.next();
               // compareTo returns 0 only for equal strings, so this is an exact, case-sensitive
               // match; with duplicate descriptions the first in list order, the highest after
               // sort, wins.
               if( desc.compareTo(item.desc) == 0 )
                   return( item );
           }
           return null;
       }
       
       /*
        * this method sorts the list in descending order.
        */
        public void sort() {
            // Sorting by SIQSInfo's natural order and then reversing gives descending order: items
            // ordered a, b, c naturally end up c, b, a.
            Collections.sort(list);
            Collections.reverse(list);
        }
       
        public void fillCombo( JComboBox<String> combo) {
            ListIterator<SIQSInfo> it = list.listIterator();
            combo.removeAllItems();
            // The placeholder goes first; adding the first item to an empty combo selects it, so
            // the placeholder is the initial selection and matches no revision.
            combo.addItem("<Select your installation-revision level>");
            while(it.hasNext()) {
                // Entries follow list order, so after sort() the combo lists revisions in
                // descending order.
                combo.addItem( it.next().desc );
            }
        }
    }

    /**
     * Directories always pass so the user can navigate; files are matched by lowercasing the name
     * before the suffix test.
     */
    class ExportPDFFilter extends FileFilter {

        @Override
        public boolean accept(File f) {
            if (f.isDirectory()) {
                return true;
            }
            String filename = f.getName();
            return filename.toLowerCase().endsWith(Util.getPDFExtension());
        }

        @Override
        public String getDescription() {
            return String.format("Portable Document Format (*%s)",Util.getPDFExtension());
        }
    }

    /**
     * Works like ExportPDFFilter, but for Util's CSV extension.
     */
    class ExportCSVFilter extends FileFilter {

        @Override
        public boolean accept(File f) {
            if (f.isDirectory()) {
                return true;
            }
            String filename = f.getName();
            return filename.toLowerCase().endsWith(Util.getCSVExtension());
        }

        @Override
        public String getDescription() {
            return String.format("Comma Separated Values (*%s)",Util.getCSVExtension());
        }
    }
    
    /**
     * Supplies the two-column summary table from a vector of SummaryInfo; setData only swaps the
     * vector, so updateTable must follow for the table to notice.
     */
    class SummaryTableModel extends AbstractTableModel {
        private String[]           columnNames = {"Description","Result"};
        private Vector<SummaryInfo> si;
        
        public SummaryTableModel() {
        }
        
        public SummaryTableModel(Vector<SummaryInfo> si) {
            this.si = si;
        }
        
        public void setData(Vector<SummaryInfo> si) {
            this.si = si;
        }
        
        @Override
        public int getColumnCount() {
            return columnNames.length;
        }

        @Override
        public int getRowCount() {
            // A null vector, as set at the start of each run, shows an empty table.
            if (si == null)
                return 0;
            else
                return si.size();
        }

        @Override
        public String getColumnName(int col) {
            return columnNames[col];
        }

        @Override
        public Object getValueAt(int row, int col) {

            if (col == 0) {
                // Cells get a leading space, and descriptions a trailing colon: attribute
                // "Version" with value "18" shows as " Version:" and " 18", and a null attribute
                // or value prints as "null".
                String s = String.format(" %s:", si.get(row).attribute);
                return s;
            } else if (col == 1) {
                String s = String.format(" %s", si.get(row).value);
                return s;
            }
            // Any column index beyond 1 gives an empty string.
            return "";
        }
        
        public void updateTable() {
            // notify JTable; the rows, or none, replace whatever it showed before
            fireTableDataChanged();
        }
    }

    /**
     * Turns each Result of a Results object into four columns: path, a derived result word, and
     * the expected and actual checksums; the result word drives both the table and the fail
     * filters used for printing and export.
     */
    class DetailTableModel extends AbstractTableModel {
        private String[]           columnNames = {"File path","Result","Official checksum","Actual checksum"};
        private Results            r;
        private boolean            m_ismac;
        
        public DetailTableModel() {
            // The platform is checked once per model instance; only the executable rule below
            // depends on it.
            m_ismac = Platform.isMac();
        }
        
        public DetailTableModel(Results r) {
            m_ismac = Platform.isMac();
            this.r = r;
        }
        
        public void setData(Results r) {
            this.r = r;
        }
        
        public Results getData() {
            return r;
        }
        
        public Result getDataAt(int i) {
            return r.getAt(i);
        }
        
        @Override
        public int getColumnCount() {
            return columnNames.length;
        }

        @Override
        public int getRowCount() {
            if (r == null)
                return 0;
            else
                return r.size();
        }

        @Override
        public String getColumnName(int col) {
            return columnNames[col];
        }

        @Override
        public Object getValueAt(int row, int col) {

            // getRowCount is 0 for null data, so this guard matters only for direct calls.
            if (r == null) return null;
            if (col == 0) {
                String s = String.format("%s", r.getAt(row).m_path);
                return s;
            } else if (col == 1) {
                // Required files pass only when found and their checksum matched; a missing
                // required file reads "Failed", so it appears in failure-only reports.
                String s;
                // the following code looks back to the associated Row object to see
                // if the result should be a "pass" or a "fail".
                if (r.getAt(row).m_tagType == Results.REQUIRED) {
                    if (r.getAt(row).m_isFileFound)                     // was the file found?                        
                        if (r.getAt(row).m_isMd5Matched)                // was the checksum match?
                            s = "Passed";
                        else
                            s = "Failed";
                    else
                        s = "Failed";                
                } else if (r.getAt(row).m_tagType == Results.STATAEXE) {
                    // Executables that were found follow the same pass/fail rule; a missing one
                    // reads "Missing" or "N/A", and neither contains "fail", so failure-only
                    // reports omit it.
                    if (r.getAt(row).m_isFileFound) {                   // was the file found?
                        if (r.getAt(row).m_isMd5Matched)                // was the checksum match?
                            s = "Passed";
                        else
                            s = "Failed"; 
                    } else {
                        // On macOS the first folder below the install directory in the row's path
                        // is tested: with getInstDir() "/A/" and path "/A/B.app/x", type is
                        // "B.app" and /A/B.app is checked, giving "Missing" if it is a directory
                        // and "N/A" otherwise; m_pathSpec is set by AnalyzeTask before any results
                        // exist.
                        if (m_ismac) {
                            String path = r.getAt(row).getPath();
                            String type = path.substring(m_pathSpec.getInstDir().length());
                            type = type.substring(0, type.indexOf(File.separator));
                            path = m_pathSpec.getInstDir() + File.separator + type + File.separator;
                            File f = new File(path);
                            if (f.isDirectory()) {
                                s = "Missing";
                            } else {
                                s = "N/A"; // no file to check
                            }
                        } else if (r.m_exeCount < 1) {
                            // Elsewhere a missing executable reads "Missing" only while m_exeCount
                            // is below 1; once it is 1 or more, other missing executables read
                            // "N/A".
                            s = "Missing";
                        } else {
                            s = "N/A"; // no file to check
                        }
                    }
                } else if (r.getAt(row).m_tagType == Results.OPTIONAL) {
                    // Optional files fail only on a checksum mismatch; absent ones read "N/A".
                    if (r.getAt(row).m_isFileFound)                     // was the file found?                        
                        if (r.getAt(row).m_isMd5Matched)                // was the checksum match?
                            s = "Passed";
                        else
                            s = "Failed";
                    else
                        s = "N/A"; // no file to check
                } else {
                    // Any other tag type gets an empty result cell.
                    return "";
                } 
                return s;
            } else if (col == 2) {
                // Columns 2 and 3 return the stored objects as they are; the CSV export writes
                // them through toString.
                return r.getAt(row).m_md5MatchList;
            } else if( col == 3 ) {
                return r.getAt(row).m_md5Found;
            }
            return "";
        }
        
        public void updateTable() {
            // notify JTable; the rows, or none, replace whatever it showed before
            fireTableDataChanged();
        }
    }
    
    /**
     * Runs one validation: the constructor resets outputs, loads the chosen source, starts a
     * worker thread and a monitor thread, then blocks in the modal progress dialog. cancel and
     * finished are volatile because the dialog button, the worker and the monitor read or write
     * them from different threads; r and s carry the worker's results to displayResults.
     */
    class AnalyzeTask {
        Validator validator;
        private ProgressDialog progress;
        private volatile boolean cancel = false;
        private volatile boolean finished = false;
        private JButton progressButton;
        private Results r = null;
        private Vector<SummaryInfo> s = null;

        public AnalyzeTask() {
            validator = new Validator();
            progress = new ProgressDialog(MainFrame.this,true);
            progress.setTitle("Qualification (running...)");
            progress.setDetail("Performing qualification...");
            progressButton = progress.getAbortButton();
            // The dialog button sets cancel, which ends the monitor if still running, and shows
            // the current results: after an all-pass run the button reads "Finish" and finished is
            // true, so results appear with the passed icon; before that, finished is false and
            // outputs stay disabled with empty tables.
            progressButton.addActionListener(new java.awt.event.ActionListener() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    cancel = true;
                    displayResults(r,s,finished,true);
                }
            });

            // Disable the buttons until we have a definitive result.
            m_btnExport.setEnabled(false);
            m_mnuExport.setEnabled(false);
            m_btnPrint.setEnabled(false);
            m_mnuPrint.setEnabled(false);
            m_lblPassFail.setVisible(false);

            // Clearing both models here means an aborted or failed run leaves empty tables once
            // updateTable is called.
            m_summaryModel.setData(null);
            m_detailModel.setData(null);
            
            // With no revision selected the task returns before any dialog appears, leaving
            // outputs disabled.
            if (m_siSelected == null)
                return;

            try {
                validator.loadSource(m_siSelected);
            } catch (java.io.IOException ioe) {
                JOptionPane.showMessageDialog(getRootPane(),
                        String.format("There was an error loading the source file.\n\nDetails: %s",
                                ioe.getMessage()), "Error Loading Source File", Util.JOptionErrorType());
                cancel = true;
                return;
            }

            // A source that loads but fails isValidSIQS is reported, and the run stops before any
            // thread starts.
            if (!validator.isValidSIQS()) {
                // The source is not usable; report it and wait for the next request.
                JOptionPane.showMessageDialog(getRootPane(),
                        String.format("The \"%s\" is invalid or corrupt.","Qualification source"),
                        "Error Reading Source File",
                        Util.JOptionErrorType());
                cancel = true;
                return;
            }
            
            // In Advanced view the ado base field is passed on; in Standard view StPathSpec gets
            // only the install directory.
            if (m_mnuItemAdvanced.isSelected()) {
                m_pathSpec = new StPathSpec(m_edtInstallDir.getText(), m_edtBaseDir.getText());
            } else {
                m_pathSpec = new StPathSpec(m_edtInstallDir.getText());
            }
            // power up a thread to run the validation task and propagate the results to a
            // resulttable model.
            
            Runnable validateTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        validator.validate(m_pathSpec);   // pass path spec; validate and disseminate results
                    } catch (Exception e) {
                        // Any exception from validate is shown as an info message and sets cancel,
                        // which stops both this worker and the monitor.
                        JOptionPane.showMessageDialog(getRootPane(),
                            e.getMessage(), "Message", Util.JOptionInfoType());
                        cancel = true;
                    }
                    
                    // Checked again after summarize because the user may abort while results are
                    // being built; a cancelled run never sets finished.
                    if (cancel)
                        return;
                    
                    r = validator.getResults();
                    s = r.summarize(m_pathSpec,validator);

                    if (cancel)
                        return;

                    // finished ends the monitor loop and tells the button handler that results
                    // exist.
                    finished = true;

                    // update UI; let user know if everything passed, or if some of the
                    // tests failed. If all test passed, the dialog close button will move
                    // from "Abort" to "Finish".
                    if (r.getPassed()) {
                        // On an all-pass run the dialog stays open with its button renamed;
                        // results are shown only when the user presses it, through the listener
                        // registered above.
                        progressButton.setEnabled(true);
                        progressButton.setText("Finish");
                        progress.setTitle("Qualification (complete)");
                        progress.setDetail("Qualification completed.");
                        progress.setMessage("All qualification tests passed.");
                    } else {
                        // On failure the dialog is disposed here, and the tables are filled
                        // through the event queue with passed false, which sets the warning icon
                        // and enables the failure-only menu items.
                        progress.dispose();
                        JOptionPane.showMessageDialog(getRootPane(),
                                "One or more of the qualification tests failed.  Review the results to determine why.",
                                "Qualification Failure",
                                Util.JOptionWarningType());
                        // the tables are filled on the event thread, which paints them
                        EventQueue.invokeLater(() -> displayResults(r,s,finished,false));
                    }
                }
            };
            new Thread(validateTask).start();

            Runnable progressMonitor = new Runnable() {
                @Override
                public void run() {
                    // The end count is read once before polling starts.
                    int progressLen = validator.getProgressEnd();
                    while (!finished && !cancel) {
                        // While files remain the bar shows a percentage: 75 of 300 files gives
                        // (int)(0.25 * 100) = 25; once the count reaches the end the message
                        // switches to analyzing.
                        if (validator.getProgress() < progressLen) {
                            progress.setMessage("Checking file " + validator.getProgress()
                                    + " of " + progressLen);
                            progress.setProgress((int) ((double) validator.getProgress()
                                    / (double) progressLen * 100));
                        } else {
                            progress.setMessage("Analyzing results...");
                        }
                        try {
                            // The monitor polls every 10ms until finished or cancel is set.
                            Thread.sleep(10);
                        } catch (Exception e) {
                        }
                    }
                    // abort is called only when the loop ended on cancel, so a normal finish never
                    // aborts the validator.
                    if (cancel) {
                        validator.abort();
                    }
                }
            };
            new Thread(progressMonitor).start();
            // center the progress dialog
            progress.setLocationRelativeTo(getRootPane());
            // setVisible blocks here because the dialog is modal; both threads keep running
            // meanwhile.
            progress.setVisible(true);
        }

        /**
         * finished gates everything: export, print and the icon are enabled only for a finished
         * run, and the failure-only menu items only when passed is false. The models get new data
         * only when finished and non-null, but both tables are always refreshed, so an aborted run
         * shows the emptied models.
         */
        private void displayResults(Results r, Vector<SummaryInfo> s, boolean finished, boolean passed)
        {
            m_btnExport.setEnabled(finished);
            m_mnuExport.setEnabled(finished);
            m_btnPrint.setEnabled(finished);
            m_mnuPrint.setEnabled(finished);
            m_lblPassFail.setVisible(finished);

            if (finished) {
                m_mnuItemPrintFail.setEnabled(!passed);
                m_mnuItemExportFail.setEnabled(!passed);
                if (passed) {
                    m_lblPassFail.setIcon(m_icoPassed);
                } else {
                    m_lblPassFail.setIcon(m_icoWarning);
                }
                
                if (r != null)
                    m_detailModel.setData(r);
                if (s != null)
                    m_summaryModel.setData(s);
            }

            // Notify each model and update their view in the GUI.
            m_summaryModel.updateTable();
            m_detailModel.updateTable();
        }
    }

    // <editor-fold defaultstate="collapsed" desc="PrintTask">    
    class PrintTask {

        /**
         * The constructor does all the work: it picks a renderer for the report kind, shows the
         * print dialog, prints on a worker thread while a monitor thread shows page progress, and
         * rethrows the worker's printer, runtime or error failures after the modal dialog closes.
         */
        private PrintRenderer pr;
        private volatile boolean cancel = false;
        private volatile boolean complete = false;
        private ProgressDialog progress;
        private Throwable printError;

        public PrintTask(int reportType) throws PrinterException {
            PrintRequestAttributeSet attr = new HashPrintRequestAttributeSet();
            PrinterJob job = PrinterJob.getPrinterJob();
            // In a headless environment the job prints directly on the calling thread, with no
            // progress dialog.
            boolean isHeadless = GraphicsEnvironment.isHeadless();

            // The worker holds lock for the whole print call, so the error read after the dialog
            // closes waits until printing has returned.
            final Object lock = new Object();

            // REPORT_SUMMARY passes false so only the summary table is rendered; full and failure
            // pass true with the detail table or a filtered copy.
            if (reportType == REPORT_SUMMARY) {
                // summary information only; no details table
                pr = new PrintRenderer(m_summaryTable, m_detailTable, false);
            } else if (reportType == REPORT_FULL) {
                // summary plus results
                pr = new PrintRenderer(m_summaryTable, m_detailTable, true);
            } else if (reportType == REPORT_FAILURE) {
                // summary plus failures only
                JTable failTable = new JTable();
                DetailTableModel failModel = new DetailTableModel();
                failTable.setModel(failModel);
                
                // create a custom detail table with only those results that failed. We'll
                // still send *all* the detail table columns though for generic rendering.
                Results failR = new Results();
                // The filtered copy takes rows whose result text contains "fail": of rows reading
                // Passed, Failed, Missing and N/A, only the Failed one is copied, in model order.
                for (int i=0; i<m_detailModel.getRowCount(); i++) {
                    String s = m_detailModel.getValueAt(i, 1).toString();  //(col==1 for result)
                    if (s.toLowerCase().contains("fail")) {
                        // we found one that failed.
                        Result result = m_detailModel.getDataAt(i);
                        failR.addResult(result);
                    }
                }
                failModel.setData(failR);
                pr = new PrintRenderer(m_summaryTable,failTable,true);
            }
            
            // The progress dialog and its abort listener are prepared before the print dialog, but
            // the dialog is shown only after the user confirms printing.
            progress = new ProgressDialog(MainFrame.this, true);
            progress.setDetail("Printing report...");
            JButton abort_button = progress.getAbortButton();
            abort_button.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    cancel = true;
                }
            });

            job.setPrintable(pr);
            job.setJobName("StataIQ Report");

            // printDialog returns false when the user cancels, and nothing is printed.
            boolean ok = job.printDialog(attr);
            if (!ok) {
                return;
            }
            if (isHeadless) {
                job.print();
                return;
            }
            
            // Run print job in its own thread so we can update the
            // UI with the number of pages printed
            printError = null;


            Runnable printRunnable = new Runnable() {

                @Override
                public void run() {                    
                    try {
                        synchronized(lock)  {
                            job.print(attr);
                        }
                    } catch (Throwable t) {
                        // Any Throwable is kept for the constructor rather than lost on the worker
                        // thread; complete is set in finally so the monitor always stops.
                        printError = t;
                    } finally {
                        complete = true;
                    }
                }    
            };
            new Thread(printRunnable).start();
            
            // publish result to ui - update progress bar
            Runnable monitorRunnable = new Runnable() {
                @Override
                public void run() {
                    while (!complete && !cancel) {
                        // Progress is shown only once the renderer reports both a page count and a
                        // current page: page 3 of 12 gives (int)(0.25 * 100) = 25.
                        if (pr.getPageCount() > 0 && pr.getCurrentPage() > 0) {
                            progress.setMessage("printing page " + pr.getCurrentPage() +
                                    " of " + pr.getPageCount());
                            progress.setProgress((int) ((double) pr.getCurrentPage() / (double) pr.getPageCount() * 100));
                        }
                        try{Thread.sleep(25);}
                        catch(InterruptedException e) {}
                    }                   
                    // On abort the renderer is told to stop; the dialog is disposed either way,
                    // which lets the constructor continue past setVisible.
                    if (cancel) {
                        pr.abort();
                    }
                    progress.dispose();
                }
            };
            new Thread(monitorRunnable).start();
            progress.setLocationRelativeTo(getRootPane());
            progress.setVisible(true);
            
            // Wake up from waiting on events from job; perform
            // any error handling routines.
            Throwable pe;
            synchronized(lock) {
                pe = printError;
                printError = null;
            }

            if (pe != null) {
                // A user abort ends silently; printer and unchecked failures are rethrown to
                // handlePrint or beyond, and any other checked Throwable is dropped.
                if (pe instanceof PrinterAbortException) {
                    return;
                } else if (pe instanceof PrinterException) {
                    throw (PrinterException) pe;
                } else if (pe instanceof RuntimeException) {
                    throw (RuntimeException) pe;
                } else if (pe instanceof Error) {
                    throw (Error) pe;
                }
            }
        }
    }
    // </editor-fold>
    
    class PDFExportTask {
        /**
         * Exports the chosen report to a PDF file with the same renderer choices as PrintTask,
         * running the export on a worker thread while a monitor thread shows page progress in a
         * modal dialog.
         */
        volatile boolean cancel = false;
        volatile boolean complete = false;
        ProgressDialog progress;
        PrintRenderer pr;
       
        public PDFExportTask(final String exportFile, final int reportType) {
            final String file = exportFile;
            if (reportType == REPORT_SUMMARY) {
                // summary information only; no details table
                pr = new PrintRenderer(m_summaryTable, m_detailTable, false);
            } else if (reportType == REPORT_FULL) {
                // summary plus results
                pr = new PrintRenderer(m_summaryTable, m_detailTable, true);
            } else if (reportType == REPORT_FAILURE) {
                // summary plus failures only
                JTable failTable = new JTable();
                DetailTableModel failModel = new DetailTableModel();
                failTable.setModel(failModel);
                
                // create a custom detail table with only those results that failed. We'll
                // still send *all* the detail table columns though for generic rendering.
                Results failR = new Results();
                // Same fail filter as PrintTask, so "Missing" and "N/A" rows are left out of the
                // failure report.
                for (int i=0; i<m_detailModel.getRowCount(); i++) {
                    String s = m_detailModel.getValueAt(i, 1).toString();  //(col==1 for result)
                    if (s.toLowerCase().contains("fail")) {                        
                        // we found one that failed.
                        Result result = m_detailModel.getDataAt(i);
                        failR.addResult(result);
                    }
                }
                failModel.setData(failR);
                pr = new PrintRenderer(m_summaryTable,failTable,true);
            }     
            
            progress = new ProgressDialog(MainFrame.this, true);
            progress.setDetail("Exporting PDF document...");
            JButton abort_button = progress.getAbortButton();
            abort_button.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    cancel = true;
                }
            });
            
            Runnable timeConsumingRunnable = new Runnable() {

                @Override
                public void run() {
                    try {
                        // A FileNotFoundException from the export gets the open-for-writing
                        // message, and any other exception the generic one.
                        pr.exportPDF(file);
                    } catch (FileNotFoundException fnfe) {
                        // cancel is set before finally sets complete, so when the monitor stops it
                        // sees cancel and skips the "Export complete." message.
                        cancel = true;
                        JOptionPane.showMessageDialog(getRootPane(),
                                String.format("Unable to open \"%s\" for writing.", file),
                                "Error writing pdf", Util.JOptionErrorType());
                        return;
                    } catch (Exception e) {
                        cancel = true;
                        JOptionPane.showMessageDialog(getRootPane(),
                                String.format("An error occurred while creating \"%s\".", file),
                                "Error writing pdf", Util.JOptionErrorType());
                        return;
                    } finally {
                        complete = true;
                    }
                }
            };
            new Thread(timeConsumingRunnable).start();
            // publish result to ui - update progress bar
            Runnable monitorRunnable = new Runnable() {
                @Override
                public void run() {
                    while (!complete && !cancel) {
                        if (pr.getPageCount() > 0 && pr.getCurrentPage() > 0) {
                            progress.setMessage("writing page " + pr.getCurrentPage() +
                                    " of " + pr.getPageCount());
                            progress.setProgress((int) ((double) pr.getCurrentPage() / (double) pr.getPageCount() * 100));
                        }
                        try{Thread.sleep(25);}
                        catch(InterruptedException e) {}
                    }                   
                    progress.dispose();
                    // On cancel the renderer is aborted, which includes the error paths where
                    // export had already stopped; otherwise success is reported.
                    if (cancel) {
                        pr.abort();
                    } else {
                        JOptionPane.showMessageDialog(MainFrame.this, "Export complete.",
                                "Message", Util.JOptionInfoType());
                    }
                }
            };
            new Thread(monitorRunnable).start();
            progress.setLocationRelativeTo(getRootPane());
            progress.setVisible(true);
        }
    }

    class CSVExportTask {
        /**
         * Writes the report as CSV on a worker thread: summary rows first, then detail rows for
         * the full or failure report, with no header row; currentLine and totalLines drive the
         * monitor's progress text.
         */
        volatile boolean cancel = false;
        volatile boolean complete = false;
        ProgressDialog progress;
        int currentLine;
        int totalLines;
       
        public CSVExportTask(final String exportFile, final int reportType) {
            totalLines = 0;
            final String file = exportFile;
            final int rType = reportType;
            progress = new ProgressDialog(MainFrame.this, true);
            progress.setDetail("Exporting CSV file...");
            JButton abort_button = progress.getAbortButton();
            abort_button.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    cancel = true;
                }
            });
            // With 5 summary rows and 200 detail rows of which 3 contain "fail", totalLines is 205
            // for a full report, 8 for failures and 5 for summary only.
            if (reportType==REPORT_FAILURE) {
                int failCount = 0;
                for (int i=0; i<m_detailModel.getRowCount(); i++) {
                    String s = m_detailModel.getValueAt(i, 1).toString();  //(col==1 for result)
                    if (s.toLowerCase().contains("fail")) {
                        failCount++;
                    }
                }
                totalLines = m_summaryModel.getRowCount()+failCount;
            } else
                totalLines = m_summaryModel.getRowCount()+
                    (reportType==REPORT_FULL ? m_detailModel.getRowCount() : 0 );
            currentLine = 1;
            
            Runnable timeConsumingRunnable = new Runnable() {   
                BufferedWriter out;
                
                @Override
                public void run() {                    
                    try {
                        // FileWriter uses the platform default encoding and overwrites any
                        // existing file, which handleExport has already confirmed with the user.
                        out = new BufferedWriter(new FileWriter(file));
                        // put results in file...  
                        writeSummary(out);
                        // only write out details if user selected the full or failures option
                        if ((rType==REPORT_FAILURE) || rType==REPORT_FULL)
                            writeDetails(out,rType);
                    } catch (IOException ioe) {
                        // As in the PDF task, cancel is set before complete, so the monitor skips
                        // the success message.
                        cancel = true;
                        JOptionPane.showMessageDialog(getRootPane(),
                                String.format("An error occurred while creating \"%s\".", file),
                                "Error writing csv", Util.JOptionErrorType());
                        return;
                    } finally {
                        try {
                            // the writer is null if the file could not be opened
                            if (out != null)
                                out.close();
                        } catch (IOException ioe) {
                            // a failed close ends the monitor without "Export complete."
                            cancel = true;
                            JOptionPane.showMessageDialog(getRootPane(), String.format("An error occurred while finalizing "
                                + "\"%s\".  The file may not have written completely.", file),
                                "Error closing csv", Util.JOptionErrorType());
                            return;
                        }
                        complete = true;
                    }
                }    
            };
            new Thread(timeConsumingRunnable).start();
            
            // publish result to ui - update progress bar
            Runnable monitorRunnable = new Runnable() {
                @Override
                public void run() {
                    while (!complete && !cancel) {
                        // The guard avoids dividing by zero when there is nothing to write; the
                        // bar then keeps its initial state.
                        if (totalLines > 0) {
                            progress.setMessage("writing line " + currentLine +
                                    " of " + totalLines);
                            progress.setProgress((int) ((double) currentLine / (double) totalLines * 100));
                        }
                        // The CSV monitor polls every 100ms.
                        try{Thread.sleep(100);}
                        catch(InterruptedException e) {}
                    }                   
                    progress.dispose();
                    if (!cancel) {
                        JOptionPane.showMessageDialog(MainFrame.this, "Export complete.",
                                "Message", Util.JOptionInfoType());
                    }
                }
            };
            new Thread(monitorRunnable).start();
            progress.setLocationRelativeTo(getRootPane());
            progress.setVisible(true);
        }
        
        /**
         * Each summary row becomes one line of two quoted, comma-separated cells, such as "
         * Version:"," 18" with each cell in double quotes.
         */
        private void writeSummary(BufferedWriter out) throws IOException {            
            int rows = m_summaryModel.getRowCount();
            int columns = m_summaryModel.getColumnCount();
            for(int i=0; i<rows; i++) {
                for (int j=0; j<columns; j++) {
                    if (j!=0) out.write(",");
                    out.write("\"");
                    // These are the model's display strings, so summary cells keep the leading
                    // space and trailing colon added in SummaryTableModel. Quotes inside a cell
                    // are doubled.
                    out.write(m_summaryModel.getValueAt(i, j).toString().replace("\"", "\"\""));                            
                    out.write("\"");
                }
                out.newLine();
                currentLine++;
            }
        }
        /**
         * Writes all four detail columns per row in model order, so a sorted view does not change
         * the file; for the failure report, rows whose result lacks "fail" are skipped and do not
         * advance currentLine.
         */
        private void writeDetails(BufferedWriter out, int reportType) throws IOException {
            int rows = m_detailModel.getRowCount();
            int columns = m_detailModel.getColumnCount();
            String s;
            for(int i=0; i<rows; i++) {
                if ((reportType==REPORT_FAILURE) && 
                    // only include those in the details section that have some kind of failure
                    !(((s=m_detailModel.getValueAt(i, 1).toString()).toLowerCase().contains("fail")))) {
                    continue;
                }
                for (int j=0; j<columns; j++) {
                    if (j!=0) out.write(",");
                    out.write("\"");
                    // The checksum columns are written through toString of the stored objects.
                    out.write(m_detailModel.getValueAt(i, j).toString().replace("\"", "\"\""));                            
                    out.write("\"");
                }
                out.newLine();
                currentLine++;
            }
        }                
    }
    // </editor-fold>

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // The frame is built and shown on the event dispatch thread; setLocationRelativeTo(null)
        // centers it on the screen.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                MainFrame mf = new MainFrame();
                mf.setLocationRelativeTo(null);
                mf.setVisible(true);
            }
        });
    }
    
    // <editor-fold defaultstate="collapsed" desc="GUI variables">                          
    private javax.swing.ButtonGroup btnGrpMnuView;
    /**
     * All fields below are created in initComponents except m_btnExecute, m_btnExport, m_btnPrint
     * and separator, which the constructor creates after it returns.
     */
    private javax.swing.JPopupMenu.Separator jSeparator1;
    private javax.swing.JPopupMenu.Separator jSeparator2;
    private javax.swing.JPopupMenu.Separator jSeparator3;
    private javax.swing.JButton m_btnBaseBrowse;
    private javax.swing.JButton m_btnExecute;
    private javax.swing.JButton m_btnExport;
    private javax.swing.JButton m_btnInstallBrowse;
    private javax.swing.JButton m_btnPrint;
    private javax.swing.JButton m_btnSIQSBrowse;
    private javax.swing.JComboBox<String> m_cbxRevision;
    private javax.swing.JTable m_detailTable;
    private javax.swing.JTextField m_edtBaseDir;
    private javax.swing.JTextField m_edtInstallDir;
    private javax.swing.JTextField m_edtSIQS;
    private javax.swing.JPanel m_filePanel;
    private javax.swing.JLabel m_lblBaseDir;
    private javax.swing.JLabel m_lblDetail;
    private javax.swing.JLabel m_lblInstallDir;
    private javax.swing.JLabel m_lblLinkDownload;
    private javax.swing.JLabel m_lblPassFail;
    private javax.swing.JLabel m_lblRevision;
    private javax.swing.JLabel m_lblSIQS;
    private javax.swing.JLabel m_lbsSummary;
    private javax.swing.JPanel m_mainPanel;
    private javax.swing.JMenu m_mnuExport;
    private javax.swing.JMenu m_mnuFile;
    private javax.swing.JMenu m_mnuHelp;
    private javax.swing.JMenuItem m_mnuItemAbout;
    private javax.swing.JRadioButtonMenuItem m_mnuItemAdvanced;
    private javax.swing.JMenuItem m_mnuItemExit;
    private javax.swing.JMenuItem m_mnuItemExportFail;
    private javax.swing.JMenuItem m_mnuItemExportFull;
    private javax.swing.JMenuItem m_mnuItemExportSum;
    private javax.swing.JMenuItem m_mnuItemExportSum1;
    private javax.swing.JMenuItem m_mnuItemHelp;
    private javax.swing.JMenuItem m_mnuItemPrintFail;
    private javax.swing.JMenuItem m_mnuItemPrintFull;
    private javax.swing.JRadioButtonMenuItem m_mnuItemStandard;
    private javax.swing.JMenuBar m_mnuMainBar;
    private javax.swing.JMenu m_mnuPrint;
    private javax.swing.JPopupMenu.Separator m_mnuSeparator;
    private javax.swing.JMenu m_mnuView;
    private javax.swing.JScrollPane m_scrlPaneDetail;
    private javax.swing.JScrollPane m_scrlPaneSummary;
    private javax.swing.JSeparator m_separator_1;
    private javax.swing.JTable m_summaryTable;
    private javax.swing.JSeparator separator;
    // End of variables declaration//GEN-END:variables
    // </editor-fold>
}
