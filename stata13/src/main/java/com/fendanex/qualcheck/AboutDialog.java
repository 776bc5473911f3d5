/*
 * Builds a fixed-size About window that shows a logo, the product name as a bold title and three
 * version strings from the constructor, with an OK button that closes it. The constructor stores
 * the four strings before it builds the components, because the label texts are formatted from
 * them once and never refreshed.
 */
package com.fendanex.qualcheck;

/**
 * Displays the About dialog.
 */
public class AboutDialog extends javax.swing.JDialog {
    
    private String productName;
    private String toolVersion;
    private String siqsVersion;
    private String minSiqsVersion;
    
    /**
     * Creates new form AboutDialog.
     * 
     * @param parent the parent frame of the dialog.
     * @param modal  whether the dialog should be modal.
     * @param productName  the canonical (non-localized) name of the product.
     * @param toolVersion  the version of the tool.
     * @param siqsVersion  the version of the siqs library.
     * @param minSiqsVersion  the minimum supported version of the siqs library.
     */
    public AboutDialog(java.awt.Frame parent, boolean modal, String productName, String toolVersion, String siqsVersion, String minSiqsVersion) {
        // The parent frame and modality go straight to JDialog, so with modal set to true, showing
        // the dialog blocks the caller until the dialog is disposed.
        super(parent, modal);
        this.productName = productName;
        this.toolVersion = toolVersion;
        this.siqsVersion = siqsVersion;
        this.minSiqsVersion = minSiqsVersion;
        // This call must come after the fields are assigned, because each label text is formatted
        // from them here; an unset field would appear as the text null.
        initComponents();
    }
    
    /**
     * Initialize the components.
     */
    private void initComponents() {

        logoLabel = new javax.swing.JLabel();
        titleLabel = new javax.swing.JLabel();
        okButton = new javax.swing.JButton();
        toolVersionLabel = new javax.swing.JLabel();
        siqsVersionLabel = new javax.swing.JLabel();
        minSiqsLabel = new javax.swing.JLabel();

        // Closing from the window border disposes the dialog, the same effect as onOkClicked.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        // The image is loaded from the classpath; if the resource is absent, getResource returns
        // null and the ImageIcon constructor throws a NullPointerException, so the dialog cannot
        // be built.
        logoLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/fendanex/iqt/stata_logo_300.png"))); // NOI18N

        // Adds bold to the default font's style and enlarges it by two points, so a 12-point plain
        // label becomes 14-point bold.
        titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getStyle() | java.awt.Font.BOLD, titleLabel.getFont().getSize()+2));
        titleLabel.setText(String.format("Stata Installation Qualification Tool (%s)", productName));

        okButton.setText("OK");
        okButton.addActionListener(new ActionForwarder(this));

        // Each version label is enlarged by one point, for example from 12 to 13, with its style
        // unchanged.
        toolVersionLabel.setFont(toolVersionLabel.getFont().deriveFont(toolVersionLabel.getFont().getSize()+1f));
        toolVersionLabel.setText(String.format("Tool version: %s", toolVersion));

        siqsVersionLabel.setFont(siqsVersionLabel.getFont().deriveFont(siqsVersionLabel.getFont().getSize()+1f));
        siqsVersionLabel.setText(String.format("SIQS version: %s", siqsVersion));

        minSiqsLabel.setFont(minSiqsLabel.getFont().deriveFont(minSiqsLabel.getFont().getSize()+1f));
        minSiqsLabel.setText(String.format("Minimum supported SIQS version: %s", minSiqsVersion));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The logo spans the full width at a preferred 395 pixels, a stretchable leading gap holds
        // the fixed 72-pixel OK button against the right edge, and the version labels sit 10
        // pixels further in than the title.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(logoLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 395, Short.MAX_VALUE)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(313, Short.MAX_VALUE)
                .addComponent(okButton, javax.swing.GroupLayout.PREFERRED_SIZE, 72, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(titleLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 375, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(siqsVersionLabel)
                            .addComponent(toolVersionLabel)
                            .addComponent(minSiqsLabel))))
                .addContainerGap())
        );
        // The components stack from the top, and the stretchable gap before OK pushes the button
        // to the bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(logoLabel)
                .addGap(18, 18, 18)
                .addComponent(titleLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(toolVersionLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(siqsVersionLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(minSiqsLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(okButton)
                .addContainerGap())
        );

        // Sizes the window to the layout's preferred sizes, and because resizing is disabled, that
        // size is kept.
        pack();
    }

    /**
     * Handles dismissal of the dialog.
     */
    final void onOkClicked(java.awt.event.ActionEvent evt) {
        // Disposing ends a modal showing, so a caller blocked in setVisible resumes.
        dispose();
    }
    
    private javax.swing.JButton okButton;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JLabel logoLabel;
    private javax.swing.JLabel toolVersionLabel;
    private javax.swing.JLabel siqsVersionLabel;
    private javax.swing.JLabel minSiqsLabel;
    // End of variables declaration
    
}
