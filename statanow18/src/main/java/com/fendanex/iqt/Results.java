/*
 * Collects one Result per checked file, filed by its tag type into required, executable and
 * optional lists, with every result also kept in one list of all in arrival order. Validator adds
 * results through addResult, and summarize then turns the lists into ordered label/value rows and
 * sets the pass flag that getPassed reports. summarize appends to m_summary without clearing it,
 * so calling it again without clear() adds a second set of rows. sortByPath and toString reorder
 * the full list, which changes what getAt returns for a given index.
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

public class Results {
	private Vector<Result> m_required = new Vector<Result>(3000);
	private Vector<Result> m_executables = new Vector<Result>();
	private Vector<Result> m_optional = new Vector<Result>();
	private Vector<Result> m_all = new Vector<Result>(4000);
	private Vector<SummaryInfo> m_summary = new Vector<SummaryInfo>();
	private boolean m_passed;
	
	/**
	 * Number of executables found during the last summarize. The Compile row needs it, because
	 * that check passes only when at least one executable was found.
	 */
	int m_exeCount = 0;
	
	protected static final int REQUIRED   = 1;
	protected static final int STATAEXE   = 2;
	protected static final int OPTIONAL   = 3;
	
	public void clear() {
		m_required.clear();
		m_executables.clear();
		m_optional.clear();
		m_all.clear();
		m_summary.clear();
	}
	
	/**
	 * A tag type other than REQUIRED, STATAEXE or OPTIONAL goes only into m_all, so it appears in
	 * listings but in no summary count.
	 */
	public void addResult(Result result) {
		// add to category vector
		switch (result.getTagType()) {
		case REQUIRED: m_required.add(result); break;
		case STATAEXE: m_executables.add(result); break;
		case OPTIONAL: m_optional.add(result); break;
		}
		m_all.add(result);
	}
	
	public Vector<SummaryInfo> summarize(StPathSpec pSpec, Validator validator) {
		// Reset here so each call judges only the current lists; any failing check below sets this
		// to false.
		m_passed = true;
		m_exeCount = 0;
		
		SummaryInfo si = new SummaryInfo("Date", (new Date()).toString());
		m_summary.add(si);
		
		si = new SummaryInfo("User",  System.getProperty("user.name"));
		m_summary.add(si);
		
		// The Machine row is left out when the local host name cannot be resolved.
		try {
			String host = InetAddress.getLocalHost().getCanonicalHostName();
			si = new SummaryInfo("Machine", host);
			m_summary.add(si);
		} catch (UnknownHostException e) { 
			//NOP
		}
		String os = System.getProperty("os.name");
		String osVersion = Util.getOSVersion();
		if (osVersion != null && !osVersion.isEmpty())
			os += " (" + osVersion + ")";
		si = new SummaryInfo("Platform", os);
		m_summary.add(si);
		// The license is read from the installation directory, and each license field gets a row
		// only when it is non-empty.
		License lic = new License();
		lic.readLicense(pSpec.getInstDir());
		
		if (!lic.getSerno().isEmpty()) {
			si = new SummaryInfo("Licensed serial number", lic.getSerno());
			m_summary.add(si);
		}
		
		if (!lic.getName().isEmpty()) {
			si = new SummaryInfo("Licensed name", lic.getName());
			m_summary.add(si);
		}
		
		if (!lic.getOrganization().isEmpty()) {
			si = new SummaryInfo("Licensed organization", lic.getOrganization());
			m_summary.add(si);
		}
		
		si = new SummaryInfo("Qualification source file", 
				String.format("%s (%s)", validator.getSIQSFile(), validator.getSIQS()));
		m_summary.add(si);
		
		si = new SummaryInfo("Qualification source revision", 
				validator.getStRevision());
		m_summary.add(si);
		
		si = new SummaryInfo("Installation path", pSpec.getInstDir());
		m_summary.add(si);
		
		si = new SummaryInfo("Ado base path", pSpec.getAdoBaseDir());
		m_summary.add(si);
		
		//iType
		List<String> iTypes = new ArrayList<String>();
		boolean compileNumMatch = true;
		String compile = validator.getCompileNumber();
		// Executables are counted differently from other files: only the case where none is found
		// counts as missing, and a missing individual executable is counted but never reported.
		int total = m_executables.size();
		String installTypes = "";
		int fileNotFoundCnt = 0;
		int foundCnt = 0;
		int md5FailCnt = 0;
		int md5PassCnt = 0;
		for (int i = 0; i < total; i++) {
			Result r = m_executables.get(i);
			if (r.isFileFound()) {
				File f = new File(r.getPath());
				if (f.isFile()) {
					// compile number applies to top level executables
					String cnum = "";
					if (Platform.isMac()) {
						// on Mac only the known Stata binaries carry a compile number
						String name = f.getName();
						if (ExecUtil.getMacBins().contains(name))
							cnum = Util.getCompileNumber(f);
					} else 
						cnum = Util.getCompileNumber(f);
					// An empty compile number, either unread or from a Mac file outside the known
					// binaries, never counts as a mismatch, nor does any when the source names
					// none, as then no Compile row would explain the failure.
					if (!cnum.isEmpty() && !compile.isEmpty() && !compile.equals(cnum))
						compileNumMatch = false;
				}
				foundCnt++;
				if (r.isMd5Matched())
					md5PassCnt++;
				else
					md5FailCnt++;

				// iType summary
				String flavor;
				if (Platform.isMac()) { 
					// On Mac the edition comes from the first path component below the
					// installation directory, not from the file name. For example, with install
					// dir "/Apps/Stata/" and file "/Apps/Stata/StataMP.app/Contents/MacOS/x", the
					// type looked up is "StataMP.app".
					String type = f.getAbsolutePath().substring(pSpec.getInstDir().length());
					type = type.substring(0, type.indexOf(File.separator));
					flavor = ExecUtil.getFlavorType(type);
				} else
					flavor = ExecUtil.getFlavorType(f.getName());
				// Each edition is listed once, in the order first seen, joined with ", "; an
				// unknown edition (null) is skipped.
				if (flavor != null && !iTypes.contains(flavor)) {
					iTypes.add(flavor);
					if (!installTypes.isEmpty())
						installTypes += ", ";
					installTypes += flavor;
				}
			} else
				fileNotFoundCnt++;
		}
		if (!validator.getStVersion().isEmpty()) {
			si = new SummaryInfo("Stata version", validator.getStVersion());
			m_summary.add(si);
		}
		if (!installTypes.isEmpty()) {
			si = new SummaryInfo("Installed edition(s)", installTypes);
			m_summary.add(si);
		}
		
		if (foundCnt == 0) {// no executables found
			m_passed = false;
		}
		if (md5FailCnt > 0)// has executables files not match
			m_passed = false;
		
		String md5Failure = String.format("(Bad Match: %d; Missing: %d)", md5FailCnt, foundCnt>0 ? 0:1);
		// With 3 executables found and 1 bad checksum this gives "Checked: 3; Passed: 2; Failed: 1
		// (Bad Match: 1; Missing: 0)". With none found it gives "Checked: 0; Passed: 0; Failed: 1
		// (Bad Match: 0; Missing: 1)".
		String checkedValue = String.format("Checked: %d; Passed: %d; Failed: %s", foundCnt, md5PassCnt, 
				foundCnt>0&&md5FailCnt<=0 ? "0" : String.format("%d (Bad Match: %d; Missing: %d)", foundCnt>0?md5FailCnt:(md5FailCnt+1), md5FailCnt, foundCnt>0?0:1));
		
		si = new SummaryInfo("Executable files", checkedValue);
		m_summary.add(si);
		
		// Saved before the counters are reused for the required files.
		m_exeCount = foundCnt;
		
		total = m_required.size();
		fileNotFoundCnt = 0;
		foundCnt = 0;
		md5FailCnt = 0;
		md5PassCnt = 0;
		for (int i = 0; i < total; i++) {
			Result r = m_required.get(i);
			if (r.isFileFound()) {
				foundCnt++;
				if (r.isMd5Matched())
					md5PassCnt++;
				else
					md5FailCnt++;
			} else
				fileNotFoundCnt++;
		}
		// For required files both bad checksums and missing files fail the run. Checked uses the
		// full list size, so missing files are included in it.
		if (md5FailCnt+fileNotFoundCnt > 0)
			m_passed = false;
		// For example, 10 required files with 1 bad checksum and 2 missing give "Checked: 10;
		// Passed: 7; Failed: 3 (Bad Match: 1; Missing: 2)".
		checkedValue = String.format("Checked: %d; Passed: %d; Failed: %s", total, md5PassCnt, 
				md5FailCnt+fileNotFoundCnt<=0? "0" : String.format("%d (Bad Match: %d; Missing: %d)", md5FailCnt+fileNotFoundCnt, md5FailCnt, fileNotFoundCnt));
			
		si = new SummaryInfo("Required files", checkedValue);
		m_summary.add(si);
		
		total = m_optional.size();
		fileNotFoundCnt = 0;
		foundCnt = 0;
		md5FailCnt = 0;
		md5PassCnt = 0;
		for (int i = 0; i < total; i++) {
			Result r = m_optional.get(i);
			if (r.isFileFound()) {
				foundCnt++;
				if (r.isMd5Matched())
					md5PassCnt++;
				else
					md5FailCnt++;
			} else
				fileNotFoundCnt++;
		}
		// Missing optional files are ignored both for passing and in Checked, which counts only
		// the files that were found.
		if (md5FailCnt > 0)
			m_passed = false;
		checkedValue = String.format("Checked: %d; Passed: %d; Failed: %s", foundCnt, md5PassCnt, 
				md5FailCnt<=0? "0" : String.format("%d (Bad Match: %d)", md5FailCnt, md5FailCnt));
		si = new SummaryInfo("Optional files", checkedValue);
		m_summary.add(si);
		
		if (!compileNumMatch)
			m_passed = false;
		// compile number check
		if (!compile.isEmpty()) {
			// The Compile row is shown only when the source names a compile number. It reads
			// Failed if any checked executable carried a different number, or if no executable was
			// found at all.
			si = new SummaryInfo("Compile", String.format("%s (%s)", compileNumMatch&&m_exeCount>0 ? "Passed" : "Failed", compile));
			m_summary.add(si);
		}
		
		// Ado date at the end
		try {
			// The ado date must equal the source's DATEADO text exactly. An IOException while
			// reading it also fails the run and is reported as Missing/Failed.
			String adoDate = Util.getAdoDate(pSpec);
			if (adoDate.equals(validator.getAdoDate())) { // adoDate match
				m_summary.add(new SummaryInfo("Ado Date", String.format("Passed (%s)", validator.getAdoDate())));
			} else {
				m_passed = false;
				m_summary.add(new SummaryInfo("Ado Date", String.format("Failed (%s)", validator.getAdoDate())));
			}
		} catch (IOException ioe) {
			m_passed = false;
			m_summary.add(new SummaryInfo("Ado Date", String.format("Missing/Failed (%s)", validator.getAdoDate())));
		}
		
		// The returned value is the field itself, not a copy, so it reflects any later summarize
		// or clear.
		return m_summary;
	}
	
	public boolean getPassed() {
		return m_passed;
	}
	
	public void sortByPath() {
		// Sorts m_all in place by plain String order of the paths, which is case-sensitive.
		Collections.sort(m_all, new ResultPathComparator());
	}

	@Override
	public String toString() {
		// Sorting here means printing the results also reorders them for getAt.
		sortByPath();
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < m_all.size(); i++) {
			out.append(m_all.get(i));
			out.append("\n");
		}
		return out.toString();
	}
	
	public Result getAt(int i) {
		return m_all.get(i);
	}
	
	public int size() {
		return m_all.size();
	}
	
	public class ResultPathComparator implements Comparator<Result>
	{
	    @Override
	    public int compare(Result r1, Result r2)
	    {
	        return r1.getPath().compareTo(r2.getPath());
	    }
	}
}
