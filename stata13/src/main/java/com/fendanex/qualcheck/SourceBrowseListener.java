package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event to MainFrame.onSourceBrowse on the given frame.
 */
class SourceBrowseListener implements ActionListener 
{
	final MainFrame frame;

	SourceBrowseListener(MainFrame frame) 
	{
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {frame.onSourceBrowse(evt);} 
}
