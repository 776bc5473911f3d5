package com.fendanex.qualcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event to MainFrame.handleEvent on the given frame.
 */
class MainFrameEventListener implements ActionListener 
{
	final MainFrame frame;

	MainFrameEventListener(MainFrame frame) 
	{
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {frame.handleEvent(evt);} 
}
