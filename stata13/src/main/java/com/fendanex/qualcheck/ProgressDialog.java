package com.fendanex.qualcheck;

/**
 * ProgressDialog defines a simple modal dialog that shows progress of a 
 * particular long-running task.
 */
public class ProgressDialog extends javax.swing.JDialog {
    
    /**
     * Creates a new progress dialog using the given parent and modality.
     * 
     * @param parent the dialog's parent.
     * @param modal whether the dialog should be modal.
     */
    public ProgressDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /**
     * Initializes the dialog.
     */
    private void initComponents() {

        messageLabel = new javax.swing.JLabel();
        progressBar = new javax.swing.JProgressBar();
        buttonPanel = new javax.swing.JPanel();
        abortButton = new javax.swing.JButton();
        detailLabel = new javax.swing.JLabel();

        // The title-bar close button is ignored, so the Abort button is the only way for the user
        // to dismiss the dialog while a job is running.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Progress...");
        setIconImage(null);
        setResizable(false);

        messageLabel.setText("Progress...");
        
        abortButton.setText("Abort");
        // The export and print jobs add their own listeners to this same button through
        // getAbortButton, so one click reaches each of them.
        abortButton.addActionListener(new ProgressActionListener(this));
        buttonPanel.add(abortButton);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Every row has a minimum width of 278 pixels and stretches to the full dialog width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(buttonPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 278, Short.MAX_VALUE)
                    .addComponent(progressBar, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 278, Short.MAX_VALUE)
                    .addComponent(messageLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 278, Short.MAX_VALUE)
                    .addComponent(detailLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 278, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The leading gap, at least 42 pixels and able to grow, takes up any extra height and
        // keeps the rows pushed to the bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(42, Short.MAX_VALUE)
                .addComponent(detailLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(messageLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(progressBar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(buttonPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // pack sizes the dialog to the layout's preferred size, and setResizable(false) keeps it
        // at that size.
        pack();
    }

    /**
     * Handles the abort button.
     */
    void onAbortClicked(java.awt.event.ActionEvent evt) {
        // This only closes the window. Each job sets its own aborted or cancelled flag through the
        // listener it adds to the button.
        dispose();
    }
    
    /** 
     * Retrieves the abort button.  The calling program may choose to listen to
     * this button for when the user wants to cancel.
     * 
     * @return the abort button.
     */
    public javax.swing.JButton getAbortButton() {
        return abortButton;
    }
    
    /**
     * Updates the progress percentage.
     * 
     * @param progress the current progress percentage.
     */
    public void setProgress(int progress) {
        // The bar uses JProgressBar's default range of 0 to 100, so a percentage maps straight
        // onto it, and values outside that range are clamped.
        progressBar.setValue(progress);
    }
    
    /**
     * Updates the detail.
     * 
     * @param detail the description of the dialog.
     */
    public void setDetail(String detail) {
        detailLabel.setText(detail);
    }
    
    /**
     * Updates the progress message.
     *
     * @param message the current progress message.
     */
    public void setMessage(String message) {
        messageLabel.setText(message);
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // The dialog is built and shown on the event dispatch thread.
        java.awt.EventQueue.invokeLater(new ProgressDialogLauncher());
    }

    private javax.swing.JButton abortButton;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JLabel detailLabel;
    private javax.swing.JLabel messageLabel;
    private javax.swing.JProgressBar progressBar;
    // End of variables declaration
    
    
}
