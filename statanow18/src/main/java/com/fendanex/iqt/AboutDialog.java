/*
 * Builds and shows a fixed-size information dialog with a bold heading, three version labels and
 * an OK button. The constructor stores the four strings first and then calls initComponents,
 * because the label texts are formatted from those fields only once, while the components are
 * built. Setting the fields afterwards would not change what is displayed. Both the OK button and
 * the window's close box dispose the dialog.
 */
package com.fendanex.iqt;

public class AboutDialog extends javax.swing.JDialog {

  /**
   * Read only inside initComponents; a null value shows up as the text "null" because
   * String.format prints null that way for %s.
   */
  private String m_stVersionStr;
  private String m_siqtVersion, m_siqsVersion, m_siqsMinVersion;
  
   
    // Variables declaration - do not modify                     
    private javax.swing.JButton m_btnOK;
    private javax.swing.JLabel m_lblDescription;
    private javax.swing.JLabel m_lblLogo;
    private javax.swing.JLabel m_lbl_1;
    private javax.swing.JLabel m_lbl_2;
    private javax.swing.JLabel m_lbl_3;
    // End of variables declaration                   

    /**
     * Creates new form AboutDialog
     */
    public AboutDialog(java.awt.Frame parent, boolean modal, 
                        String stVersionStr, 
                        String siqtVersion, 
                        String siqsVersion, 
                        String siqsMinVersion) {
        super(parent, modal);
        
        // These assignments must come before initComponents, which formats the label texts from
        // these fields.
        m_stVersionStr = stVersionStr;
        m_siqtVersion  = siqtVersion;
        m_siqsVersion  = siqsVersion;
        m_siqsMinVersion  = siqsMinVersion;
        
        initComponents();
    }

    
    /**
     * Creates the components, sets their fonts and texts, lays them out with GroupLayout, and then
     * packs the dialog to its preferred size.
     */
    private void initComponents() {

        m_lblLogo = new javax.swing.JLabel();
        m_lblDescription = new javax.swing.JLabel();
        m_btnOK = new javax.swing.JButton();
        m_lbl_1 = new javax.swing.JLabel();
        m_lbl_2 = new javax.swing.JLabel();
        m_lbl_3 = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        // Keeps any existing style bits by OR-ing in BOLD and makes the font two points larger;
        // for a 12 pt font this gives 14 pt bold.
        m_lblDescription.setFont(m_lblDescription.getFont().deriveFont(m_lblDescription.getFont().getStyle() | java.awt.Font.BOLD, m_lblDescription.getFont().getSize()+2));
        m_lblDescription.setText(String.format("Stata Installation Qualification Tool (%s)", m_stVersionStr));

        m_btnOK.setText("OK");
        m_btnOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_btnOKActionPerformed(evt);
            }
        });

        // The float argument (getSize()+1f) selects deriveFont(float), which only changes the
        // size; an int argument would select deriveFont(int) and change the style instead.
        m_lbl_1.setFont(m_lbl_1.getFont().deriveFont(m_lbl_1.getFont().getSize()+1f));
        m_lbl_1.setText(String.format("Tool version: %s", m_siqtVersion));

        m_lbl_2.setFont(m_lbl_2.getFont().deriveFont(m_lbl_2.getFont().getSize()+1f));
        m_lbl_2.setText(String.format("SIQS version: %s", m_siqsVersion));

        m_lbl_3.setFont(m_lbl_3.getFont().deriveFont(m_lbl_3.getFont().getSize()+1f));
        m_lbl_3.setText(String.format("Minimum supported SIQS version: %s", m_siqsMinVersion));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The logo spans the full width with a preferred width of 395. The OK button is fixed at
        // 72 wide and pushed right by a stretchable gap. The three version labels are indented 10
        // pixels under the heading.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(m_lblLogo, javax.swing.GroupLayout.DEFAULT_SIZE, 395, Short.MAX_VALUE)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(313, Short.MAX_VALUE)
                .addComponent(m_btnOK, javax.swing.GroupLayout.PREFERRED_SIZE, 72, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(m_lblDescription, javax.swing.GroupLayout.DEFAULT_SIZE, 375, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(m_lbl_2)
                            .addComponent(m_lbl_1)
                            .addComponent(m_lbl_3))))
                .addContainerGap())
        );
        // Stacks the logo, an 18-pixel gap, the heading and the three labels. The last gap
        // stretches, so any extra height pushes the OK button to the bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(m_lblLogo)
                .addGap(18, 18, 18)
                .addComponent(m_lblDescription)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(m_lbl_1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(m_lbl_2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(m_lbl_3)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(m_btnOK)
                .addContainerGap())
        );

        // Because setResizable(false) is set, the size that pack computes here is the size the
        // user gets.
        pack();
    }

    /**
     * Disposing matches what DISPOSE_ON_CLOSE does for the title-bar close, so both ways of
     * leaving the dialog behave the same.
     */
    private void m_btnOKActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }


}
