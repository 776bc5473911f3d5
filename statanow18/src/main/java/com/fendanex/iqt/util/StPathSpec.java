package com.fendanex.iqt.util;

import java.io.File;

/**
 * <p>
 * StPathSpec takes a user-defined Stata installation directory and performs consolidation
 * to define conventional path locations for IQ Tool. Most important is the ado base
 * directory, which is used in analyzing the installation
 * of intrinsic and standard functions, subroutines, etc.
 * 
 * 
 */
public class StPathSpec {
    /**
     * Both paths are stored with exactly one trailing separator, or as empty strings.
     */
    private String m_instDir;
    private String m_baseDir;
    
    /**
     * Construct path specification from user-defined install directory
     * <p>
     * Conventional directory locations are saved as fully qualified
     * paths.
     * 
     * @param installDir user-defined Stata installation directory
     */
    public StPathSpec(String installDir)
    {
        // On Windows, "C:\Stata18\" is trimmed to "C:\Stata18", and "\ado\base" is added.
        // makeDirPath then gives "C:\Stata18\ado\base\".
        this(installDir, Util.trimPath(installDir) + File.separator
                + Util.SVAL_ADOBASE);
    }
    
    /**
     * Construct path specification from user-defined paths for both
     * the install directory and ado/base directory
     * <p>
     * Conventional directory locations are saved as fully qualified
     * paths.
     * 
     * @param installDir user-defined Stata installation directory
     * @param baseDir user-defined ado base directory
     */
    public StPathSpec(String installDir, String baseDir)
    {
        // The trailing separator lets callers append a file name directly. getAdoDate does this
        // with "update".
        m_instDir = Util.makeDirPath(installDir);
        m_baseDir = Util.makeDirPath(baseDir);
    }
    
    public String getInstDir()
    {
        return m_instDir;
    }
    
    public String getAdoBaseDir()
    {
        return m_baseDir;
    }
}
