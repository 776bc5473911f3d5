package com.fendanex.iqt.util;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Maps Stata executable file names to a flavor code for the current platform. Each name is matched
 * whole and case-insensitively, so a full path never matches.
 */
public class ExecUtil {
    // Bin(s) for Mac OS
    private static final ArrayList<String> macbins = new ArrayList<String>(Arrays.asList(
        "StataBE", 
        "StataSE", 
        "StataMP", 
        "stata", 
        "stata-se", 
        "stata-mp",
        "libstata-be.dylib",
        "libstata-se.dylib",
        "libstata-mp.dylib"
        ));
    
    /**
     * Returns the shared static list itself, so a change made by one caller is seen by every later
     * caller.
     */
    public static ArrayList<String> getMacBins()
    {
        return macbins;
    }
    
    /**
     * Get the "flavor" of the Stata exec.
     * @param fname
     * @return String that corresponds to the flavor
     */
    public static String getFlavorType(String fname)
    {
        // if Platform is Windows
        if (Platform.isWindows())
        {
            // fname must not be null on the three known platforms, because each check calls a
            // method on it.
            if (isBE(fname)) return "BE";
            if (isSE(fname)) return "SE";
            if (isMP(fname)) return "MP";
        }
        // else if Platform is Mac
        else if (Platform.isMac())
        {
            if (isBE(fname)) return "BE";
            if (isSE(fname)) return "SE";
            if (isMP(fname)) return "MP";
        }
        // else if Platform is Unix
        else if (Platform.isUnix())
        {
            // The checks are exact name matches, so at most one succeeds and their order does not
            // change the result.
            if (isSE(fname)) return "SE";
            if (isMP(fname)) return "MP";
            if (isBE(fname)) return "BE";
        }

        // Returned when the name matches no flavor or the platform is none of the three.
        return null;
    }

    /**
     * Is the file name a Stata BE executable
     * 
     * @param fname
     * @return true if fname is a BE executable
     */
    public static boolean isBE(String fname) {
        // if Platform is Windows
        if (Platform.isWindows()) {
            // The "-64.exe" suffix is part of the match, so "StataBE.exe" is not a BE name.
            if (fname.compareToIgnoreCase("StataBE-64.exe") == 0)
                return true;
        }
        // else if Platform is Mac
        else if (Platform.isMac()) {
            // On Mac the bundle name is matched, not the binary names in macbins.
            if (fname.compareToIgnoreCase("StataBE.app") == 0)
                return true;
        }
        // else if Platform is Unix
        else if (Platform.isUnix()) {
            if (fname.compareToIgnoreCase("stata") == 0)
                return true;
        }

        return false;
    }

    /**
     * Is the file name a Stata SE executable
     * 
     * @param fname
     * @return true if fname is a SE executable
     */
    public static boolean isSE(String fname) {
        // if Platform is Windows
        if (Platform.isWindows()) {
            if (fname.compareToIgnoreCase("StataSE-64.exe") == 0)
                return true;
        }
        // else if Platform is Mac
        else if (Platform.isMac()) {
            if (fname.compareToIgnoreCase("StataSE.app") == 0)
                return true;
        }
        // else if Platform is Unix
        else if (Platform.isUnix()) {
            if (fname.compareToIgnoreCase("stata-se") == 0)
                return true;
        }

        return false;
    }

    /**
     * Is the file name a Stata MP executable
     * 
     * @param fname
     * @return true if fname is a MP executable
     */
    public static boolean isMP(String fname) {
        // if Platform is Windows
        if (Platform.isWindows()) {
            if (fname.compareToIgnoreCase("StataMP-64.exe") == 0)
                return true;
        }
        // else if Platform is Mac
        else if (Platform.isMac()) {
            if (fname.compareToIgnoreCase("StataMP.app") == 0)
                return true;
        }
        // else if Platform is Unix
        else if (Platform.isUnix()) {
            if (fname.compareToIgnoreCase("stata-mp") == 0)
                return true;
        }

        return false;
    }
}
