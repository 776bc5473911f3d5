/*
 * Downloads one file, located at the site string joined to the file string, to a user-chosen path
 * that is forced to end in .siqa, and shows byte progress while it does. The volatile m_state is
 * shared by the event thread and the worker thread. It makes the single action button act as
 * download, abort or close. The caller sets the site and file, may turn on the platform selector,
 * shows the dialog, and afterwards reads getFilePath. DownloadWorker opens the output file on the
 * event thread and then copies bytes on a new thread. Its final cleanup deletes the output unless
 * the copy finished.
 */
package com.fendanex.iqt;

import com.fendanex.iqt.util.Util;
import com.fendanex.qualcheck.SiqaFileFilter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DownloadSIQS extends javax.swing.JDialog {

  /**
   * Transitions: a click moves READY to PENDING, the worker moves PENDING to DOWNLOADING once
   * connected, and the copy ends as FINISHED, ABORT or ERROR. startDownload returns to READY when
   * the user declines an overwrite or the file cannot be opened.
   */
  private static final int STATE_READY       = 0;
  private static final int STATE_PENDING     = 1;
  private static final int STATE_DOWNLOADING = 2;
  private static final int STATE_ABORT       = 3;
  private static final int STATE_ERROR       = 4;
  private static final int STATE_FINISHED    = 5;


  /**
   * When true, getFilePath returns an empty string. startDownload clears it, and it is set again
   * when the output cannot be opened or the download does not finish.
   */
  private boolean m_bReturnFile;
  /**
   * Volatile because the event thread writes ABORT while the worker thread reads the state after
   * every byte it copies.
   */
  private volatile int  m_state = STATE_READY;
  /**
   * The worker sets this in every outcome; getFilePath uses m_bReturnFile to decide whether to
   * expose it.
   */
  private String m_savedFilename = "";
  /**
   * One worker is reused, so each startDownload overwrites its URL, file and stream fields.
   */
  final DownloadWorker m_downloadWorker = new DownloadWorker();


  private String m_site = "";
  /**
   * The URL is m_site + m_file joined with no separator, so any slash between them has to be in
   * one of the strings, for example "a/" + "b" gives "a/b".
   */
  private String m_file = "";


    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JButton m_btnAction;
    private javax.swing.JButton m_btnBrowse;
    private javax.swing.JTextField m_edtPath;
    private javax.swing.JLabel m_lblDesc;
    private javax.swing.JLabel m_lblFile;
    private javax.swing.JLabel m_lblSave;
    private javax.swing.JLabel m_lblSite;
    private javax.swing.JPanel m_pnlUnix;
    private javax.swing.JProgressBar m_progressBar;
    private javax.swing.JRadioButton m_rbLinux64;
    private javax.swing.JRadioButton m_rbLinux64Legacy;

    /**
     * Creates new form DownloadSIQS
     */
    public DownloadSIQS(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();

        m_pnlUnix.setVisible(false);
        pack();
    }

    /**
     * Before any download m_bReturnFile is false and m_savedFilename is empty, so this returns "".
     * After a download that did not complete it also returns "".
     */
    public String getFilePath() {
      if (!m_bReturnFile)
        return m_savedFilename;

      return "";
    }

    public void setDownloadSite(String site) {
      m_site = site;
      m_lblSite.setText(String.format("from: %s", m_site));
    }

    /**
     * The file name is also the default selection in the Browse chooser.
     */
    public void setDownloadFile(String file) {
      m_file = file;
      m_lblFile.setText(String.format("file: %s", m_file));
      pack();
    }
    
    /**
     * Path entry stays disabled until one of the two platform radio buttons is chosen; either
     * button's handler re-enables the path field and Browse.
     */
    public void setUseUnixSelector() {
      m_pnlUnix.setVisible(true);
      pack();
      
      m_btnBrowse.setEnabled(false);
      m_edtPath.setEnabled(false);

    }
    

    private void initComponents() {
        buttonGroup1 = new javax.swing.ButtonGroup();
        m_lblDesc = new javax.swing.JLabel();
        m_lblDesc.setFont(m_lblDesc.getFont().
            deriveFont(m_lblDesc.getFont().getStyle() | java.awt.Font.BOLD,
                       m_lblDesc.getFont().getSize()+3f));
        m_lblFile = new javax.swing.JLabel();
        m_lblSite = new javax.swing.JLabel();
        m_btnBrowse = new javax.swing.JButton();
        m_progressBar = new javax.swing.JProgressBar();
        m_edtPath = new javax.swing.JTextField();
        m_btnAction = new javax.swing.JButton();
        m_pnlUnix = new javax.swing.JPanel();
        m_rbLinux64 = new javax.swing.JRadioButton();
        m_rbLinux64Legacy = new javax.swing.JRadioButton();
        m_lblSave = new javax.swing.JLabel();

        // Closing is left to formWindowClosing, so a running download can be confirmed and aborted
        // instead of the window simply vanishing.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("File download");
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        m_lblDesc.setText("Download the latest available qualification source file...");

        m_lblFile.setText("file:");

        m_lblSite.setText("from:");

        m_btnBrowse.setText("Browse...");
        m_btnBrowse.setMaximumSize(null);
        m_btnBrowse.setMinimumSize(null);
        m_btnBrowse.setPreferredSize(null);
        m_btnBrowse.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_btnBrowseActionPerformed(evt);
            }
        });

        m_btnAction.setText("Download now");
        m_btnAction.setActionCommand("Down");
        // MyDocListener enables this button only once the path field holds non-blank text.
        m_btnAction.setEnabled(false);
        m_btnAction.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_btnActionActionPerformed(evt);
            }
        });

        m_pnlUnix.setBorder(javax.swing.BorderFactory.createTitledBorder("Choose platform"));
        buttonGroup1.add(m_rbLinux64);
        m_rbLinux64.setText("Linux 64");
        m_rbLinux64.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_rbLinux64ActionPerformed(evt);
            }
        });

        buttonGroup1.add(m_rbLinux64Legacy);
        m_rbLinux64Legacy.setText("Linux 64 (for legacy systems)");
        m_rbLinux64Legacy.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_rbLinux64LegacyActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout m_pnlUnixLayout = new javax.swing.GroupLayout(m_pnlUnix);
        m_pnlUnix.setLayout(m_pnlUnixLayout);
        m_pnlUnixLayout.setHorizontalGroup(
            m_pnlUnixLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(m_pnlUnixLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(m_pnlUnixLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(m_rbLinux64, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(m_rbLinux64Legacy, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        m_pnlUnixLayout.setVerticalGroup(
            m_pnlUnixLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(m_pnlUnixLayout.createSequentialGroup()
                .addComponent(m_rbLinux64)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(m_rbLinux64Legacy)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED))
        );

        m_lblSave.setText("Save as:");

        // The rows from top to bottom are: heading, platform panel, file, site, "Save as", path
        // with Browse, and progress bar with the action button. With hidemode 3 the hidden panel
        // leaves no gap.
        getContentPane().setLayout(new net.miginfocom.swing.MigLayout("hidemode 3", "[214.00px,grow,fill][47.00px][18px][6px][80px,right]", "[]10[]10[][]10[][]20[]"));
        getContentPane().add(m_pnlUnix, "cell 0 1 5 1,growx,aligny top");
        getContentPane().add(m_lblDesc, "cell 0 0 5 1,growx,aligny top");
        getContentPane().add(m_lblFile, "cell 0 2 5 1,alignx left,aligny top");
        getContentPane().add(m_lblSite, "cell 0 3 5 1,alignx left,aligny top");
        getContentPane().add(m_lblSave, "cell 0 4,alignx left,aligny top");
        getContentPane().add(m_progressBar, "cell 0 6,grow");
        getContentPane().add(m_btnAction, "cell 2 6 3 1,growx,aligny top");
        getContentPane().add(m_edtPath, "cell 0 5 3 1,growx,aligny center");
        getContentPane().add(m_btnBrowse, "cell 4 5,growx, alignx right,aligny top");

        m_edtPath.getDocument().addDocumentListener(new MyDocListener());
    }

    /**
     * Opens a save chooser that starts on m_file. The chosen absolute path goes into the path
     * field, which in turn enables the action button through the document listener.
     */
    private void m_btnBrowseActionPerformed(java.awt.event.ActionEvent evt) {

      JFileChooser fc = new JFileChooser();
      SiqaFileFilter siqaFilter = new SiqaFileFilter();
      fc.setAcceptAllFileFilterUsed(false);
      fc.setFileFilter(siqaFilter);

      // Use the destination file as the default
      File f = new File(m_file);
      fc.setSelectedFile(f);
      int returnVal = fc.showSaveDialog(this);
      if (returnVal == JFileChooser.APPROVE_OPTION) {
        String fname = fc.getSelectedFile().getAbsolutePath();

        // Appends the SIQA extension only when the SIQA filter is the active filter and the name,
        // compared in lowercase, lacks it.
        if ((fc.getFileFilter() == siqaFilter) &&
            (!fname.toLowerCase().endsWith(Util.getSIQAExtension())))
          fname += Util.getSIQAExtension();

        m_edtPath.setText(fname);
      }
    }

    /**
     * The same button starts, ignores, aborts or closes, depending on m_state.
     */
    private void m_btnActionActionPerformed(java.awt.event.ActionEvent evt) {
      if (m_state == STATE_READY) {
        // PENDING is set before startDownload, so further clicks are ignored until the worker
        // connects. startDownload returns the state to READY if it gives up.
        m_state = STATE_PENDING;
        String filename = m_edtPath.getText();

        // The lowercase comparison keeps "A.SIQA" unchanged, while "report" becomes "report.siqa".
        if (!filename.toLowerCase().endsWith(".siqa"))
          filename += ".siqa";
        m_downloadWorker.startDownload(m_site + m_file, filename);

      } else if (m_state == STATE_PENDING) {
        // do nothing
      } else if (m_state == STATE_DOWNLOADING) {
        // This only raises the flag; the worker loop sees it after the current byte, stops, and
        // deletes the partial file.
        m_state = STATE_ABORT;

      } else if (m_state == STATE_FINISHED) {
        // Dispose dialog
        dispose();
      }

    }

    /**
     * Asks for confirmation only while connecting or copying; the other states close at once.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {
      if ((m_state == STATE_DOWNLOADING) || (m_state == STATE_PENDING)) {
        if (JOptionPane.YES_OPTION ==
            JOptionPane.showConfirmDialog(rootPane,
                "A download is in progress.  Do you want to abort the download?",
                "Confirm Abort", JOptionPane.YES_NO_OPTION, Util.JOptionQuestionType())) {
          // While still connecting, the dialog closes immediately. The ABORT flag set next still
          // makes the worker stop and clean up once its connection returns.
          if  (m_state == STATE_PENDING)
            dispose();
          m_state = STATE_ABORT;
        }
      } else {
        dispose();
      }
   }

    private void m_rbLinux64ActionPerformed(java.awt.event.ActionEvent evt) {
      m_btnBrowse.setEnabled(true);
      m_edtPath.setEnabled(true);
    }

    private void m_rbLinux64LegacyActionPerformed(java.awt.event.ActionEvent evt) {
      m_btnBrowse.setEnabled(true);
      m_edtPath.setEnabled(true);
    }


    /**
     * Stand-alone launch with a throwaway frame; closing the dialog exits the process.
     */
    public static void main(String args[]) {

        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                DownloadSIQS dialog = new DownloadSIQS(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

    /**
     * Enables the action button whenever text is inserted or removed. changedUpdate reports
     * attribute changes, not text changes, so it has nothing to do.
     */
    class MyDocListener implements DocumentListener {
      public void insertUpdate(DocumentEvent e) {
        updateLog(e, "");
      }
      public void removeUpdate(DocumentEvent e) {
        updateLog(e, "");
      }
      public void changedUpdate(DocumentEvent e) {
      }
      public void updateLog(DocumentEvent e, String action) {
      	
      	// A path made only of spaces trims to empty and keeps the button disabled.
      	m_btnAction.setEnabled(!m_edtPath.getText().trim().isEmpty());
      	
      }
    }

/**
 * An inner class, so it reads and writes the dialog's fields and components directly.
 * startDownload runs on the event thread, and run executes on a thread that startDownload creates.
 */
class DownloadWorker implements Runnable {

  String sUrl;
  File outFile;
  URL   url;
  URLConnection connection;
  BufferedOutputStream bos;

  public void startDownload(String url, String out) {

    // Cleared up front so that a download that finishes makes getFilePath return its path.
    m_bReturnFile = false;
    sUrl = url;
    File f = new File(out);
    // If the user declines the overwrite, the state goes back to READY and the existing file is
    // left untouched.
    if (f.exists()) {
        if (JOptionPane.YES_OPTION !=
          JOptionPane.showConfirmDialog(
            rootPane,
            String.format("%s already exists.\nDo you want to replace it?", f.getName()),
            "Confirm Overwrite",
            JOptionPane.YES_NO_OPTION, Util.JOptionQuestionType())) {

          m_state = STATE_READY;
          return;
        }
    }
    outFile = f;

    try {
      // Opening the stream truncates any existing file. It is done before the thread starts so
      // that a failure can be reported straight away.
      bos = new BufferedOutputStream(new FileOutputStream(outFile));
    } catch (IOException ioe) {
      // Unable to open file for writing
      JOptionPane.showMessageDialog(rootPane,
         String.format("Could not open file for writing.\n\nDetails:  %s", ioe.getMessage()),
         "Error",
         Util.JOptionErrorType());
      // Sets the flag so getFilePath returns "", and goes back to READY so the user can pick
      // another path and try again.
      m_bReturnFile = true;

      m_state = STATE_READY;
        return;
    }
    m_progressBar.setMinimum(0);
    m_progressBar.setStringPainted(true);

    m_edtPath.setEditable(false);
    m_btnBrowse.setEnabled(false);
    // Start download
    Thread t = new Thread(this);
    t.start();
  }

  @Override
  public void run() {

    // position counts the bytes written so far and feeds the progress bar.
    BufferedInputStream bis = null;
    int position = 0;
    int length = 0;

    try {

      m_progressBar.setString("Attempting connection...");
      url = new URL(sUrl);
      connection = url.openConnection();
      connection.connect();

      length = connection.getContentLength();
      // getContentLength gives -1 when the size is unknown or too large for an int. The thrown
      // IOException sends that case to the error path, because the progress bar needs a maximum.
      if (length < 0) {
        // Unknown file size
        throw new IOException();
      }

      // With the maximum set to the byte count and the string reset to null, the bar shows its
      // default percentage text.
      m_progressBar.setMaximum(length);
      m_progressBar.setString(null);
      // An abort confirmed while connecting stands.
      if (m_state != STATE_ABORT)
        m_state = STATE_DOWNLOADING;
      m_btnAction.setText("Abort download");

      bis = new BufferedInputStream(connection.getInputStream());

      int i;
      // Copies one byte per read, so an abort takes effect after at most one more byte.
      while ((i = bis.read()) != -1 && m_state != STATE_ABORT) {
        bos.write(i);
        // The value is set before the increment: after the first byte the bar shows 0, and after
        // the last byte of a 100-byte file it shows 99.
        m_progressBar.setValue(position ++);
      }

      // Only a stream that reached its end without an abort counts as finished.
      if (m_state != STATE_ABORT) {
        m_state = STATE_FINISHED;
        m_progressBar.setString("Download complete");
      }
      m_btnAction.setText("Close");

    } catch (final MalformedURLException murle) {
      m_state = STATE_ERROR;
      return;
    } catch (final IOException ioe) {
      m_state = STATE_ERROR;
      return;
    } finally {
      try {
        if (bis != null) {
          bis.close();
        }
        // bos is always non-null here, because the thread is started only after the output stream
        // opened.
        if (bos != null) {
          bos.close();
        }
      } catch (IOException e) {
        // The last bytes may not have reached the file, so a finished copy becomes an error.
        if (m_state == STATE_FINISHED)
          m_state = STATE_ERROR;
      } finally {
          // Clean up if needed
           if (m_state != STATE_FINISHED) {
             // Any outcome other than FINISHED marks the path as not returnable and deletes the
             // partial output file.
             m_bReturnFile = true;
             outFile.delete();
           }
           if (m_state == STATE_ERROR) {
             // An error is reported to the user, and the dialog then closes.
             m_progressBar.setString("Download error");

             JOptionPane.showMessageDialog(rootPane,
               String.format("An error occurred while downloading the file. Try again later.\n\nAlternatively you can manually download the source file from %s", m_site),
               "Error",
               Util.JOptionErrorType());

              dispose();
           }
           if (m_state == STATE_ABORT)
             dispose();

           // The state always ends as FINISHED, so a later click on the action button just
           // disposes. The saved path is recorded even when the file was deleted, and
           // m_bReturnFile keeps getFilePath from returning it in that case.
           m_state = STATE_FINISHED;
           m_savedFilename = outFile.getAbsolutePath();
      }
   }

  }

 } // class DownloadWorker

}
