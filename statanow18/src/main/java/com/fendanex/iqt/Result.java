package com.fendanex.iqt;

import com.fendanex.iqt.util.Util;

/** 
 * Encapsulates the results of a comparison of a file against its expected
 * MD5 checksums.
 */
public class Result {
	protected boolean m_isFileFound;
	protected boolean m_isMd5Matched;
	protected int     m_tagType;
	protected String  m_path;
	protected Md5MatchList m_md5MatchList;
	protected String  m_md5Found;

    /**
     * The stored path is the value returned by Util.pathToOsPath, so getPath gives that form
     * rather than the caller's argument.
     */
    public Result(int tagType, boolean found, boolean matches, String path, Md5MatchList md5MatchList, String md5Found) {
		super();
		m_tagType = tagType;
        m_isFileFound = found;
        m_isMd5Matched = matches;
        m_path = Util.pathToOsPath(path);
        this.m_md5MatchList = md5MatchList;
        this.m_md5Found = md5Found;
    }

	/** 
	 * @see java.lang.Object#toString()
	 * 
	 */
	@Override
	public String toString() {
		// Colon-separated fields in a fixed order: tag type, found, matched, match list, MD5
		// found, path.
		return m_tagType + ":" + m_isFileFound + ":" + m_isMd5Matched + ":" + m_md5MatchList + ":" + m_md5Found + ":" + m_path; 
	}
	
	/**
     * @return the path
     */
    public String getPath() {
	    return m_path;
    }

	/**
     * @return whether the MD5 matched
     */
    public boolean isMd5Matched() {
	    return m_isMd5Matched;
    }

	/**
     * @return the found
     */
    public boolean isFileFound() {
	    return m_isFileFound;
    }

	/**
     * @return the tagType
     */
    public int getTagType() {
	    return m_tagType;
    } 
}
