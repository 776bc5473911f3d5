package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event to MainFrame.onRevisionSelected on the given frame.
 */
class RevisionComboListener implements ActionListener 
{
	final MainFrame frame;

	RevisionComboListener(MainFrame frame) 
	{
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {frame.onRevisionSelected(evt);} 
}
