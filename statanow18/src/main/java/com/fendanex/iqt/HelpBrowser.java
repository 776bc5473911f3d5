/*
 * Shows HTML help in a Swing window with back, forward and reload buttons. The constructor builds
 * the widgets, then loads the bundled help.html through setURL. Every later page load, from a
 * clicked link or a button, goes through getPage. History is kept in m_pageBuffer, with
 * m_bufferPos marking the entry on screen. A link click drops everything after that position and
 * appends the new page, while back and forward only move the position and toggle the buttons. Only
 * file and jar URLs are shown in the window and recorded; other links go to the system browser.
 */
package com.fendanex.iqt;

import java.awt.Toolkit;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

/**
 * IQT help browser
 */
public class HelpBrowser extends javax.swing.JFrame {
	// Vector for navigation buffering
	private Vector<String> m_pageBuffer = new Vector<String>();

	// Position in normal buffer
	private int m_bufferPos = 0;

	/** Creates new form HelpBrowser */
	public HelpBrowser() {
		// The widgets must exist before setURL runs, because getPage writes into the editor pane.
		initComponents();
		
		// Get embedded help page and set it as URL
		setURL(getClass().getResource("/com/fendanex/iqt/help.html").toString());
	}

	/**
	 * Loads a URL without touching history: file and jar URLs go into the editor pane, anything
	 * else to the desktop browser when the platform supports browsing. Failures are only printed,
	 * and the wait cursor is reset in either case.
	 */
	private void getPage(String url) {
		setCursor(java.awt.Cursor.getPredefinedCursor(
				java.awt.Cursor.WAIT_CURSOR));
		try {
			if(isValidTypeForDisplay(url))
				m_edpContent.setPage(new URL(url)); //open file and jar urls in-app
			else {
				 java.awt.Desktop desktop = java.awt.Desktop.getDesktop();
				 if( desktop.isSupported( java.awt.Desktop.Action.BROWSE ) )
					 desktop.browse( new java.net.URI( url ) );
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		setCursor(java.awt.Cursor.getPredefinedCursor(
				java.awt.Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Shows the given URL and resets the navigation position.
	 */
	protected void setURL(String url) {
		getPage(url);
		// Appends to the end of the history, then points the position at index 0, which is this
		// entry when the buffer was empty, as on the constructor's call.
		m_pageBuffer.add(url);
		m_bufferPos = 0;
	}

	/**
	 * Removes entries from index y down to x inclusive. Going from the end keeps the indices still
	 * to be removed unchanged. Nothing is removed when y is below x.
	 */
	private void clearForwardBuffer(int x, int y) {
		for (int i = y; i >= x; i--)
			m_pageBuffer.remove(i);
	}

	/**
	 * True only for a parsable URL whose protocol is file or jar, ignoring case; malformed strings
	 * give false.
	 */
	private boolean isValidTypeForDisplay(String sUrl) {
		try {
			URL url = new URL(sUrl);
			if(url.getProtocol().toLowerCase().equals("file") ||
					url.getProtocol().toLowerCase().equals("jar"))
				return true;
		} catch (MalformedURLException e) {}
		return false;
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {

		jToolBar1 = new javax.swing.JToolBar();
		m_btnBack = new javax.swing.JButton();
		m_btnForward = new javax.swing.JButton();
		m_btnReload = new javax.swing.JButton();
		m_scrlEditContent = new javax.swing.JScrollPane();
		m_edpContent = new javax.swing.JEditorPane();

		// Closing disposes this frame rather than exiting the JVM.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setIconImage(Toolkit.getDefaultToolkit().getImage(HelpBrowser.class.getResource("project.png")));
		setMinimumSize(new java.awt.Dimension(300, 300));

		jToolBar1.setFloatable(false);
		jToolBar1.setRollover(true);

		m_btnBack.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/fendanex/iqt/left.png"))); // NOI18N
		// Back and forward start disabled because the history holds only the start page; the
		// navigation handlers enable them.
		m_btnBack.setEnabled(false);
		m_btnBack.setFocusable(false);
		m_btnBack.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		m_btnBack.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		m_btnBack.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				m_btnBackActionPerformed(evt);
			}
		});
		jToolBar1.add(m_btnBack);

		m_btnForward.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/fendanex/iqt/right.png"))); // NOI18N
		m_btnForward.setEnabled(false);
		m_btnForward.setFocusable(false);
		m_btnForward.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		m_btnForward.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		m_btnForward.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				m_btnForwardActionPerformed(evt);
			}
		});
		jToolBar1.add(m_btnForward);

		m_btnReload.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/fendanex/iqt/reload.png"))); // NOI18N
		m_btnReload.setFocusable(false);
		m_btnReload.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		m_btnReload.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		m_btnReload.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				m_btnReloadActionPerformed(evt);
			}
		});
		jToolBar1.add(m_btnReload);

		getContentPane().add(jToolBar1, java.awt.BorderLayout.NORTH);

		m_edpContent.setContentType("text/html"); // NOI18N
		m_edpContent.setEditable(false);
		m_edpContent.setPreferredSize(new java.awt.Dimension(500, 550));
		m_edpContent.addHyperlinkListener(new javax.swing.event.HyperlinkListener() {
			public void hyperlinkUpdate(javax.swing.event.HyperlinkEvent evt) {
				m_edpContentHyperlinkUpdate(evt);
			}
		});
		m_scrlEditContent.setViewportView(m_edpContent);

		getContentPane().add(m_scrlEditContent, java.awt.BorderLayout.CENTER);

		pack();
	}

	private void m_edpContentHyperlinkUpdate(javax.swing.event.HyperlinkEvent evt) {
		if (evt.getEventType() == javax.swing.event.HyperlinkEvent.EventType.ACTIVATED) {
			String url = evt.getURL().toString();

			getPage(url);

			// Only in-app pages enter history. Example: with history [A,B,C] at position 0,
			// clicking D moves to 1, removes indices 2 then 1, and inserts D, leaving [A,D] with D
			// current.
			if (isValidTypeForDisplay(url)) {
				++m_bufferPos;
				clearForwardBuffer(m_bufferPos, m_pageBuffer.size() - 1);
				m_pageBuffer.insertElementAt(url, m_bufferPos);
				m_btnForward.setEnabled(false);
				m_btnBack.setEnabled(true);
			}
		}
	}

	private void m_btnForwardActionPerformed(java.awt.event.ActionEvent evt) {
		if (m_bufferPos < m_pageBuffer.size()) {
			// Moves only while a later entry exists, so at the last entry the current page is
			// simply reloaded; forward is disabled once the last entry is reached.
			if (m_bufferPos + 1 < m_pageBuffer.size())
				++m_bufferPos;

			getPage(m_pageBuffer.get(m_bufferPos).toString());

			m_btnBack.setEnabled(true);
			if (m_bufferPos + 1 == m_pageBuffer.size())
				m_btnForward.setEnabled(false);
		}
	}

	private void m_btnBackActionPerformed(java.awt.event.ActionEvent evt) {
		// Mirror of forward: moves back unless already at 0, reloads that entry, and disables back
		// at the first entry.
		if (m_bufferPos >= 0){
			if (m_bufferPos > 0)
				--m_bufferPos;

			getPage(m_pageBuffer.get(m_bufferPos));
			m_btnForward.setEnabled(true);
			if (m_bufferPos == 0)
				m_btnBack.setEnabled(false);
		}
	}

	private void m_btnReloadActionPerformed(java.awt.event.ActionEvent evt) {
		// Drop the cached stream so the page is loaded again
		m_edpContent.getDocument().putProperty("stream", null);
		getPage(m_pageBuffer.get(m_bufferPos).toString());
	}

	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[]) {
		// Creates and shows the window on the event dispatch thread, as Swing requires.
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
				new HelpBrowser().setVisible(true);
			}
		});
	}

	// Variables declaration
	private javax.swing.JToolBar jToolBar1;
	private javax.swing.JButton m_btnBack;
	private javax.swing.JButton m_btnForward;
	private javax.swing.JButton m_btnReload;
	private javax.swing.JEditorPane m_edpContent;
	private javax.swing.JScrollPane m_scrlEditContent;
	// End of variables declaration	
}
