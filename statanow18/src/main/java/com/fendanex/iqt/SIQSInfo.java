/*
 * Describes one qualification source: where it lives, whether it is an archive entry or a plain
 * file, and its date, description and format version. Sources are ordered by their date text,
 * parsed as "d MMM yyyy" (for example "5 Jan 2017") using the default locale.
 */
package com.fendanex.iqt;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SIQSInfo implements Comparable<SIQSInfo> {
	public String name;
	public String filename;
	public String date;
	public String desc;
	public String siqs_version;
	public boolean compatable_version;
	public int type;
	
	public final static int TYPE_UNDEFINED = 0;
	public final static int TYPE_ARCHIVE = 1; // zip file
	public final static int TYPE_FILE = 2;    // file
	
	@Override
	public int compareTo(SIQSInfo n) {
		int result = 0;
		
		DateFormat df = new SimpleDateFormat("d MMM yyyy");
		// If either date fails to parse, the stack trace is printed and the two sources compare as
		// equal (0).
		try {
			
	        Date date0 = df.parse(date);
	        Date date1 = df.parse(n.date);
			
			result = date0.compareTo(date1);
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
