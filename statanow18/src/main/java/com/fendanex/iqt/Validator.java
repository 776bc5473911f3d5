package com.fendanex.iqt;

import com.fendanex.iqt.util.StPathSpec;
import com.fendanex.iqt.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Maps each listed path to its accepted checksums per category, then checks those files under the
 * paths in pSpec.
 */
public class Validator {

	private HashMap<String, Md5MatchList> m_hashRequired;
	private HashMap<String, Md5MatchList> m_hashExecutables;
	private HashMap<String, Md5MatchList> m_hashOptional;
	
	private Results m_results;
	
	private String m_siqs_version = "";
	private String m_siqs = "";
	private String m_compile = "";
	private String m_adoDate = "";
	private String m_siqsFile = "";
	private String m_stver = "";
	private String m_strevision = "";
	
	private int m_progress;
	private int m_progressEnd;
	private volatile boolean m_abort;
	
	public Validator() {
		m_hashRequired = new HashMap<String, Md5MatchList>();
		m_hashExecutables = new HashMap<String, Md5MatchList>();
		m_hashOptional = new HashMap<String, Md5MatchList>();
		m_results = new Results();
	}
	
	public int getProgress() {
		return m_progress;
	}
	
	public int getProgressEnd() {
		return m_progressEnd;
	}
	
	public static void getRevisionInfo(BufferedReader bReader, SIQSInfo si) 
			throws Exception {
		
		si.date = "";
		si.desc = "";
		
		boolean dateFound = false;
		boolean descFound = false;
		boolean siqsVerFound = false;
		
		// Ends once input is not ready and at least one of the three tags has been seen, or at the
		// end of the input. Later lines with the same tag overwrite earlier values, and the reader
		// is closed here however reading ends.
		try {
			for(;;) {
			
				// keep reading while input is ready, or while none of the tags has been found yet
				if (!bReader.ready()) {
					if (dateFound || descFound || siqsVerFound) 
						break;
				}
			
				String line = bReader.readLine();
				if (line == null)
					break;
			
				String[]tokens = line.split("\t");
				String tagType = tokens[0];
			
				if (tagType.equals("REVDES")) {
					//REVDES	04-16 5166 active exe splits
					si.desc = tokens[1];
					descFound = true;
				} else if (tagType.equals("DATEADO")) {
					//DATEADO	05-24-16
					si.date = tokens[1];
					dateFound = true;
				} else if (tagType.equals("SIQSVER")) {
					//SIQSVER	1
					si.siqs_version = tokens[1];
					siqsVerFound = true;
				}
			}
		} finally {
			bReader.close();
		}
	}
	
	public void loadSource(SIQSInfo si) 
			throws IOException {
		
		// set siqs file for detail report
		m_siqsFile = si.filename;
		
		// continue
		boolean toContinue = true;
		// The file or archive is closed however reading ends; closing an archive closes its entry
		// reader.
		// FILE
		if (si.type == SIQSInfo.TYPE_FILE) {
			try (BufferedReader bReader = new BufferedReader(new FileReader(si.filename))) {
				// Stops at an END line or when the reader reports no more ready input.
				while (bReader.ready() && toContinue) {
					toContinue = parseLine(bReader.readLine());
				}
			}
		}
		// ARCHIVE
		else if (si.type == SIQSInfo.TYPE_ARCHIVE) {
			try (ZipFile zf = new ZipFile(si.filename)) {
				ZipEntry ze = zf.getEntry(si.name);
				long size = ze.getSize();
				// An entry whose size is 0 or unknown (-1) is not read.
				if (size > 0) { // has content
					BufferedReader bReader = new BufferedReader(new InputStreamReader(zf.getInputStream(ze)));
					while (bReader.ready() && toContinue) {
						toContinue = parseLine(bReader.readLine());
					}
					bReader.close();
				}
			}
		}
		
		m_progressEnd = m_hashRequired.size() + m_hashExecutables.size() + m_hashOptional.size();
	}

	private boolean parseLine(String line) {
		String path = null;
		
		 //format: tag	path	[md5sum [md5sum [...]]]
		 //       END			signals end of file for archive loading (STOP)
		 //       OPT            optional path
		 //       REQ            required path
		 //       STATAEX        executable
		 //       SIQS           STATEST string name
		 //       SIQSVER        STATEST string version
		 //       STVER          for feature release, Stata version to push to
		 //       REVDES         for feature release, revision description
		 //       DATEADO        for feature release, effective ado files date. Example format: 07-28-17
		 //       COMPILE        compile number for the stata binary
        
		String[]tokens = line.split("\t");
        
		Md5MatchList matchList = new Md5MatchList();

		String tagType = tokens[0];
		
		// is comment
		if (tagType.trim().startsWith("*"))
			return true;
		// is end marker
		if (tagType.equals("END")) 
			return false;
		// is compile
		if (tagType.equals("COMPILE")) {
			this.m_compile = tokens[1];
			return true;
		}
		// is siqs name
		if (tagType.equals("SIQS")) { 
			this.m_siqs = tokens[1];
			return true;
		}
		// is siqs version
		if (tagType.equals("SIQSVER")) {
			this.m_siqs_version  = tokens[1];
			return true;
		}
		// is revision info
		if (tagType.equals("STVER")) {
			this.m_stver = tokens[1];
			return true;
		}
		if (tagType.equals("REVDES")) {
			this.m_strevision = tokens[1];
			return true;
		}
		if (tagType.equals("DATEADO")) {
			this.m_adoDate = tokens[1];
			return true;
		}
		// is file
        if (tokens.length>1) {
        	path = tokens[1];
        	// Empty fields from doubled tabs are skipped rather than added as checksums.
        	for (int i=2;i<tokens.length;i++) {
        		if (tokens[i].length()==0) {
        			continue;
        		}
        		matchList.add( tokens[i]);
        	}
        }
		        
        // Unknown tags are ignored, and a repeated path replaces its earlier checksum list. A line
        // without a path lists no file.
        if (path == null)
        	return true;
        if (tagType.equals("REQ")) {
	        m_hashRequired.put(path,matchList); 
        } else if (tagType.equals("OPT")) {   
	        m_hashOptional.put(path,matchList); 
        } else if (tagType.equals("STATAEX")) {
	        m_hashExecutables.put(path,matchList); 
        }
	
        return true;
	}
	
	public boolean isValidSIQS() {
		return !m_siqs.isEmpty();
	}
	
	public String getSIQS() {
		return m_siqs;
	}

	public String getSIQSVersion() {
		return m_siqs_version;
	}
	
	public String getSIQSFile() {
		return m_siqsFile;
	}
	
	public String getStVersion() {
		return m_stver;
	}
	
	public String getStRevision() {
		return m_strevision;
	}
	
	public void abort() {
		m_abort = true;
	}
	
	private void processResults(int tagType, MessageDigest md, StPathSpec pSpec) {
	
		Set<String> set;
		List<String> keyList;
		boolean fileFound;
		boolean md5Matched;
		HashMap<String, Md5MatchList> hash = null;
		
		if (m_abort)
			return;
			
		switch (tagType) {
		case Results.REQUIRED: hash = m_hashRequired; break;
		case Results.STATAEXE: hash = m_hashExecutables; break;
		case Results.OPTIONAL: hash = m_hashOptional; break;	
		}

		set = hash.keySet();
		keyList = new ArrayList<String>(set);
		// Sorted so files are checked and reported in path order.
		Collections.sort(keyList);
		Iterator<String> ittr = keyList.iterator();
		// Abort is checked before each file; results already added are kept.
		while (ittr.hasNext() && !m_abort)   {
			String pathkey = ittr.next();
			Md5MatchList matchList = (Md5MatchList) hash.get(pathkey);

			String abspath;
			
			// to handle [ADO] and non-[ADO] ado files
			if (pathkey.startsWith("[ADO]")) // [ADO] path is relative to the ado base directory
				// +1 to handle the file separator after ]
				abspath = pSpec.getAdoBaseDir() + pathkey.substring("[ADO]".length()+1);
			else // path relative to the installation directory
				abspath = pSpec.getInstDir() + pathkey;
				 
			File file = new File(abspath);
			
			fileFound = file.exists();
			
			String md5sum = Util.getMD5(md, file);
			md5Matched = matchList.matchMd5(md5sum);
			
			m_results.addResult(
				new Result(tagType, fileFound, md5Matched, 
				abspath, matchList, md5sum)
			);
			
			m_progress++;
		}
	}
	
	public void validate(StPathSpec pSpec) 
	throws NoSuchAlgorithmException {
		
		// Abort and progress are reset here, but m_results is not, so repeated runs add to the
		// same Results.
		m_abort = false;
		MessageDigest md = MessageDigest.getInstance("MD5");
		m_progress = 0;
		
		// Executables go first; this fixes the progress order and the unsorted order in m_all.
		processResults(Results.STATAEXE, md, pSpec);
		processResults(Results.REQUIRED, md, pSpec);
		processResults(Results.OPTIONAL, md, pSpec);
		
	}
	
	public Results getResults() {
		return m_results;
	}

	public String getCompileNumber() {
		return m_compile;
	}
	
	public String getAdoDate() {
		return m_adoDate;
	}
}
