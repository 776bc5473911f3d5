/*
 * Builds and runs the main window where the user picks a Stata directory, a qualification source
 * file and a revision, then runs a qualification and exports or prints its results. Small listener
 * classes hold a reference to the frame and call its package-private on* handlers, so the actual
 * behaviour lives in this class. The validity flags, the selected source and the Stata paths are
 * plain fields that the listeners and QualificationJob read and write directly. The constructor
 * must call initComponents first, because every later step uses components that method creates.
 * Export and print requests are routed through integer formats: 1 for the full report, 2 for the
 * summary only, 3 for the summary and failures.
 */
package com.fendanex.qualcheck;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import net.miginfocom.swing.MigLayout;
import com.fendanex.iqt.config.StataPaths;
import com.fendanex.iqt.config.StataUtils;

/**
 * Top-level window; its fields are package-private so the listener and job classes in this package
 * can change the controls and models directly.
 */
public class MainFrame extends JFrame {
   // data members begin here
   // the site root comes from the iqt.site system property
   protected final static String SIQS_BASE_URL =
      System.getProperty("iqt.site", "https://downloads.example/") + "support/iq/st13/" + Double.toString(1.0) + "/";
   /**
    * Read with sourceValid and qualificationSelected in onRevisionSelected to decide whether Run
    * Test is enabled; this class never sets either of those two flags itself.
    */
   boolean stataDirValid = false;
   boolean sourceValid = false;
   /**
    * Set by onRevisionSelected: true only when the chosen combo entry resolves to a source in the
    * registry.
    */
   boolean qualificationSelected = false;
   /**
    * Built in the constructor as install root plus Stata folder name, with a trailing separator.
    */
   private String defaultStataDir;
   /**
    * Both table models keep a reference to this frame; QualificationJob clears them before a run
    * and fills them from the results afterwards.
    */
   SummaryTableModel summaryModel = new SummaryTableModel(this);
   ResultsTableModel resultsModel = new ResultsTableModel(this);
   ImageIcon warningIcon;
   ImageIcon checkIcon;
   RevisionRegistry revisionRegistry = new RevisionRegistry(this);
   /**
    * Resolved from the revision combo in onRevisionSelected; QualificationJob returns early
    * without running when it is still null.
    */
   QualificationSource selectedSource = null;
   /**
    * Replaced by QualificationJob on each run before the worker thread starts.
    */
   StataPaths stataPaths = null;
   // UI components begin here
   private ButtonGroup viewGroup;
   private JPopupMenu.Separator fileMenuSeparator;
   private JPopupMenu.Separator exportSeparator;
   private JPopupMenu.Separator printSeparator;
   private JButton adoBrowseButton;
   JButton runTestButton;
   JButton exportButton;
   private JButton stataDirBrowseButton;
   JButton printButton;
   private JButton sourceBrowseButton;
   JComboBox revisionCombo;
   JTable detailsTable;
   JTextField stataDirField;
   JTextField adoBaseField;
   JTextField sourceField;
   private JPanel settingsPanel;
   private JLabel stataDirLabel;
   private JLabel detailsLabel;
   private JLabel adoBaseLabel;
   private JLabel sourceLabel;
   JLabel statusIconLabel;
   private JLabel revisionLabel;
   private JLabel downloadLinkLabel;
   private JLabel summaryLabel;
   private JPanel mainPanel;
   JMenu exportMenu;
   private JMenu fileMenu;
   private JMenu helpMenu;
   private JMenuItem aboutItem;
   JRadioButtonMenuItem advancedItem;
   private JMenuItem exitItem;
   JMenuItem exportSummaryFailuresItem;
   private JMenuItem exportFullItem;
   private JMenuItem exportSummaryItem;
   private JMenuItem printSummaryItem;
   private JMenuItem helpItem;
   JMenuItem printSummaryFailuresItem;
   private JMenuItem printFullItem;
   private JRadioButtonMenuItem standardItem;
   private JMenuBar menuBar;
   JMenu printMenu;
   private JPopupMenu.Separator helpSeparator;
   private JMenu viewMenu;
   private JScrollPane detailsScroll;
   private JScrollPane summaryScroll;
   private JSeparator separator;
   JTable summaryTable;
   private JSeparator mainSeparator;
   // data members end here
  
   public MainFrame() {
      // initialize
      initComponents();
      // Both icons are loaded from absolute classpath paths; applyState shows the check icon after
      // a successful run and the warning icon otherwise.
      checkIcon = new ImageIcon(getClass().getResource("/com/fendanex/iqt/check.png"));
      warningIcon = new ImageIcon(getClass().getResource("/com/fendanex/iqt/warning.png"));
      // The status icon stays hidden until a run produces exportable results, and the placeholder
      // text set in initComponents is cleared here.
      statusIconLabel.setVisible(false);
      statusIconLabel.setText("");
      // Replaces the panel's layout with a two-column MigLayout: column 0 grows and holds the
      // content, column 1 is a fixed 100 px strip for the buttons. Row 0 is settings, row 1 a
      // separator, rows 2 and 3 the summary label and table, rows 4 and 5 the details label and
      // table.
      mainPanel.setLayout(new MigLayout("", "[550px,grow][100]",
         "[120.00px][10px:10px][20px:n][162px,grow][20px:n][230px,grow]"));
      mainPanel.add(settingsPanel, "cell 0 0,growx,aligny top");
      JPanel buttonPanel = new JPanel();
      // The button column uses rows 1 to 3; row 0 is a 2 px spacer that nudges the buttons down.
      mainPanel.add(buttonPanel, "cell 1 0,grow");    
         buttonPanel.setLayout(new MigLayout("", "[97px]", "[2px][30px][30px][30px]")); 
         runTestButton = new JButton();
         buttonPanel.add(runTestButton, "cell 0 1,growx,aligny top");
            runTestButton.setIcon(new ImageIcon(getClass().getResource("/com/fendanex/iqt/shield_16.png")));
            runTestButton.setText("Run Test");
            // The button stays disabled until a revision resolves and the directory and source
            // flags are set.
            runTestButton.setEnabled(false);
         // Export and Print start disabled; applyState enables them once a run yields results.
         exportButton = new JButton();
         buttonPanel.add(exportButton, "cell 0 2,growx,aligny top");
            exportButton.setIcon(new ImageIcon(getClass().getResource("/com/fendanex/iqt/export.png")));
            exportButton.setText("Export...");
            exportButton.setDefaultCapable(false);
            exportButton.setEnabled(false);
         printButton = new JButton();
         buttonPanel.add(printButton, "cell 0 3,growx,aligny top");
            printButton.setIcon(new ImageIcon(getClass().getResource("/com/fendanex/iqt/print.png")));
            printButton.setText("Print...");
            printButton.setEnabled(false);
      // event listeners (hooking up button actions)
      printButton.addActionListener(new PrintButtonListener(this));
      exportButton.addActionListener(new MainFrameSaveListener(this));
      runTestButton.addActionListener(new RunTestButtonListener(this));
      mainSeparator = new JSeparator();
      // Cell spans "0 1 2 1" mean column 0, row 1, two columns wide, one row high, so the
      // separator and both tables stretch under the button column as well.
      mainPanel.add(mainSeparator, "cell 0 1 2 1,growx,aligny center");
      mainPanel.add(summaryScroll, "cell 0 3 2 1,grow");
      mainPanel.add(detailsLabel, "cell 0 4,alignx left,aligny bottom");
      mainPanel.add(summaryLabel, "cell 0 2,alignx left,aligny bottom");
      mainPanel.add(statusIconLabel, "cell 1 2,alignx right,aligny top");
      mainPanel.add(detailsScroll, "cell 0 5 2 1,grow");
      // Fills the directory field only when the default folder exists and looks like a Stata
      // install. Because the PathFieldListener is already attached in initComponents, setting the
      // text here runs that listener just as a typed path would.
      defaultStataDir = StataUtils.defaultInstallDir() + File.separator + 
         StataUtils.getStataDirName() + File.separator;
      if (new File(defaultStataDir).isDirectory() && StataUtils.hasStataInstall(defaultStataDir)) {
         stataDirField.setText(defaultStataDir);
      }
      // Standard view is selected at startup, so the ado base row and separator start hidden;
      // updateControls applies the same rule again.
      adoBaseLabel.setVisible(advancedItem.isSelected());
      adoBaseField.setVisible(advancedItem.isSelected());
      adoBrowseButton.setVisible(advancedItem.isSelected());
      separator.setVisible(advancedItem.isSelected());
      // Also sets the ado base field's editability to match the view, which the visibility lines
      // above do not.
      updateControls();      
   }

   /**
    * Setting the text fires the SourcePathListener attached in initComponents, the same as typing
    * or browsing a path.
    */
   public void setSourcePath(String path) {
      sourceField.setText(path);
   }
   
   /**
    * Creates every component, wires its listener, lays out the settings panel with GroupLayout and
    * builds the menus. The MigLayout parts of the window are added later by the constructor, and
    * summaryScroll, detailsScroll and the labels are only placed into mainPanel there.
    */
   private void initComponents() {
      viewGroup = new javax.swing.ButtonGroup();
      mainPanel = new javax.swing.JPanel();
      summaryScroll = new javax.swing.JScrollPane();
      summaryTable = new javax.swing.JTable();
      summaryLabel = new javax.swing.JLabel();
      detailsScroll = new javax.swing.JScrollPane();
      detailsTable = new javax.swing.JTable();
      detailsLabel = new javax.swing.JLabel();
      settingsPanel = new javax.swing.JPanel();
      stataDirLabel = new javax.swing.JLabel();
      stataDirField = new javax.swing.JTextField();
      sourceLabel = new javax.swing.JLabel();
      sourceField = new javax.swing.JTextField();
      sourceBrowseButton = new javax.swing.JButton();
      stataDirBrowseButton = new javax.swing.JButton();
      adoBaseLabel = new javax.swing.JLabel();
      adoBaseField = new javax.swing.JTextField();
      separator = new javax.swing.JSeparator();
      adoBrowseButton = new javax.swing.JButton();
      revisionCombo = new javax.swing.JComboBox<String>();
      revisionLabel = new javax.swing.JLabel();
      downloadLinkLabel = new javax.swing.JLabel();
      statusIconLabel = new javax.swing.JLabel();
      menuBar = new javax.swing.JMenuBar();
      fileMenu = new javax.swing.JMenu();
      exportMenu = new javax.swing.JMenu();
      exportFullItem = new javax.swing.JMenuItem();
      exportSeparator = new javax.swing.JPopupMenu.Separator();
      exportSummaryItem = new javax.swing.JMenuItem();
      exportSummaryFailuresItem = new javax.swing.JMenuItem();
      printMenu = new javax.swing.JMenu();
      printFullItem = new javax.swing.JMenuItem();
      printSeparator = new javax.swing.JPopupMenu.Separator();
      printSummaryItem = new javax.swing.JMenuItem();
      printSummaryFailuresItem = new javax.swing.JMenuItem();
      fileMenuSeparator = new javax.swing.JPopupMenu.Separator();
      exitItem = new javax.swing.JMenuItem();
      viewMenu = new javax.swing.JMenu();
      standardItem = new javax.swing.JRadioButtonMenuItem();
      advancedItem = new javax.swing.JRadioButtonMenuItem();
      helpMenu = new javax.swing.JMenu();
      helpItem = new javax.swing.JMenuItem();
      helpSeparator = new javax.swing.JPopupMenu.Separator();
      aboutItem = new javax.swing.JMenuItem();

      // Closing the window with the title bar exits the JVM; the Exit menu item goes through
      // onCloseWindow and only disposes the frame.
      setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
      setTitle("Stata IQT 1.2.0 (Stata 13)");
      // The icon path has no leading slash, so it is resolved relative to this class's package,
      // unlike the absolute paths used in the constructor.
      setIconImage(Toolkit.getDefaultToolkit().getImage(MainFrame.class.getResource("project.png")));
      setMinimumSize(new Dimension(600, 600));
      // pack() at the end of initComponents sizes the window from this preferred size, never below
      // the 600 x 600 minimum.
      setPreferredSize(new Dimension(680, 680));

      summaryTable.setModel(summaryModel);
      summaryTable.setFillsViewportHeight(true);
      summaryScroll.setViewportView(summaryTable);
      // The width settings assume the summary model has at least 2 columns and the results model
      // at least 4; getColumn throws for a missing index.
      summaryTable.getColumnModel().getColumn(0).setPreferredWidth(150);
      summaryTable.getColumnModel().getColumn(1).setPreferredWidth(400);

      summaryLabel.setText("Summary:");

      detailsTable.setModel(resultsModel);
      // Only the details table can be sorted by clicking a header; the summary keeps the model's
      // row order.
      detailsTable.setAutoCreateRowSorter(true);
      // With auto-resize off, the four preferred widths (250 + 55 + 200 + 200 = 705 px) are kept
      // and a horizontal scroll bar appears when the viewport is narrower.
      detailsTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
      detailsTable.setFillsViewportHeight(true);
      detailsTable.getColumnModel().getColumn(0).setPreferredWidth(250);
      detailsTable.getColumnModel().getColumn(1).setPreferredWidth(55);
      detailsTable.getColumnModel().getColumn(2).setPreferredWidth(200);
      detailsTable.getColumnModel().getColumn(3).setPreferredWidth(200);
      detailsScroll.setViewportView(detailsTable);

      detailsLabel.setText("Details:");

      stataDirLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
      stataDirLabel.setText("Stata directory:");

      stataDirField.setToolTipText("Stata Installation Directory");

      sourceLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
      sourceLabel.setText("Qualification source:");

      sourceBrowseButton.setText("Browse...");
      sourceBrowseButton.addActionListener(new SourceBrowseListener(this));

      stataDirBrowseButton.setText("Browse...");
      stataDirBrowseButton.addActionListener(new StataDirBrowseListener(this));

      adoBaseLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
      adoBaseLabel.setText("Ado base:");

      // Made editable by updateControls once the advanced view is selected.
      adoBaseField.setEditable(false);

      adoBrowseButton.setText("Browse...");
      adoBrowseButton.addActionListener(new AdoBrowseListener(this));

      // The revision combo starts disabled and reports selections to onRevisionSelected through
      // RevisionComboListener.
      revisionCombo.setEnabled(false);
      revisionCombo.addActionListener(new RevisionComboListener(this));

      revisionLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
      revisionLabel.setText("Revision:");

      // Adds italic to the label's existing style and takes one point off its size, so a 12 pt
      // plain font becomes 11 pt italic.
      downloadLinkLabel.setFont(downloadLinkLabel.getFont().deriveFont(downloadLinkLabel.getFont().getStyle() | java.awt.Font.ITALIC, downloadLinkLabel.getFont().getSize()-1));
      downloadLinkLabel.setText("<html><a href=\\\"\\\">download qualification source ...</a></html>");
      downloadLinkLabel.setToolTipText("Download the latest qualification source from downloads.example");
      downloadLinkLabel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
      // The label looks like a link through its HTML text and hand cursor, but clicks reach
      // onDownloadLinkClicked only through this mouse listener.
      downloadLinkLabel.addMouseListener(new DownloadLinkListener(this));

      // Four label-and-field rows: labels are fixed at 155 px and right-aligned, fields start at
      // 342 or 340 px and stretch, and each field row ends with its Browse button. The download
      // link sits right above the source field, aligned with the field column.
      GroupLayout settingsPanelLayout = new GroupLayout(settingsPanel);
      settingsPanel.setLayout(settingsPanelLayout);
      settingsPanelLayout.setHorizontalGroup(
         settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(settingsPanelLayout.createSequentialGroup()
            .addContainerGap()
            .addGroup(settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
               .addGroup(settingsPanelLayout.createSequentialGroup()
                  .addGroup(settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                     .addComponent(stataDirLabel, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 155, GroupLayout.PREFERRED_SIZE)
                     .addComponent(adoBaseLabel, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 155, GroupLayout.PREFERRED_SIZE))
                  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                  .addGroup(settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                     .addGroup(settingsPanelLayout.createSequentialGroup()
                        .addComponent(stataDirField, GroupLayout.DEFAULT_SIZE, 342, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(stataDirBrowseButton))
                     .addGroup(settingsPanelLayout.createSequentialGroup()
                        .addComponent(adoBaseField, GroupLayout.DEFAULT_SIZE, 342, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(adoBrowseButton))))
               .addGroup(GroupLayout.Alignment.TRAILING, settingsPanelLayout.createSequentialGroup()
                  .addGroup(settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                     .addComponent(sourceLabel, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 155, GroupLayout.PREFERRED_SIZE)
                     .addComponent(revisionLabel, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 155, GroupLayout.PREFERRED_SIZE))
                  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                  .addGroup(settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                     .addGroup(GroupLayout.Alignment.TRAILING, settingsPanelLayout.createSequentialGroup()
                        .addGroup(settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                           .addComponent(revisionCombo, GroupLayout.Alignment.LEADING, 0, 340, Short.MAX_VALUE)
                           .addComponent(sourceField, GroupLayout.DEFAULT_SIZE, 340, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(sourceBrowseButton))
                     .addComponent(downloadLinkLabel, GroupLayout.PREFERRED_SIZE, 265, GroupLayout.PREFERRED_SIZE)))
               .addComponent(separator, GroupLayout.DEFAULT_SIZE, 586, Short.MAX_VALUE))
            .addContainerGap())
      );
      // Rows are baseline-aligned so label text lines up with field text; the ado row and the
      // separator keep their slots even when hidden by the standard view.
      settingsPanelLayout.setVerticalGroup(
         settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(settingsPanelLayout.createSequentialGroup()
            .addGap(12, 12, 12)
            .addGroup(settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
               .addComponent(stataDirField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
               .addComponent(stataDirBrowseButton)
               .addComponent(stataDirLabel))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
               .addComponent(adoBaseField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
               .addComponent(adoBrowseButton)
               .addComponent(adoBaseLabel))
            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(separator, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(downloadLinkLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addGap(1, 1, 1)
            .addGroup(settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
               .addComponent(sourceLabel)
               .addComponent(sourceField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
               .addComponent(sourceBrowseButton))
            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
            .addGroup(settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
               .addComponent(revisionCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
               .addComponent(revisionLabel))
            .addContainerGap(17, Short.MAX_VALUE))
      );

      // Document listeners react to every text change, including setText calls from the browse
      // handlers, setSourcePath and the download dialog.
      stataDirField.getDocument().addDocumentListener(new PathFieldListener(this));
      sourceField.getDocument().addDocumentListener(new SourcePathListener(this));

      // Only a placeholder; the constructor clears this text and applyState sets an icon instead.
      statusIconLabel.setText("<for icon>");

      getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);

      fileMenu.setText("File");

      exportMenu.setText("Export");
      // Both the Export and Print submenus start disabled and are enabled by applyState after a
      // run with results.
      exportMenu.setEnabled(false);

      exportFullItem.setText("Full report");
      exportFullItem.addActionListener(new FullReportExportListener(this));
      exportMenu.add(exportFullItem);

      exportMenu.add(exportSeparator);

      exportSummaryItem.setText("Summary only");
      exportSummaryItem.addActionListener(new SummaryExportListener(this));
      exportMenu.add(exportSummaryItem);

      exportSummaryFailuresItem.setText("Summary and failures");
      // The "Summary and failures" items get their own action command; applyState disables these
      // two items after a fully successful run.
      exportSummaryFailuresItem.setActionCommand("Summary plus failures");
      exportSummaryFailuresItem.addActionListener(new SummaryFailuresExportListener(this));
      exportMenu.add(exportSummaryFailuresItem);

      fileMenu.add(exportMenu);

      printMenu.setText("Print");
      printMenu.setEnabled(false);

      printFullItem.setText("Full report");
      printFullItem.addActionListener(new FullReportPrintListener(this));
      printMenu.add(printFullItem);

      printMenu.add(printSeparator);

      printSummaryItem.setText("Summary only");
      printSummaryItem.addActionListener(new SummaryPrintListener(this));
      printMenu.add(printSummaryItem);

      printSummaryFailuresItem.setText("Summary and failures");
      printSummaryFailuresItem.setActionCommand("Summary plus failures");
      printSummaryFailuresItem.addActionListener(new SummaryFailuresPrintListener(this));
      printMenu.add(printSummaryFailuresItem);

      fileMenu.add(printMenu);
      fileMenu.add(fileMenuSeparator);

      exitItem.setText("Exit");
      exitItem.addActionListener(new MainFrameExitListener(this));
      fileMenu.add(exitItem);
      exitItem.getAccessibleContext().setAccessibleName("Close");

      menuBar.add(fileMenu);

      viewMenu.setText("View");

      // The button group makes Standard and Advanced mutually exclusive; both handlers just call
      // updateControls, which reads advancedItem.
      viewGroup.add(standardItem);
      standardItem.setSelected(true);
      standardItem.setText("Standard");
      standardItem.addActionListener(new StandardViewListener(this));
      viewMenu.add(standardItem);

      viewGroup.add(advancedItem);
      advancedItem.setText("Advanced");
      advancedItem.addActionListener(new AdvancedViewListener(this));
      viewMenu.add(advancedItem);

      menuBar.add(viewMenu);

      helpMenu.setText("Help");

      helpItem.setText("Stata IQT Help");
      helpItem.addActionListener(new MainFrameHelpListener(this));
      helpMenu.add(helpItem);

      helpMenu.add(helpSeparator);

      aboutItem.setText("About");
      aboutItem.addActionListener(new MainFrameAboutDelegate(this));
      helpMenu.add(aboutItem);

      menuBar.add(helpMenu);

      setJMenuBar(menuBar);

      // Sizes the frame from the preferred size set above and realizes its components before the
      // constructor adds the MigLayout content.
      pack();
   }
   
   //#region event handlers
   void onRunTest(ActionEvent evt) {
      // All the work happens in the QualificationJob constructor, which shows a modal progress
      // dialog, so this call returns only after that dialog is closed or the job returns early.
      new QualificationJob(this);
   }

   /**
    * Prints the full report, the same as the Print, Full report menu entry.
    */
   void onPrintFullFromShortcut(ActionEvent evt) {
      printReport(1);
   }

   /**
    * Same action as onExportFullReport; the Export button and the menu entry both request format
    * 1.
    */
   final void onExportClicked(ActionEvent event) {
      exportReport(1);
   }

   final void onStataDirBrowse(ActionEvent event) {
      // Opens the chooser at whatever path is currently typed in the field.
      JFileChooser dlg = new JFileChooser(this.stataDirField.getText());
      dlg.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      if (JFileChooser.APPROVE_OPTION == dlg.showOpenDialog(this)) {
         this.stataDirField.setText(dlg.getSelectedFile().getAbsolutePath());
      }      
   }

   final void onSourceBrowse(ActionEvent event) {
      String currentPath = this.sourceField.getText();
      JFileChooser dlg;
      // Opens the chooser at the current path only when that path exists, otherwise at the
      // chooser's default directory.
      if (new File(currentPath).exists()) {
         dlg = new JFileChooser(currentPath);
      } else {
         dlg = new JFileChooser();
      }
      // With the accept-all filter removed, only the two source filters are offered; the one set
      // last is selected when the dialog opens.
      dlg.setFileSelectionMode(JFileChooser.FILES_ONLY);
      dlg.setAcceptAllFileFilterUsed(false);
      dlg.setFileFilter(new SiqsFileFilter());
      dlg.setFileFilter(new SiqaFileFilter());
      if (JFileChooser.APPROVE_OPTION == dlg.showOpenDialog(this)) {
         this.sourceField.setText(dlg.getSelectedFile().getAbsolutePath());
      }      
   }

   final void onAdoBrowse(ActionEvent event) {
      JFileChooser dlg = new JFileChooser(this.adoBaseField.getText());
      dlg.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      if (JFileChooser.APPROVE_OPTION == dlg.showOpenDialog(this)) {
         adoBaseField.setText(dlg.getSelectedFile().getAbsolutePath());
      }      
   }

   /**
    * Both view handlers call updateControls, which reads the radio button state rather than which
    * item sent the event.
    */
   final void onStandardViewSelected(ActionEvent event) {
      updateControls();
   }

   final void onAdvancedViewSelected(ActionEvent event) {
      updateControls();
   }

   /**
    * Disposes the frame without calling System.exit, unlike closing from the title bar.
    */
   final void onCloseWindow(ActionEvent event) {
      this.dispose();
   }

   /**
    * The export and print handlers differ only in the format number: 1 full report, 2 summary
    * only, 3 summary and failures.
    */
   final void onExportFullReport(ActionEvent event) {
      exportReport(1);
   }

   final void onExportSummary(ActionEvent event) {
      exportReport(2);
   }

   final void onExportSummaryFailures(ActionEvent event) {
      exportReport(3);
   }

   final void onPrintSummary(ActionEvent event) {
      printReport(2);
   }

   final void onPrintSummaryFailures(ActionEvent event) {
      printReport(3);
   }

   final void onPrintFullReport(ActionEvent event) {
      printReport(1);
   }

   /**
    * The flag is cleared first, so a failed lookup leaves it false and Run Test disabled.
    */
   final void onRevisionSelected(ActionEvent event) {
      qualificationSelected = false;
      // The combo holds strings, so the selection is cast and then looked up by name in the
      // revision registry.
      String selectedRevision = (String) this.revisionCombo.getSelectedItem();
      selectedSource = revisionRegistry.findByName(selectedRevision);
      // A selection with no matching source disables Run Test immediately, whatever the path flags
      // say.
      if (null == selectedSource) {
         this.runTestButton.setEnabled(false);
         return;
      } else {
         qualificationSelected = true;
      }
      // Run Test needs a valid Stata directory, a valid source file and a resolved revision.
      this.runTestButton.setEnabled(stataDirValid && sourceValid && qualificationSelected);
   }

   /**
    * Opens the download dialog at the base location, preset with a file name for Windows and
    * macOS; Unix and any other platform get the platform panel instead, so the user picks one.
    */
   void onDownloadLinkClicked(MouseEvent event) {
      DownloadSIQS dld = new DownloadSIQS(this, true);
      dld.setFrom(SIQS_BASE_URL);
      if (StataUtils.isWindows()) {
         dld.setFileName("Stata13-win.siqa");
      } else if (StataUtils.isMacOs()) {
         dld.setFileName("Stata13-mac.siqa");
      } else if (StataUtils.isUnix()) {
         dld.showPlatformPanel();
      } else {
         dld.showPlatformPanel();
      }
      dld.setLocationRelativeTo(this.rootPane);
      dld.setVisible(true);
      // The source name is read after setVisible returns, so this relies on the dialog blocking
      // until it is closed.
      String sourcePath = dld.getSourceName();
      // An empty name leaves the current source path unchanged; a non-empty one fires the
      // SourcePathListener through setText.
      if (!sourcePath.isEmpty()) {
         this.sourceField.setText(sourcePath);
      }
   }

   /**
    * Passes the product name, application version and two version strings built from 1.0 to the
    * about dialog.
    */
   final void onAboutClicked(ActionEvent event) {
      AboutDialog dlg = new AboutDialog(this, true, "Stata 13",
         "1.2.0", Double.toString(1.0), Double.toString(1.0));
      dlg.setLocationRelativeTo(this.rootPane);
      dlg.setVisible(true);
   }

   /**
    * Opens a separate help window at a fixed 740 x 725 size, centred on this frame.
    */
   final void onHelpClicked(ActionEvent event) {
      HelpBrowser dlg = new HelpBrowser();
      dlg.setSize(new Dimension(740, 725));
      dlg.setLocationRelativeTo(this);
      dlg.setTitle("Stata IQT Help");
      dlg.setVisible(true);
   }
   //#endregion
   //#region helpers
   private void updateControls() {
      // Advanced view shows the ado base row and separator and makes the field editable; standard
      // view hides them and makes the field read-only.
      boolean yes = this.advancedItem.isSelected();
      this.adoBaseLabel.setVisible(yes);
      this.adoBaseField.setVisible(yes);
      this.adoBaseField.setEditable(yes);
      this.adoBrowseButton.setVisible(yes);
      this.separator.setVisible(yes);
   }

   /**
    * The format number is passed straight to PrintJob, which does its work in its constructor.
    */
   private void printReport(int format) {
      try {
         // A PrinterException from the job is shown in an error dialog with its message, and the
         // frame stays usable.
         new PrintJob(this, format);
      } catch(PrinterException pex) {
         JOptionPane.showMessageDialog(this.rootPane, String.format("An error occurred while printing the report.\n\nDetails: %s",
            pex.getMessage()), "Error Printing Report", JOptionPane.ERROR_MESSAGE);
      }
   } 

   /**
    * Asks for a target file, adds the extension for the chosen filter if it is missing, confirms
    * before replacing an existing file, and then starts the matching export job with the format
    * number.
    */
   private void exportReport(int format) {
      JFileChooser exportDlg = new JFileChooser();
      // Both filters get a reference to this frame.
      CsvFileFilter csvFilter = new CsvFileFilter(this);
      PdfFileFilter pdfFilter = new PdfFileFilter(this);
      
      exportDlg.setFileSelectionMode(JFileChooser.FILES_ONLY);
      exportDlg.setAcceptAllFileFilterUsed(false);
      // The PDF filter is set last, so it is the one selected when the dialog opens; the
      // accept-all filter is removed so the chosen filter is always one of these two.
      exportDlg.setFileFilter(csvFilter);
      exportDlg.setFileFilter(pdfFilter);
      if (JFileChooser.APPROVE_OPTION == exportDlg.showSaveDialog(this)) {
         String fileName;
         // The branch is chosen by comparing the selected filter against the two instances created
         // above, so one of these two instances must be the active filter.
         if (exportDlg.getFileFilter() == pdfFilter) {
            fileName = exportDlg.getSelectedFile().getAbsolutePath();
            // The check lowercases the chosen name before comparing it, and the extension is
            // appended only when missing, so "report" becomes "report" plus the PDF extension.
            if (!fileName.toLowerCase().endsWith(StataUtils.getPdfExtension())) {
               fileName = fileName + StataUtils.getPdfExtension();
            }
            // The existence check runs on the name after the extension is added, so picking
            // "report" still warns when the saved file would replace an existing PDF.
            if (new File(fileName).exists()) {
               String message = String.format("%s already exists.\nDo you want to replace it?",
                  fileName);
               int answer = JOptionPane.showConfirmDialog(this.rootPane,
                  message, "Confirm Overwrite", JOptionPane.YES_NO_OPTION);
               // Answering No, or closing the dialog, returns without exporting.
               if (JOptionPane.YES_OPTION != answer) {
                  return;
               }
            }
            // The job writes the file from its constructor.
            new PdfExportJob(this, fileName, format);
         } else if (exportDlg.getFileFilter() == csvFilter) {
            // The CSV branch follows the same naming and overwrite steps as the PDF branch, using
            // the CSV extension.
            fileName = exportDlg.getSelectedFile().getAbsolutePath();
            if (!fileName.toLowerCase().endsWith(StataUtils.getCsvExtension())) {
               fileName = fileName + StataUtils.getCsvExtension();
            }
            if (new File(fileName).exists()) {
               String message = String.format("%s already exists.\nDo you want to replace it?",
                  fileName);
               int answer = JOptionPane.showConfirmDialog(this.rootPane,
                  message, "Confirm Overwrite", JOptionPane.YES_NO_OPTION);
               if (JOptionPane.YES_OPTION != answer) {
                  return;
               }
            }
            new CsvExportJob(this, fileName, format);
         }
      }      
   }

   /**
    * Accepts a source only when its version parses to exactly 1.0, and shows a message explaining
    * the mismatch otherwise.
    */
   boolean isSourceSupported(QualificationSource source) {
      // A version string that is not numeric makes parseDouble throw NumberFormatException, which
      // this method does not catch.
      double fileVersion = Double.parseDouble(source.siqsVersion);
      // For example, "0.9" gets the "previous version" message and "1.1" gets the "newer version"
      // message; both return false.
      if (fileVersion < 1.0) {
         String message = "The qualification source file you selected requires a previous version of this application.";
         JOptionPane.showMessageDialog(this.rootPane, message);
         return false;
      } else if (fileVersion > 1.0) {
         String message = "The qualification source file you selected requires a newer version of this application.";
         JOptionPane.showMessageDialog(this.rootPane, message);
         return false;
      }
      return true;      
   }
   
   /**
    * Builds the frame on the Swing event dispatch thread through the launcher runnable.
    */
   public static void main(String[] args) {
      java.awt.EventQueue.invokeLater(new MainFrameLauncher(args));
   }

}
