/*
 * Maps a bare executable or app-bundle name to a Stata edition label for the current operating
 * system. detectEdition asks the per-edition predicates in a fixed order and returns the label of
 * the first that matches. Each predicate does a case-insensitive comparison against one expected
 * name for Windows, macOS or Unix/Linux, as reported by StataUtils. A name that fits no predicate,
 * or an operating system none of the three checks recognise, gives null.
 */
package com.fendanex.iqt.config;

public class StataExecutableNames
{
  /**
   * Returns null for unknown names, so callers must handle that before using the label.
   */
  public static String detectEdition(String executable)
  {
    // The Windows 32-bit and "-64" names differ, so the order doesn't change the result. For
    // example, "STATAMP-64.EXE" fails isMpExecutable and isSmallExecutable, then matches
    // isMp64Executable and returns "MP-64".
    if (StataUtils.isWindows())
    {
      if (isIcExecutable(executable))
        return "IC-32";
      if (isSeExecutable(executable))
        return "SE-32";
      if (isMpExecutable(executable))
        return "MP-32";
      if (isSmallExecutable(executable))
        return "Small-32";
      if (isIc64Executable(executable))
        return "IC-64";
      if (isSe64Executable(executable))
        return "SE-64";
      if (isMp64Executable(executable))
        return "MP-64";
      if (isSmall64Executable(executable))
        return "Small-64";
    }
    else if (StataUtils.isMacOs())
    {
      if (isIcExecutable(executable))
        return "IC";
      if (isSeExecutable(executable))
        return "SE";
      if (isMpExecutable(executable))
        return "MP";
      if (isSmallExecutable(executable))
        return "Small";
    }
    else if (StataUtils.isUnix())
    {
      if (isSeExecutable(executable))
        return "SE";
      if (isMpExecutable(executable))
        return "MP";
      if (isSmallExecutable(executable))
        return "Small";
      if (isIcExecutable(executable))
        return "IC";
    }

    return null;
  }

  /**
   * Needs the file name alone. A full path such as "/usr/local/stata13/stata" never compares
   * equal.
   */
  public static boolean isIcExecutable(String executable)
  {
    if (StataUtils.isWindows())
    {
      if (executable.compareToIgnoreCase("Stata.exe") == 0) {
        return true;
      }
    }
    else if (StataUtils.isMacOs())
    {
      if (executable.compareToIgnoreCase("Stata.app") == 0) {
        return true;
      }
    }
    else if ((StataUtils.isUnix()) && 
      (executable.compareToIgnoreCase("stata") == 0)) {
      return true;
    }

    return false;
  }

  public static boolean isSeExecutable(String executable)
  {
    if (StataUtils.isWindows())
    {
      if (executable.compareToIgnoreCase("StataSE.exe") == 0) {
        return true;
      }
    }
    else if (StataUtils.isMacOs())
    {
      if (executable.compareToIgnoreCase("StataSE.app") == 0) {
        return true;
      }
    }
    else if ((StataUtils.isUnix()) && 
      (executable.compareToIgnoreCase("stata-se") == 0)) {
      return true;
    }

    return false;
  }

  public static boolean isMpExecutable(String executable)
  {
    if (StataUtils.isWindows())
    {
      if (executable.compareToIgnoreCase("StataMP.exe") == 0) {
        return true;
      }
    }
    else if (StataUtils.isMacOs())
    {
      if (executable.compareToIgnoreCase("StataMP.app") == 0) {
        return true;
      }
    }
    else if ((StataUtils.isUnix()) && 
      (executable.compareToIgnoreCase("stata-mp") == 0)) {
      return true;
    }

    return false;
  }

  public static boolean isSmallExecutable(String executable)
  {
    if (StataUtils.isWindows())
    {
      if (executable.compareToIgnoreCase("smStata.exe") == 0) {
        return true;
      }
    }
    else if (StataUtils.isMacOs())
    {
      if (executable.compareToIgnoreCase("smStata.app") == 0) {
        return true;
      }
    }
    else if ((StataUtils.isUnix()) && 
      (executable.compareToIgnoreCase("stata-sm") == 0)) {
      return true;
    }

    return false;
  }

  /**
   * On macOS and Unix this accepts the same names as isIcExecutable, so the two differ only on
   * Windows.
   */
  public static boolean isIc64Executable(String executable)
  {
    if (StataUtils.isWindows())
    {
      if (executable.compareToIgnoreCase("Stata-64.exe") == 0) {
        return true;
      }
    }
    else if (StataUtils.isMacOs())
    {
      if (executable.compareToIgnoreCase("Stata.app") == 0) {
        return true;
      }
    }
    else if ((StataUtils.isUnix()) && 
      (executable.compareToIgnoreCase("stata") == 0)) {
      return true;
    }

    return false;
  }

  /**
   * Only the Windows name differs from isSeExecutable; the macOS and Unix names are the same.
   */
  public static boolean isSe64Executable(String executable)
  {
    if (StataUtils.isWindows())
    {
      if (executable.compareToIgnoreCase("StataSE-64.exe") == 0) {
        return true;
      }
    }
    else if (StataUtils.isMacOs())
    {
      if (executable.compareToIgnoreCase("StataSE.app") == 0) {
        return true;
      }
    }
    else if ((StataUtils.isUnix()) && 
      (executable.compareToIgnoreCase("stata-se") == 0)) {
      return true;
    }

    return false;
  }

  /**
   * Only the Windows name differs from isMpExecutable; the other platforms reuse the same names.
   */
  public static boolean isMp64Executable(String executable)
  {
    if (StataUtils.isWindows())
    {
      if (executable.compareToIgnoreCase("StataMP-64.exe") == 0) {
        return true;
      }
    }
    else if (StataUtils.isMacOs())
    {
      if (executable.compareToIgnoreCase("StataMP.app") == 0) {
        return true;
      }
    }
    else if ((StataUtils.isUnix()) && 
      (executable.compareToIgnoreCase("stata-mp") == 0)) {
      return true;
    }

    return false;
  }

  /**
   * Only the Windows name differs from isSmallExecutable; the other platforms reuse the same
   * names.
   */
  public static boolean isSmall64Executable(String executable)
  {
    if (StataUtils.isWindows())
    {
      if (executable.compareToIgnoreCase("smStata-64.exe") == 0) {
        return true;
      }
    }
    else if (StataUtils.isMacOs())
    {
      if (executable.compareToIgnoreCase("smStata.app") == 0) {
        return true;
      }
    }
    else if ((StataUtils.isUnix()) && 
      (executable.compareToIgnoreCase("stata-sm") == 0)) {
      return true;
    }

    return false;
  }
}
