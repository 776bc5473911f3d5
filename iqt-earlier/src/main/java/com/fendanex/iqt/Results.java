/*
 * Collects file-check results and turns them into a pass/fail qualification summary. addResult
 * files each Result into the required, executable or optional list by its tag type, and also into
 * one list of all results. summarize then adds labelled rows for the machine, license,
 * qualification source and per-category counts, and sets the pass flag that getPassed reports.
 * summarize appends to the same summary list each time, so clear must run before summarizing again
 * or rows repeat.
 */
package com.fendanex.iqt;

import com.fendanex.iqt.util.ExecUtil;
import com.fendanex.iqt.util.License;
import com.fendanex.iqt.util.Platform;
import com.fendanex.iqt.util.StPathSpec;
import com.fendanex.iqt.util.Util;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class Results
{
	/**
	 * Capacities are only initial sizes; the vectors grow as results are added.
	 */
	private Vector<Result> m_required			= new Vector<Result>(3000);
	private Vector<Result> m_executables 		= new Vector<Result>();
	private Vector<Result> m_optional			= new Vector<Result>();
	private Vector<Result> m_all 				= new Vector<Result>(4000);
	private Vector<SummaryInfo> m_summary 		= new Vector<SummaryInfo>();
	private boolean m_passed;
	/**
	 * Number of executables found by the last summarize; the Compile row reports Failed when it is
	 * zero.
	 */
	int m_exeCount = 0;

	/**
	 * Tag-type codes matched in addResult; a result with any other code lands only in m_all.
	 */
	protected static final int REQUIRED = 1;
	protected static final int STATAEXE = 2;
	protected static final int OPTIONAL = 3;
	
	public
	void clear()
	{
		m_required.clear();
		m_executables.clear();
		m_optional.clear();
		m_all.clear();
		m_summary.clear();
	}
	
	public
	void addResult(Result result)
	{
		switch(result.getTagType())
		{
			case REQUIRED:
				m_required.add(result);
				break;
			case STATAEXE: 
				m_executables.add(result);
				break;
			case OPTIONAL:
				m_optional.add(result);
				break;
		}
		m_all.add(result);
	}

	public
	Vector<SummaryInfo> summarize(
		StPathSpec pSpec, 
		Validator validator)
	{
		// The flag starts true and each check below can only clear it, so it is valid only after
		// summarize returns.
		m_passed = true;
		m_exeCount=0;
		SummaryInfo si;
		si = new SummaryInfo("Date", (new Date()).toString());
		m_summary.add(si);
		si = new SummaryInfo("User", System.getProperty("user.name"));
		m_summary.add(si);
		try {
			// The Machine row is skipped when the local host name cannot be resolved.
			String host = InetAddress.getLocalHost().getCanonicalHostName();
			si = new SummaryInfo("Machine", host);
			m_summary.add(si);
			
		} catch (UnknownHostException e) {
		}

		// For example, an os.name of "Linux" and an os.version of "5.4" give "Linux (5.4)".
		String os = System.getProperty("os.name");
		String osVersion = System.getProperty("os.version");
		if (osVersion != null && !osVersion.isEmpty())
			os +=  " (" + osVersion + ")";
		
		String patchLevel =  System.getProperty("sun.os.patch.level");
		// The patch level is appended unless it is blank or reads "unknown" in any letter case.
		if (patchLevel != null && !patchLevel.isEmpty() && patchLevel.compareToIgnoreCase("unknown") != 0)
			os += " " + patchLevel;
		
		si = new SummaryInfo("Platform", os);
		m_summary.add(si);
		License lic = new License();
		lic.readLicense(pSpec.getInstDir());  //  should check for errors
		
		if (!lic.getSerno().isEmpty())
		{
			si = new SummaryInfo("Licensed serial number", lic.getSerno());
			m_summary.add(si);
		}
		if (!lic.getName().isEmpty())
		{
			si = new SummaryInfo("Licensed name", lic.getName());
			m_summary.add(si);
		}
		if (!lic.getOrganization().isEmpty())
		{
			si = new SummaryInfo("Licensed organization", lic.getOrganization());
			m_summary.add(si);
		}
		si = new SummaryInfo("Qualification source file", 
			String.format("%s (%s)", validator.getSIQSFile(), validator.getSIQS()));
		m_summary.add(si);
		
		si = new SummaryInfo("Qualification source revision", validator.getStRevision());
		m_summary.add(si);
		
		si = new SummaryInfo("Installation path", pSpec.getInstDir());
		m_summary.add(si);
		
		si = new SummaryInfo("Ado base path", pSpec.getAdoBaseDir());
		m_summary.add(si);
		
		int i;
		List<String> iTypes = new ArrayList<String>();
		Result r;
		boolean compileNumMatch = true;
		String cnum;
		String compile = validator.getCompileNumber();
	
		int total = m_executables.size();
		String installTypes = "";
		int fileNotFoundCnt = 0;
		int foundCnt = 0;
		int md5FailCnt = 0;
		int md5PassCnt = 0;
		
		// Only found executables are checked and counted; a compile number is read only when the
		// path is a regular file, and on Mac only for names containing one of the listed words.
		for (i = 0; i < total; i++)
		{
			r = m_executables.get(i);
			if (r.isFileFound()){
				File f = new File(r.getPath());
			
				if (f.isFile()){
					cnum = "";
					if (Platform.isMac())
					{
						String name = f.getName();
						if (name.contains("Stata") || name.contains("StataSE") 
							|| name.contains("StataMP") || name.contains("smStata"))
							cnum = Util.getCompileNumber(f);
					}
					else
						cnum = Util.getCompileNumber(f);
					// An empty compile number, from an unreadable file or one with no marker,
					// never counts as a mismatch, nor does any when the source names none, as
					// then no Compile row would explain the failure.
					if (!cnum.isEmpty() && !compile.isEmpty() && !compile.equals(cnum))
						compileNumMatch = false;
				}	
				foundCnt++; // even if failed match, still count as found.
				if (r.isMd5Matched())
					md5PassCnt++;
				else 
					md5FailCnt++;
				
				String flavor = "";
				
				// On Mac the flavor is taken from the application directory below the
				// installation path; elsewhere it is taken from the executable name.
				if (Platform.isMac()){
					// Takes the first path segment below the installation path. With an
					// installation path of "/Applications/Stata/" and a file at
					// "/Applications/Stata/StataSE.app/Contents/MacOS/StataSE", the segment is
					// "StataSE.app". This needs the installation path to end with a separator and
					// to be followed by another separator.
					String type = f.getAbsolutePath().substring(pSpec.getInstDir().length());
					type = type.substring(0, type.indexOf(File.separator));
					flavor = ExecUtil.getFlavorType(type);
				}
				else{
					flavor = ExecUtil.getFlavorType(f.getName());
				}
				
				// Unrecognised names give null and are skipped, and each flavor is listed once;
				// for example, two SE-64 files and one MP-64 file give "SE-64, MP-64".
				if (flavor != null && !iTypes.contains(flavor))
				{
					iTypes.add(flavor);
					if (!installTypes.isEmpty())
						installTypes += ", ";
					installTypes += flavor;
				}
				
			}
			else{
				fileNotFoundCnt++;
			}
		}

		if (!validator.getStVersion().isEmpty())
		{
			si = new SummaryInfo("Stata version", validator.getStVersion());
			m_summary.add(si);
		}
		
		if (!installTypes.isEmpty())
		{
			si = new SummaryInfo("Installed type(s)", installTypes);
			m_summary.add(si);
		}
		
		if (foundCnt == 0)
			m_passed = false;
		if (md5FailCnt > 0)
			m_passed = false;
		
		String fields = String.format("(Bad Match: %d; Missing: %d)", md5FailCnt, foundCnt > 0 ? 0 : 1);
		
		// Finding no executable counts as one extra failure. With none found, the text reads
		// "Checked: 0; Passed: 0; Failed: 1 (Bad Match: 0; Missing: 1)". With 2 found and 1 bad,
		// it reads "Failed: 1 (Bad Match: 1; Missing: 0)".
		String checkedValue = String.format("Checked: %d; Passed: %d; Failed: %s", 
			foundCnt, md5PassCnt,
			(foundCnt > 0 && md5FailCnt <= 0 ? "0" : String.format("%d (Bad Match: %d; Missing: %d)",
			 foundCnt > 0 ? md5FailCnt : md5FailCnt + 1, md5FailCnt, foundCnt > 0 ? 0 : 1)));
		si = new SummaryInfo("Executable files", checkedValue);

		m_summary.add(si);	
		// Saved before the counters are reused for the required and optional lists.
		m_exeCount = foundCnt; 

		total = m_required.size();
		fileNotFoundCnt = 0;
		foundCnt = 0;
		md5FailCnt = 0;
		md5PassCnt = 0;
		
		for (i = 0; i < total; i++)
		{
			r = m_required.get(i);
			
			if (r.isFileFound()) {
				foundCnt++;
				if (r.isMd5Matched())
					md5PassCnt++;
				else
					md5FailCnt++;
			}
			else
				fileNotFoundCnt++;	
		}
		
		// Unlike optional files, a missing required file fails the run, and Checked counts every
		// required entry, whether found or not.
		if (md5FailCnt + fileNotFoundCnt > 0)
			m_passed = false;
		
		String fileCat = "Required files"; 
		checkedValue = String.format("Checked: %d; Passed: %d; Failed: %s", 
						total, md5PassCnt, 
						(md5FailCnt + fileNotFoundCnt > 0 
						? String.format("%d (Bad Match: %d; Missing: %d)", md5FailCnt + fileNotFoundCnt, md5FailCnt, fileNotFoundCnt) 
						: "0"));
		
		si = new SummaryInfo(fileCat, checkedValue);
		m_summary.add(si);

		total = m_optional.size();
		fileNotFoundCnt = 0;
		foundCnt = 0;
		md5FailCnt = 0;
		md5PassCnt = 0;

		for (i = 0; i < total; i++)
		{	
			r = m_optional.get(i);
			if (r.isFileFound()) {
				foundCnt++;
				if (r.isMd5Matched())
					md5PassCnt++;
				else
					md5FailCnt++;
			}
			else
				fileNotFoundCnt++;
		}

		// Missing optional files are ignored; only a bad checksum fails, and Checked counts only
		// the files found.
		if (md5FailCnt > 0)
			m_passed = false;
		fileCat = "Optional files"; 
		checkedValue = String.format("Checked: %d; Passed: %d; Failed: %s", 
					foundCnt, md5PassCnt,
					md5FailCnt > 0 ? String.format("%d (Bad Match: %d)", md5FailCnt, md5FailCnt) : "0");
		
		si = new SummaryInfo(fileCat, checkedValue);
		m_summary.add(si);
		
		if (!compileNumMatch)
			m_passed = false;
		
		// The Compile row appears only when the qualification source names a compile number.
		if (!compile.isEmpty()){
			si = new SummaryInfo("Compile",
					String.format("%s (%s)", (compileNumMatch && m_exeCount > 0 ? "Passed" : "Failed"), compile));
			m_summary.add(si);
		}
		
		try {
			String adoDate = Util.getAdoDate(pSpec);
			// The dates are compared as exact strings; a missing update file raises IOException
			// and is reported as Missing/Failed.
			if (adoDate.equals(validator.getAdoDate()))
				m_summary.add(new SummaryInfo("Ado Date", String.format("Passed (%s)", validator.getAdoDate())));
			else {
				m_passed = false;
				m_summary.add(new SummaryInfo("Ado Date", String.format("Failed (%s)", validator.getAdoDate())));
			}
		} catch (IOException ioe) {
			m_passed = false;
			m_summary.add(new SummaryInfo("Ado Date", String.format("Missing/Failed (%s)", validator.getAdoDate())));
		}	
		
		// Returns the field itself, so a later clear also empties the list the caller holds.
		return m_summary;
	}
	
	public
	boolean getPassed()
	{
		return m_passed;
	}
	
	public 
	void sortByPath()
	{
		// Sorts m_all in place, which changes the indexes that getAt and size refer to.
		Collections.sort(m_all, new ResultPathComparator());
	}
	
	public
	String toString()
	{
		// Printing therefore reorders the results as a side effect.
		sortByPath();
		StringBuffer out = new StringBuffer();
		for (int i=0; i< m_all.size(); i++)
		{
			out.append(m_all.get(i));
			out.append("\n");
		}
		return out.toString();
	}
	
	public
	Result getAt(int i)
	{
		return m_all.get(i);
	}
	
	public
	int size() 
	{
		return m_all.size();
	}
	
	public class ResultPathComparator implements Comparator<Result> 
	{
		@Override
		public  int compare(Result r1, Result r2) 
	    { 
	        // Case-sensitive lexicographic order on the full path string.
	        return r1.getPath().compareTo(r2.getPath()); 
	    } 
	}
}
