package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event to MainFrame.onRunTest on the given frame.
 */
class RunTestButtonListener implements ActionListener 
{
	final MainFrame frame;

	RunTestButtonListener(MainFrame frame) 
	{
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {frame.onRunTest(evt);} 
}
