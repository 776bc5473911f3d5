package com.fendanex.qualcheck;

import java.awt.EventQueue;

import javax.swing.UIManager;

public class Main {

	/**
	 * 
	 * Main program execution
	 * 
	 */
	public static void main(String args[]) 
	{
        //Set the look and feel.
        try 
        {
			// If the system look and feel fails, the default look stays.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
        catch (Exception e) { }
		
		EventQueue.invokeLater(new MainFrameLauncher(args));
		
	}

}
