/*
 * Static helpers for finding and inspecting a Stata installation. They cover OS detection from
 * os.name, per-OS default directory and folder names, and separator normalisation. They also read
 * the first line of the ado update file, spot an install by its marker files, pull a compile
 * number out of a binary, and hash a file to lowercase hex. The OS checks are re-evaluated on
 * every call and steer most of the other helpers.
 */
package com.fendanex.iqt.config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class StataUtils
{
  public static final String adoBasePath = "ado" + File.separator + "base";

  public static boolean isWindows()
  {
    String os = System.getProperty("os.name");
    // The check is case-insensitive and matches anywhere, so "Windows 10" and "Windows Server"
    // both count.
    if (os.toLowerCase().contains("windows"))
      return true;
    return false;
  }

  public static boolean isMacOs()
  {
    String os = System.getProperty("os.name");
    if (os.toLowerCase().startsWith("mac"))
      return true;
    return false;
  }

  public static boolean isUnix()
  {
    String os = System.getProperty("os.name");
    // Only names starting with unix or linux count. Other systems fail all three checks and get
    // the fallback branches below.
    if ((os.toLowerCase().startsWith("unix")) || 
      (os.toLowerCase().startsWith("linux")))
      return true;
    return false;
  }

  public static String getSiqsExtension()
  {
    return ".siqs";
  }

  public static String getSiqaExtension()
  {
    return ".siqa";
  }

  public static String getPdfExtension()
  {
    return ".pdf";
  }

  public static String getCsvExtension()
  {
    return ".csv";
  }

  public static String getStataDirName()
  {
    if (isWindows())
      return "Stata13";
    if (isMacOs())
      return "Stata";
    if (isUnix()) {
      return "stata13";
    }
    return "stata13";
  }

  public static String readUpdateFile(StataPaths stata)
    throws IOException
  {
    String update = "";
    // getAdoDir already ends in a separator, so this resolves to .../ado/base/update. A missing
    // file throws, while an empty file returns "".
    File updateFile = new File(stata.getAdoDir() + "update");
    if (updateFile.exists())
    {
      BufferedReader reader = new BufferedReader(new FileReader(updateFile));
      if (reader.ready()) {
        update = reader.readLine();
      }
      reader.close();
    }
    else {
      throw new IOException("Unable to find valide update file.");
    }
    return update;
  }

  public static String defaultInstallDir()
  {
    String defDir = "";
    if (isWindows()) {
      // System.getenv returns null when ProgramFiles is undefined, and that null is returned as
      // is.
      defDir = System.getenv("ProgramFiles");
    } else if (isMacOs()) {
      defDir = "/Applications";
    } else if (isUnix()) {
      defDir = "/usr/local";
    } else {
      defDir = "/usr/local";
    }
    return defDir;
  }

  public static boolean hasStataInstall(String testDir)
  {
    String[] dirs = { "isstata.120", "isstata.130" };
    for (int i = 0; i < dirs.length; i++)
    {
      // Either marker counts, whether it is a file or a directory.
      if (new File(testDir + File.separator + dirs[i]).exists()) {
        return true;
      }
    }
    return false;
  }

  public static String toPlatformSeparators(String path)
  {
    String fnp = path;
    if (isWindows()) {
      // On Windows "C:/a/b" becomes "C:\a\b". Elsewhere backslashes turn into '/'.
      fnp = path.replace("/", File.separator);
    }
    else {
      fnp = path.replace("\\", File.separator);
    }
    return fnp;
  }

  public static String stripTrailingSeparators(String path)
  {
    String updated = path;
    // Removes any run of mixed separators: "dir/\\/" becomes "dir", and "/" alone becomes "".
    while ((updated.endsWith("/")) || (updated.endsWith("\\"))) {
      updated = updated.substring(0, updated.length() - 1);
    }
    return updated;
  }

  public static String withTrailingSeparator(String path)
  {
    String updated = stripTrailingSeparators(path);
    // An empty result stays empty instead of becoming a lone separator, so "/" yields "".
    if (updated.isEmpty()) {
      return updated;
    }
    return updated + File.separator;
  }

  // Scans the binary for the "Compile number" marker and returns the NUL-terminated text after it
  public static String readCompileNumber(File stataBin)
  {
    String compileNumber = "";
    BufferedReader binFile = null;

    try {
      binFile = new BufferedReader(new FileReader(stataBin));
      String search = "Compile number";
      while (binFile.ready()) {
        String line = binFile.readLine();
        int index = line.indexOf(search);
        if (index >= 0) {
          // Skips the marker and the one character after it, and a later matching line overwrites
          // an earlier value. Without a NUL the value runs to the end of the line.
          String test = line.substring(Math.min(line.length(), search.length() + index + 1));
          // For "xxCompile number 12345\0rest", the marker sits at index 2 and the substring
          // starts at 2+14+1=17, giving "12345\0rest". The NUL is at 5, so the result is "12345".
          int indexEnd = test.indexOf(0);
          compileNumber = indexEnd >= 0 ? test.substring(0, indexEnd) : test;
        }
      }
    }
    catch (IOException ioE) {
    }
    try {
      if (binFile != null)
        binFile.close();
    }
    catch (IOException ioE) {
    }
    // An IOException part way through keeps whatever value was found before it.
    return compileNumber.trim();
  }

  // Returns an empty string when the file does not exist
  public static String computeMd5(MessageDigest digest, File file)
  {
    String md5 = "";
    try {
      // The caller's digest accumulates the bytes, and digest() resets it afterwards, so it can be
      // reused for the next file.
      InputStream fis = new FileInputStream(file);
      byte[] buffer = new byte[8192];
      int numRead = 0;
      try {
        while ((numRead = fis.read(buffer)) > 0) {
          digest.update(buffer, 0, numRead);
        }
        byte[] mdBytes = digest.digest();
        BigInteger bi = new BigInteger(1, mdBytes);
        // The width 32 with leading zeros keeps the string at 32 characters even when the digest's
        // first bytes are zero. Signum 1 keeps the value non-negative.
        md5 = String.format("%1$032X", bi).toLowerCase();
      }
      catch (IOException ioE) {
        // Read failures surface as an unchecked exception, unlike a missing file, which returns
        // "".
        throw new RuntimeException("Unable to process file and obtain MD5 checksum", ioE); } finally {
        try {
          fis.close();
        }
        catch (IOException ioEInner)
        {
        }
      }
    } catch (FileNotFoundException fnfE) {
    }

    return md5;
  }
}
