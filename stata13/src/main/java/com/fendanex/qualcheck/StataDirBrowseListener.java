package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event to MainFrame.onStataDirBrowse on the given frame.
 */
class StataDirBrowseListener implements ActionListener 
{
	final MainFrame frame;

	StataDirBrowseListener(MainFrame frame) 
	{
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {frame.onStataDirBrowse(evt);} 
}
