/*
 * Maps the name of a program file or application bundle to a flavor label for the current
 * platform, using exact, case-insensitive name checks. On Windows, names with a "-64" suffix give
 * labels ending in 64, and the others give labels ending in 32. Mac and Unix give plain labels
 * such as "SE". getFlavorType returns null for an unrecognised name.
 */
package com.fendanex.iqt.util;

public class ExecUtil {
	
	public static String getFlavorType(String fname){
		
		// For example, "stataMP-64.EXE" matches no 32-bit check and then yields "MP-64" through
		// isMP_64.
		if (Platform.isWindows()){
			if (isIC(fname))
				return "IC-32";
			if (isSE(fname))
				return "SE-32";
			if (isMP(fname))
				return "MP-32";
			if (isSmall(fname))
				return "Small-32";
			// 64-bit Windows
			if (isIC_64(fname))
				return "IC-64";
			if (isSE_64(fname))
				return "SE-64";
			if (isMP_64(fname))
				return "MP-64";
			if (isSmall_64(fname))
				return "Small-64";
		}
		else if (Platform.isMac()){
			if (isIC(fname))
				return "IC";
			if (isSE(fname))
				return "SE";
			if (isMP(fname))
				return "MP";
			if (isSmall(fname))
				return "Small";
		}
		else if (Platform.isUnix()){
			if (isSE(fname))
				return "SE";
			if (isMP(fname))
				return "MP";
			if (isSmall(fname))
				return "Small";
			if (isIC(fname))
				return "IC";
		}
		// Also reached when the platform is none of the three.
		return null;
	}
	
	/**
	 * The whole name must match, so "Stata.exe.bak" is rejected.
	 */
	public static boolean isIC (String fname){	
		if (Platform.isWindows()){
			if (fname.compareToIgnoreCase("Stata.exe") == 0){
				return true;
			}
		}
		else if (Platform.isMac()){
			if (fname.compareToIgnoreCase("Stata.app") == 0){
				return true;
			}
		}
		else if (Platform.isUnix()){
			if (fname.compareToIgnoreCase("stata") == 0){
				return true;
			}
		}
		return false;
	}
	
	public static boolean isSE(String fname){
		
		if (Platform.isWindows()){
			if (fname.compareToIgnoreCase("StataSE.exe") == 0){
				return true;
			}
		}
		else if (Platform.isMac()){
			if (fname.compareToIgnoreCase("StataSE.app") == 0){
				return true;
			}
		}
		else if (Platform.isUnix()){
			if (fname.compareToIgnoreCase("stata-se") == 0){
				return true;
			}
		}
		return false;
	}	
	
	public static boolean isMP(String fname){
		
		if (Platform.isWindows()){
			if (fname.compareToIgnoreCase("StataMP.exe") == 0){
				return true;
			}
		}
		else if (Platform.isMac()){
			if (fname.compareToIgnoreCase("StataMP.app") == 0){
				return true;
			}
		}
		else if (Platform.isUnix()){
			if (fname.compareToIgnoreCase("stata-mp") == 0){
				return true;
			}
		}
		return false;
	}	
	
	public static boolean isSmall(String fname){	
		if (Platform.isWindows()){
			if (fname.compareToIgnoreCase("smStata.exe") == 0){
				return true;
			}
		}
		else if (Platform.isMac()){
			if (fname.compareToIgnoreCase("smStata.app") == 0){
				return true;
			}
		}
		else if (Platform.isUnix()){
			if (fname.compareToIgnoreCase("stata-sm") == 0){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Only the Windows name differs from isIC; on Mac and Unix it accepts the same names as isIC.
	 */
	public static boolean isIC_64 (String fname){	
		if (Platform.isWindows()){
			if (fname.compareToIgnoreCase("Stata-64.exe") == 0){
				return true;
			}
		}
		else if (Platform.isMac()){
			if (fname.compareToIgnoreCase("Stata.app") == 0){
				return true;
			}
		}
		else if (Platform.isUnix()){
			if (fname.compareToIgnoreCase("stata") == 0){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * As with the other 64-bit checks, only the Windows name differs from its base check.
	 */
	public static boolean isSE_64 (String fname){	
		if (Platform.isWindows()){
			if (fname.compareToIgnoreCase("StataSE-64.exe") == 0){
				return true;
			}
		}
		else if (Platform.isMac()){
			if (fname.compareToIgnoreCase("StataSE.app") == 0){
				return true;
			}
		}
		else if (Platform.isUnix()){
			if (fname.compareToIgnoreCase("stata-se") == 0){
				return true;
			}
		}
		return false;
	}
	
	public static boolean isMP_64 (String fname){	
		if (Platform.isWindows()){
			if (fname.compareToIgnoreCase("StataMP-64.exe") == 0){
				return true;
			}
		}
		else if (Platform.isMac()){
			if (fname.compareToIgnoreCase("StataMP.app") == 0){
				return true;
			}
		}
		else if (Platform.isUnix()){
			if (fname.compareToIgnoreCase("stata-mp") == 0){
				return true;
			}
		}
		return false;
	}
	
	public static boolean isSmall_64 (String fname){	
		if (Platform.isWindows()){
			if (fname.compareToIgnoreCase("smStata-64.exe") == 0){
				return true;
			}
		}
		else if (Platform.isMac()){
			if (fname.compareToIgnoreCase("smStata.app") == 0){
				return true;
			}
		}
		else if (Platform.isUnix()){
			if (fname.compareToIgnoreCase("stata-sm") == 0){
				return true;
			}
		}
		return false;
	}
	
} /* ExecUtil */
