package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event to MainFrame.onAdoBrowse on the given frame.
 */
class AdoBrowseListener implements ActionListener 
{
	final MainFrame frame;

	AdoBrowseListener(MainFrame frame) 
	{
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {frame.onAdoBrowse(evt);} 
}
