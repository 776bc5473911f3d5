/*
 * Keeps up to five strings in insertion order for exact equality lookup; additions past five are
 * silently ignored.
 */
package com.fendanex.iqt;

/**
 * Fixed-size list of md5 sums to match against.
 */
class Md5MatchList {
	private String[] md5;
	private int md5Count = 0;
	private static final int max = 5;
	
	public Md5MatchList() {
		md5 = new String[max];
	}
	
	public void add(String s) {
		if (md5Count < max)
			md5[md5Count++] = new String(s);
	}
	
	public int size() {
		return md5Count;
	}
	
	public String getAt(int idx) {
		// Indices at or beyond the count give an empty string rather than an exception.
		if (idx >= md5Count)
			return "";
		return md5[idx];
	}
	
	public boolean matchMd5(String md5sum) {
		for (int i = 0; i < md5Count; i++) {
			if (md5[i].equals(md5sum))
				return true;
		}
		return false;
	}
	
	public String toString() {
		String out = new String();
		for (int i = 0; i < md5Count; i++) {
			if (i > 0)
				out += "||";
			out += getAt(i);
		}
		return out;
	}
}
