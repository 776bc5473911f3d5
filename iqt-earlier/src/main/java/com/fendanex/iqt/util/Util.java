package com.fendanex.iqt.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;

import javax.swing.JOptionPane;

public class Util
{
	/**
	 * A directory counts as an installation if any one of these marker files exists in it.
	 */
	private static final String[] _names = {
		"isstata.120",	// vers 12
		"isstata.130",	// vers 13
		"isstata.140",  // vers 14
		"isstata.150",	// vers 15
		"isstata.160"	// vers 16
	};

	private static final String winInstDir = "Stata16";
	private static final String macInstDir = "Stata";
	private static final String unixInstDir = "stata16";
	
	/**
	 * Used with loadFiles: -1 means no limit, and 1 adds only the files directly inside the
	 * folder.
	 */
	public static final int MAXDEPTH_UNLIMITED = -1;
	public static final int MAXDEPTH_DONOTRECURSE = 1;

	// macros
	public static final String MACRO_ADO = "[ADO]";

	// simple string tags
	public static final String TAG_SIQSVER = "SIQSVER";
	public static final String TAG_SIQS = "SIQS";
	public static final String TAG_STVER = "STVER";
	public static final String TAG_END = "END";
	public static final String TAG_REQUIRED = "REQ";
	public static final String TAG_OPTIONAL = "OPT";
	public static final String TAG_STATAEXE = "STATAEX";
	public static final String TAG_DATEADO = "DATEADO";
	public static final String TAG_COMPILE = "COMPILE";
	public static final String TAG_REVISIONDESC = "REVDES";

	// simple string values
	public static final String SVAL_COMMENT = "*";
	public static final String SVAL_TAB = "\t";
	public static final String SVAL_ADOBASE = "ado" + File.separator + "base";
	public static final String SVAL_UTILITIES = "utilities";
	public static final String SVAL_SIQS_LABEL = "Qualification source";
	
	/**
	 * Obtain the qualification source extension for use in file chooser
	 * @return {string} containing filter
	 */
	public static
	String getSIQSExtension()
	{
		return ".siqs";
	}

	/**
	 * Obtain the .siqa extension for use in file chooser
	 * @return {string} containing filter
	 */
	public static
	String getSIQAExtension()
	{
		return ".siqa";
	}
	
	/**
	 * Obtain the pdf extension for use in file chooser
	 * @return {string} containing filter
	 */
	public static
	String getPDFExtension()
	{
		return ".pdf";
	}
		public static
	String getCSVExtension()
	{
		return ".csv";
	}
	/**
	 * Unrecognised platforms fall back to the Unix directory name.
	 */
	public static
	String getStataInstDir()
	{
		if (Platform.isWindows())
			return winInstDir;
		else if (Platform.isMac())
			return macInstDir;
		else if (Platform.isUnix())
			return unixInstDir;
		else
			return unixInstDir;
	}
	
	/**
	 * Obtain Ado Date from the update file in the ado base directory
	 * @param pSpec {StPathSpec} giving the ado base directory
	 * @return {String} containing date or blank
	 * @throws IOException if the update file does not exist
	 */
	public static String getAdoDate(StPathSpec pSpec)
		throws IOException
	{
		String date = "";
		// The ado base directory is concatenated directly with "update", so it must already end
		// with a separator.
		File file = new File(pSpec.getAdoBaseDir() + "update");
		if (file.exists())
		{
			BufferedReader bReader = new BufferedReader(new FileReader(file));
			// An empty update file yields "" rather than an exception, so it reaches the
			// comparison and fails there.
			if (bReader.ready())
				date = bReader.readLine();
			bReader.close();
			return date;
		}
		else
			throw new IOException("Unable to find valide update file.");
	}

	/**
	 * Obtain default Stata installation path based on Operating System
	 * @return {string} containing path
	 */
	public static
	String getDefaultInstallDir()
	{
		String dir = "";

		// This returns null if the ProgramFiles variable is not set.
		if (Platform.isWindows())
			dir = System.getenv("ProgramFiles");
		else if (Platform.isMac())
			dir = "/Applications";
		else if (Platform.isUnix())
			dir = "/usr/local";
		else
			dir = "/usr/local";

		return dir;
	}

	/**
	 * Determine if the path provided contains a valid Stata installation path data files.
	 * @param path {string} containing the path to the stata installation directory
	 * @return {bool} 
	 */
	public static
	boolean isValidStataDir(String path)
	{
		for (int i=0; i < _names.length; i++)
		{
			File f = new File(path + File.separator + _names[i]);
			if (f.exists()) {
				return true;
			}
		}
		return false;
	}

	public static
	boolean isStataExecutable(String path)
	{
		// The ".exe" test is case-sensitive. "utilities" or "_old" anywhere in the path, directory
		// names included, excludes the file.
		if (path.endsWith(".exe") &&  
			(path.indexOf(Util.SVAL_UTILITIES) < 0) &&
			(path.indexOf("_old") < 0))
		{
			return true;
		}
		else
			return false;
	}

	public static
	boolean isLicenseFile(String path)
	{
		if (path.toUpperCase().endsWith("STATA.LIC"))
		{
			return true;
		}
		else
			return false;
	}

	// check to see if file is microsoft file or a part of microsoft operating system
	public static
	boolean isOSFile(String path)
	{
		if (path.toUpperCase().indexOf("MICROSOFT.") >= 0 ||
			path.toUpperCase().indexOf("VCOMP") >=0)
		{
			return true;
		}
		else
			return false;
	}

	// check to see if the provided file is a swapped-out executable (<EXE_NAME>_old.exe)
	public static
	boolean isSwappedExe(String path)
	{
		if (path.toUpperCase().indexOf("_OLD.EXE") >= 0)
		{
			return true;
		}
		else
			return false;
	}

	public static boolean containsAdoBase(String path)
	{
		// Accepts either separator style on every platform; the match is case-sensitive.
		if ( (path.indexOf("ado/base") >= 0) || (path.indexOf("ado\\base") >= 0))
		{
			return true;
		}
		else
			return false;
	}

	public static String pathToOsPath(String path)
	{
		String s = path;

		if (Platform.isWindows())
		{
			s = path.replace("/", File.separator);
		}
		else
			s = path.replace("\\", File.separator);

		return s;
	}

	public static String getRunPath()
	{
		return System.getProperty("user.dir");
	}

	/**
	 * filePathToPath extracts a path from the full file path
	 * @param filePath {string} containing a identifier path to file
	 * @return {string} containing a directory path
	 */
	public static
	String filePathToPath(String filePath)
	{
		String s = filePath;
		// "a/b/c.txt" gives "a/b/", and a name with no separator gives "".
		while (!s.endsWith("/") && !s.endsWith("\\") && (s.length() > 0))
			s = s.substring(0, s.length() - 1);
		return s;
	}

	/*
	 * trimPath removes any trailing path separators.
	 */
	public static
	String trimPath(String path)
	{
		String s = path;
		// "a/b//" gives "a/b", and "/" gives "".
		while (s.endsWith("/") || s.endsWith("\\"))
			s = s.substring(0, s.length() - 1);
		return s;
	}

	/*
	 * make the path so that it ends with a slash
	 */
	public static
	String makeDirPath(String path)
	{
		// Both "" and "/" return "", so a bare root path loses its separator.
		String s = trimPath(path);
		if (s.isEmpty())
			return s;
		else 
			return s + File.separator;
	}

	/**
	 * load all files contained in provided folder
	 * @param folder {file} Folder to be loaded
	 * @param files {List<File>} List receiving the files contained in folder
	 * @param maxdepth {INT} Maximum depth of sub-folders to read.
	 * The MAXDEPTH for non-recursive mode is MAXDEPTH_DONOTRECURSE
	 */
	public static
	void loadFiles(File folder, List<File> files, int maxdepth)
	{
		if (folder.isDirectory())
			recurseDirectory(folder, files, 0, maxdepth);
	}

	/**
	 * recurse directory and add all files found
	 * @param fileObj {File}
	 * @param files {List}
	 */
	private static
	void recurseDirectory(File fileObj, List<File> files, int depth, int maxdepth)
	{
		if (maxdepth > MAXDEPTH_UNLIMITED)
		{
			// The check uses depth before the increment. With maxdepth 1, the folder passes at 0
			// and its entries pass at 1. The contents of subfolders arrive at 2 and are dropped,
			// so only top-level files are collected.
			if (depth++ > maxdepth)
				return; 
		}

		if (fileObj.isDirectory())
		{
			File[] filelist = fileObj.listFiles();
			// listFiles returns null on an I/O error or denied access, and that directory is then
			// skipped.
			if (filelist == null)
				return;
			for (File file : filelist)
				recurseDirectory(file, files, depth, maxdepth);
		}
		else if (fileObj.isFile())
		{
			files.add(fileObj);
		}
	}

	/*
	 * getCompileNumber reads through the provided file and extracts the compile number.
	 */
	public static
	String getCompileNumber(File file)
	{
		String compileNumber = "";
		BufferedReader bReader = null;
		try {
			bReader = new BufferedReader(new FileReader(file));
			String match = "Compile number";
			// Reads the file as text in the default charset, and the last matching line wins.
			while (bReader.ready())
			{
				String s = bReader.readLine();
				int idx = s.indexOf(match);
				if (idx >= 0)
				{
					// Skips one character after the marker and stops at the first NUL character.
					// For example, "Compile number 4711\0..." gives "4711".
					String s1 = s.substring(Math.min(s.length(), idx + match.length() + 1));
					int indexOfEnd = s1.indexOf(0);
					compileNumber = indexOfEnd >= 0 ? s1.substring(0, indexOfEnd) : s1;
				}
			}
		} catch (IOException e) {
		}
		try {
			if (bReader != null)
				bReader.close();
		} catch (IOException e2) {
		}
		return compileNumber.trim();
	}

	/**
	 * Generate the MD5 digest of the provided file
	 *
	 * @return {string} containing the MD5 digest
	 * @param file {File} to compute the MD 5 checksum
	 */
	public static
	String getMD5(MessageDigest md, File file)
	{
		String result = "";
		InputStream iStream;
		try {
			iStream = new FileInputStream(file);
		    byte[] buffer = new byte[8192];
		    int read = 0;
		    try {
		        // FileInputStream.read returns -1 at end of file, which ends the loop.
		        while( (read = iStream.read(buffer)) > 0)
		        {
		          md.update(buffer, 0, read);
		        }
		        // digest() also resets md, so the caller can pass the same instance for the next
		        // file.
		        byte[] md5sum = md.digest();
		        BigInteger bigInt = new BigInteger(1, md5sum);
		        // BigInteger drops leading zero bytes, so "%032X" pads back to 32 hex digits, the
		        // size of an MD5 digest, before lowercasing.
		        result = String.format("%1$032X", bigInt).toLowerCase(); // zero pad as a hex value
		    } catch( IOException ioe ) {
		        throw new RuntimeException("Unable to process file and obtain MD5 checksum", ioe);
		    }
		    finally {
		        try {
		           iStream.close();
		        } catch (IOException e) {
		        }
		    }
		} catch (FileNotFoundException e1) {
		}

	    return result;
	}
	
	public static
	double getScaleFactor()
	{
		// The factor is fixed at 1.0, so the scale helpers return their input and getJOptionType
		// returns its type unchanged.
		return 1.0;
	}
	
	public static
	int scaleX(int x)
	{
		return (int) (x * getScaleFactor()); 
	}
	
	public static
	int scaleY(int y)
	{
		return (int) (y * getScaleFactor()); 
	}
	
	public static
	int scale(int v)
	{
		return (int) (v * getScaleFactor());
	}
	
	/**
	 * getJOptionType 
	 * The JOption Types appear to be non-size dependent for the buttons.  This function overrides them and 
	 * is expected to return -1 on higher resolution monitors.
	 * @param type
	 *   obtained from JOption based on the parameter type param int
	 * @return
	 *   resets the type to -1 when the scale factor is not default.
	 */
	private static
	int getJOptionType(int type)
	{
		// If the scale factor is normal, return the existing parameter.
		if (getScaleFactor() <= 1.0)
			return type;
		
		// Above 1.0, the four standard message types become -1, JOptionPane.PLAIN_MESSAGE, which
		// shows no icon.
		switch(type)
		{
			case JOptionPane.ERROR_MESSAGE:
			case JOptionPane.INFORMATION_MESSAGE:
			case JOptionPane.WARNING_MESSAGE:
			case JOptionPane.QUESTION_MESSAGE:
				type = -1;
				break;
		}
		
		return type;
	}
	
	public static
	int JOptionWarningType()
	{
		return getJOptionType(JOptionPane.WARNING_MESSAGE);
	}
	
	public static
	int JOptionErrorType()
	{
		return getJOptionType(JOptionPane.ERROR_MESSAGE);
	}

	public static
	int JOptionInfoType()
	{
		return getJOptionType(JOptionPane.INFORMATION_MESSAGE);
	}
	
	public static
	int JOptionQuestionType()
	{
		return getJOptionType(JOptionPane.QUESTION_MESSAGE);
	}
	
}
