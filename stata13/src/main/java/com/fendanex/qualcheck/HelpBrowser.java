/*
 * Shows HTML help pages in a Swing window with back, forward and reload buttons, starting from a
 * page loaded from the classpath. Pages with file or jar URLs load into the editor pane and are
 * kept in a history list, while other links go to the desktop browser and are never recorded. The
 * history vector and historyIndex are shared by the hyperlink handler and the navigation methods,
 * which keep the index on the page shown and enable or disable the buttons to match.
 * initComponents must run before visit, because showUrl writes into the editor pane that
 * initComponents creates.
 */
package com.fendanex.qualcheck;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.Document;

public class HelpBrowser extends JFrame 
{
	/**
	 * Visited local URLs in the order they were opened; historyIndex marks the entry now shown,
	 * and any entries after it are the forward pages.
	 */
	private Vector history = new Vector();
	private int historyIndex = 0;

	private JToolBar toolBar;
	private JButton backButton;
	private JButton forwardButton;
	private JButton reloadButton;
	private JEditorPane editorPane;
	private JScrollPane scrollPane;
	
	public HelpBrowser() 
	{
		initComponents();
		String startUrl = this.getClass().getResource ("/com/fendanex/iqt/help.html").toString();
		visit(startUrl);
	}
	
	/**
	 * Local URLs load into the editor pane, and others go to the desktop browser only when BROWSE
	 * is supported; caught exceptions are only printed, so the cursor is reset to the default
	 * either way.
	 */
	private void showUrl(String url) 
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try 
		{
			if (isLocalUrl(url)) 
			{
				editorPane.setPage(new URL(url));
			}
			else 
			{
				// non-local links are handed to the system browser
			 	Desktop desktop = Desktop.getDesktop();
			 	if (desktop.isSupported(Desktop.Action.BROWSE)) 
					desktop.browse(new URI(url));
			}
		} 
		catch (IOException ex) 
		{
			ex.printStackTrace();
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	/**
	 * Resets historyIndex to 0, so it matches only when the URL becomes the first entry of an
	 * empty history, as with the start page.
	 */
	protected void visit(String url) 
	{
		showUrl(url);
		history.add(url);
		historyIndex = 0;
	}
	
	/**
	 * Removes indices from to down to from, going backwards so no removal shifts an entry still
	 * waiting to be removed; when from is greater than to, nothing is removed.
	 */
	private void removeHistoryRange(int from, int to) 
	{
		for (int i = to; i >= from; i--) 
			history.remove(i);
	}

	/**
	 * Only the file and jar protocols count as local, in any letter case; a malformed URL counts
	 * as non-local.
	 */
	private boolean isLocalUrl(String url) 
	{
        try 
        {
            URL parsedUrl = new URL(url);
            if (parsedUrl.getProtocol().toLowerCase().equals("file") || parsedUrl.getProtocol().toLowerCase().equals("jar")) 
                return true;
        } 
        catch (MalformedURLException ex) 
        {
            // ignore
        }
        return false;
    }

	@SuppressWarnings("unchecked")
	private void initComponents() 
	{
		toolBar = new JToolBar();
		backButton = new JButton();
		forwardButton = new JButton();
		reloadButton = new JButton();
		scrollPane = new JScrollPane();
		editorPane = new JEditorPane();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setIconImage(Toolkit.getDefaultToolkit().getImage(HelpBrowser.class.getResource("project.png")));
		setMinimumSize(new Dimension (300, 300));

		toolBar.setFloatable(false);
		toolBar.setRollover(true);
		backButton.setIcon(new ImageIcon(getClass().getResource("/com/fendanex/iqt/left.png"))); // NOI18N
		backButton.setEnabled(false);
		backButton.setFocusable(false);
		backButton.setHorizontalTextPosition(0);
		backButton.setVerticalTextPosition(3);
		backButton.addActionListener(new HelpBrowserBackListener(this));
		toolBar.add(backButton);

		forwardButton.setIcon(new ImageIcon(getClass().getResource("/com/fendanex/iqt/right.png"))); // NOI18N
		forwardButton.setEnabled(false);
		forwardButton.setFocusable(false);
		forwardButton.setHorizontalTextPosition(0);
		forwardButton.setVerticalTextPosition(3);
		forwardButton.addActionListener(new HelpBrowserForwardListener(this));
		toolBar.add(forwardButton);

		reloadButton.setIcon(new ImageIcon(getClass().getResource("/com/fendanex/iqt/reload.png"))); // NOI18N
		reloadButton.setFocusable(false);
		reloadButton.setHorizontalTextPosition(0);
		reloadButton.setVerticalTextPosition(3);
		reloadButton.addActionListener(new HelpBrowserReloadListener(this));
		toolBar.add(reloadButton);

		getContentPane().add(toolBar, java.awt.BorderLayout.NORTH);

		scrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		editorPane.setContentType("text/html"); // NOI18N
		editorPane.setEditable(false);
		editorPane.setPreferredSize(new Dimension (500, 550));
		editorPane.addHyperlinkListener(new HelpBrowserLinkListener(this));
		scrollPane.setViewportView(editorPane);

		getContentPane().add(scrollPane, java.awt.BorderLayout.CENTER);
		
		pack();
	}

	/**
	 * Only ACTIVATED events navigate, so hover events are ignored. For a local link, the entries
	 * after the current one are dropped before the new one is inserted: with history [A, B] at
	 * index 0, clicking C moves the index to 1 and gives [A, C].
	 */
	void onHyperlink (HyperlinkEvent event) 
	{
		if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) 
		{
			String url = event.getURL().toString();
			showUrl(url);
			if (isLocalUrl(url)) 
			{
				historyIndex++;
				removeHistoryRange(historyIndex, history.size() - 1);
				history.insertElementAt(url, historyIndex);
				forwardButton.setEnabled(false);
				backButton.setEnabled(true);
			}
		}
	}
	
	/**
	 * On the last entry the index stays where it is and that page is shown again; forward is
	 * disabled once the index reaches size - 1.
	 */
	void goForward(ActionEvent evt) 
	{
		if (historyIndex < history.size()) 
		{
			if (historyIndex + 1 < history.size()) 
				historyIndex++;
			showUrl(((String)history.get(historyIndex)).toString());

			backButton.setEnabled(true);
			if (historyIndex + 1 == history.size()) 
				forwardButton.setEnabled(false);
		}
	}

	/**
	 * At index 0 the first page is shown again and back stays disabled.
	 */
	void goBack(ActionEvent evt) 
	{
		if (historyIndex >= 0) 
		{
			if (historyIndex > 0) 
				historyIndex--;
			showUrl((String)history.get(historyIndex));

			forwardButton.setEnabled(true);
			if (historyIndex == 0) 
				backButton.setEnabled(false);
		}
	}

	void reloadPage(ActionEvent evt) 
	{
		// clearing the stream property forces setPage to reload the same URL
		((Document)editorPane.getDocument()).putProperty(Document.StreamDescriptionProperty, null);
		showUrl(((String)history.get(historyIndex)).toString());
	}
	
	public static void main(String args[]) 
	{
		// Schedules HelpBrowserLauncher on the AWT event dispatch thread.
		EventQueue.invokeLater(new HelpBrowserLauncher());		
	}
}
