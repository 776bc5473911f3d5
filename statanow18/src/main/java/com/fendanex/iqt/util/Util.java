package com.fendanex.iqt.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/**
 * Utility class used to factor common values, calculations, and methods.
 */
public class Util
{
    
    // Directory names
    private static final String[] _names       = {"isstata.170", "isstata.180", "isstata.185"};
    /**
     * These arrays run in parallel with _names. Index i names the same Stata version in each, in
     * ascending order, so the last entry is the newest. A new version must be added at the same
     * position in all five arrays.
     */
    private static final String[] _dlpath      = {"support/iq/st17/", "support/iq/st18/", "support/iq/st18.5/"};
    private static final String[] _dlnameWin   = {"Stata17-win.siqa", "Stata18-win.siqa", "StataNow18-win.siqa"};
    private static final String[] _dlnameMac   = {"Stata17-mac.siqa", "Stata18-mac.siqa", "StataNow18-mac.siqa"};
    private static final String[] _dlnameUnix  = {"stata17_linux64.siqa", "stata18_linux64.siqa", "statanow18_linux64.siqa"};
    private static final String   winInstDir   = "Stata18";
    private static final String   winInstDirNow = "StataNow18";
    private static final String   macInstDir   = "Stata";
    private static final String   unixInstDir  = "stata18";
    private static final String   unixInstDirNow = "statanow18";

    /**
     * Mac uses the same directory name for the regular and Now installs.
     */
    public static String getStataNowInstDir() {
        if (Platform.isWindows()) {
            return Util.winInstDirNow;
        } else if (Platform.isMac()) {
            return Util.macInstDir;
        } else if (Platform.isUnix()) {
            return Util.unixInstDirNow;
        }

        // Used when no platform is recognized.
        return Util.unixInstDirNow;
    }

    public static String getStataInstDir() {
        if (Platform.isWindows()) {
            return Util.winInstDir;
        } else if (Platform.isMac()) {
            return Util.macInstDir;
        } else if (Platform.isUnix()) {
            return Util.unixInstDir;
        }

        return Util.unixInstDir;
    }
    
    public static String getAdoDate(StPathSpec pSpec) throws IOException
    {
        String date = "";

        // The base directory already ends in a separator, so "update" can be appended directly.
        File file = new File(pSpec.getAdoBaseDir() + "update");

        if (file.exists()) {
            // Read in the update date of the installation
            BufferedReader bReader = new BufferedReader(new FileReader(file));
    
            // Only the first line is read. An empty file returns "".
            if (bReader.ready()) {
                date = bReader.readLine();
            }
    
            bReader.close();
            
            return date;
        }
        // Thrown only when the update file does not exist.
        throw new IOException("Unable to find valide update file.");    
    }

    /**
     * Returns the default installation directory for Stata.
     * @return a String containing the default installation
     * directory
     */
    public static String getDefaultInstallDir()
    {
        String dir = "";

        // if Platform is Windows
        if (Platform.isWindows()) {
            // System.getenv returns null when the variable is undefined, and this method then
            // returns null.
            dir = System.getenv("ProgramFiles");
        }
        // else if Platform is Mac
        else if (Platform.isMac()) {
            dir = "/Applications";
        }
        // else if Platform is Unix
        else if (Platform.isUnix()){
            dir = "/usr/local";
        }
        else
        {
            dir = "/usr/local";
        }

        return dir;
    }

    /**
     * Check to determine if "isstata" file exists.  If it does
     * determine path is a valid Stata directory.
     * 
     * @param path The directory to test
     * @return true if the directory is a valid Stata directory.
     */
    public static boolean isValidStataDir(String path)
    {
        // Any one version marker file is enough. The version is not checked here.
        for(int i=0; i<_names.length; i++)
        {
            File f = new File(path + File.separator + _names[i]);
            if (f.exists())
            {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Returns the download path of the IQ files
     * for the given installation path.
     * 
     * @param path The installation path
     * @return path to the IQ download location
     */
    public static String getDLPath(String path)
    {
        // Find the highest supported version of Stata
        for(int i=_names.length-1; i>=0 && i<_names.length && i<_dlpath.length; i--)
        {
            // The search runs from the newest index down, so the newest marker present wins. For
            // example, a directory holding both isstata.170 and isstata.180 gets the st18 path.
            File f = new File(path + File.separator + _names[i]);

            if (f.exists() && _dlpath.length>i)
            {
                return _dlpath[i];
            }
        }
    
        // Default to the highest version
        return _dlpath[_dlpath.length-1];
    }
    
    /**
     * Return the name of the qualification archive corresponding
     * to the Stata version in this directory.
     * 
     * @param path The installation path
     * @return name of the archive to download
     */
    public static String getDLName(String path)
    {
        String name = "";
        
        // if Platform is Windows
        if (Platform.isWindows())
        {
            // Stays "" on an unrecognized platform.
            name = getDLNameWin(path);
        }
        // else if Platform is Mac
        else if (Platform.isMac())
        {
            name = getDLNameMac(path);
        }
        // else if Platform is Unix
        else if (Platform.isUnix())
        {
            name = getDLNameUnix(path);
        }
        
        return name;
    }
    
    /**
     * Returns the name of the archive to download 
     * containing qualification files.
     * 
     * @param path The installation path
     * @return Archive to download for Windows
     */
    private static String getDLNameWin(String path)
    {
        // Find the highest supported version of Stata
        for(int i=_names.length-1; i>=0 && i<_names.length && i<_dlnameWin.length; i--)
        {
            File f = new File(path + File.separator + _names[i]);

            // The bounds in the loop keep i valid for both arrays even if their lengths differ.
            if (f.exists() && _dlnameWin.length>i)
            {
                return _dlnameWin[i];
            }
        }
       
        // Default to the highest version
        return _dlnameWin[_dlnameWin.length-1];
    }
    
    /**
     * Returns the name of the archive to download 
     * containing qualification files.
     * 
     * @param path The installation path
     * @return Archive to download for Mac
     */
    private static String getDLNameMac(String path)
    {
        // Find the highest supported version of Stata
        for(int i=_names.length-1; i>=0 && i<_names.length && i<_dlnameMac.length; i--)
        {
            File f = new File(path + File.separator + _names[i]);

            if (f.exists() && _dlnameMac.length>i)
            {
                return _dlnameMac[i];
            }
        }
       
        // Default to the highest version
        return _dlnameMac[_dlnameMac.length-1];
    }

    /**
     * Returns the name of the archive to download 
     * containing qualification files.
     * 
     * @param path The installation path
     * @return Archive to download for Unix
     */
    private static String getDLNameUnix(String path)
    {
        // Find the highest supported version of Stata
        for(int i=_names.length-1; i>=0 && i<_names.length && i<_dlnameUnix.length; i--)
        {
            File f = new File(path + File.separator + _names[i]);

            if (f.exists() && _dlnameUnix.length>i)
            {
                return _dlnameUnix[i];
            }
        }
       
        // Default to the highest version
        return _dlnameUnix[_dlnameUnix.length-1];
    }
    
    /**
     * Determines if a file is a Stata executable file.
     * <p>
     * For Windows a file ending with '.exe' that 
     * isn't in the 'utilities' directory is a stata executable file
     * 
     * @param path The full path to the file to test
     * @return true if the filename is a Stata executable
     */
    public static boolean isStataExecutable(String path)
    {
        // The ".exe" test is case-sensitive.
        if (!path.endsWith(".exe")) return false;
        
        // "utilities" rejects the file if it appears anywhere in the path, including in parent
        // directory names.
        if (path.indexOf("utilities")>=0) return false;

        if (path.indexOf("_old")>=0) return false;
        
        return true;
    }

    /**
     * Determines if a file is a Stata license file.
     * 
     * @param path The full path to the file to test
     * @return true if the filename ends with 'stata.lic'
     */
    public static boolean isLicenseFile(String path)
    {
        // Case-insensitive suffix test, so any name ending in "stata.lic" matches, not only that
        // exact file name.
        if (path.toUpperCase().endsWith("STATA.LIC")) return true;
        
        return false;
    }

    /**
     * Returns if a file is a Operating System file.
     * <p>
     * For Windows a file with MICROSOFT is an OS file as well
     * as any files involving V C++
     * 
     * @param path The full path to the file to test
     * @return true if the filename is an OS file
     */
    public static boolean isOSFile(String path)
    {
        // Substring tests anywhere in the path, ignoring case.
        if (path.toUpperCase().indexOf("MICROSOFT.")>=0 || path.toUpperCase().indexOf("VCOMP")>=0)
            return true;
        
        return false;
    }

    /**
     * Returns if a Stata executable file is a SwappedExe.
     * 
     * @param path The full path to the file to test
     * @return true if the Stata executable is a SwappedExe
     */
    public static boolean isSwappedExe(String path)
    {
        // Case-insensitive, unlike the "_old" test in isStataExecutable.
        if (path.toUpperCase().indexOf("_OLD.EXE")>=0)
            return true;
        
        return false;
    }

    /**
     * Dose the path contain the ado base directory.
     * 
     * @param path The full path to the file to test
     * @return true if the path contains the ado base directory
     */
    public static boolean containsAdoBase(String path)
    {
        // Both separator styles are checked, so paths not yet converted by pathToOsPath still
        // match.
        if (path.indexOf("ado/base")>=0 || path.indexOf("ado\\base")>=0)
            return true;
        
        return false;
    }    
    
    /**
     * Converts the separators in a path to those of the operating system.
     * 
     * @param path The path to convert
     * @return The path using the operating system's separators
     */
    public static String pathToOsPath(String path)
    {
        String s = path;
        
        // Windows OS
        if (Platform.isWindows())
        {
            // On Windows, forward slashes become backslashes. Elsewhere, backslashes become the
            // platform separator.
            s = path.replace("/", File.separator);
        }
        // Mac/Unix OS
        else
        {
            s = path.replace("\\", File.separator);
        }
        
        return s;
    }
    
    /**
     * Returns the current running path.
     * 
     * @return Current run path
     */
    public static String getRunPath()
    {
        // This is the JVM working directory, which can differ from where the program files are.
        return System.getProperty("user.dir");
    }

    /**
     * Returns path from file path.
     * 
     * @param filePath File path
     * @return String containing path with trailing separator
     */
    public static String filePathToPath(String filePath)
    {
        String s = filePath;
        
        // Find the final trailing '/'
        while (!(s.endsWith("/") || s.endsWith("\\")) && s.length()>0)
        {
            // Removes characters until the path ends in a separator. For example, "a/b/c.txt"
            // gives "a/b/", and a name with no separator gives "".
            s = s.substring(0, s.length()-1);
        }
        
        return s;
    }

    /**
     * Trims trailing '/' or '\\' from a path.
     * 
     * @param path The path to trim
     * @return The trimmed path
     */
    public static String trimPath(String path)
    {
        String s = path;
        
        // Find the final trailing '/' or '\\'
        while (s.endsWith("/") || s.endsWith("\\"))
        {
            // Every trailing separator is removed. For example, "a//" gives "a", and "/" gives "".
            s = s.substring(0, s.length()-1);
        }
        
        return s;
    }

    /**
     * Returns directory path adhering to file-separator conventions of
     * operating system.
     * 
     * @param path Directory path base
     * @return String containing the operating system directory path
     */
    public static String makeDirPath(String path)
    {
        String s = Util.trimPath(path);
        
        // An empty result, including a path made only of separators, is returned without a
        // separator added.
        if (s.isEmpty())
        {
            return s;
        }
        else
        {
            return s + File.separator;
        }
    }
    
    /**
     * Any maxdepth of -1 or below disables the depth limit.
     */
    public static final int MAXDEPTH_UNLIMITED    = -1;
    public static final int MAXDEPTH_DONOTRECURSE = 1;
    /**
     * Returns a list of all files (not directories) in a given
     * folder.
     * <p>
     * maxdapth can be used to control the level of recursion. Use 
     * Util.MAXDEPTH_UNLIMITED to allow unlimited dapth, or use a positive
     * int to limit the depth. For example, Util.MAXDEPTH_DONOTRECURSE will
     * only retrieve files in the parent folder and will not recurse.
     * 
     * @param folder The parent directory to find all files below
     * @param files List to contain the found files
     * @param maxdepth The maximum depth to recurse, MAXDEPTH_UNLIMITED for all
     * 
     */    
    public static void loadFiles(File folder, List<File> files, int maxdepth)
    {
        // If folder is not a directory, nothing is added.
        if (folder.isDirectory())
        {
            recurseDirectory(folder, files, 0, maxdepth);
        }
    }

    /**
     * Adds all files recursively in the fileObj directory to the
     * list. If fileObj is a file, only fileObj is added.
     * @param fileObj
     * @param files
     */
    private static void recurseDirectory(File fileObj, List<File> files, int depth, int maxdepth)
    {
        // The depth check and its increment happen before descending. Children then receive the
        // incremented value, so each level is counted once.
        if (maxdepth>MAXDEPTH_UNLIMITED)
        {
            // recursion will end once the maxdepth is reached
            if (depth++>maxdepth) return;
        }
        
        if (fileObj.isDirectory()) 
        {
            // Get all files and directories in this directory
            // and recurseDirectory for each of those.
            File[] filelist = fileObj.listFiles();
            // listFiles returns null for a directory that can't be read, which is then skipped.
            if (filelist == null) return;
            for(File file: filelist)
            {
                recurseDirectory(file, files, depth, maxdepth);
            }
        }
        else if (fileObj.isFile())
        {
            // Add this file to the list
            files.add(fileObj);
        }
    }
    
    // Header tag for the stata version of the qualification collection
    public static final String TAG_SIQSVER = "SIQSVER";
    // Header tag for the qualification hash of the qualification collection
    public static final String TAG_SIQS = "SIQS";
    // Line tag for the qualification collection's corresponding stata version
    public static final String TAG_STVER = "STVER";
    // Line tag for comment line
    public static final String SVAL_COMMENT = "*";
    // Line tag for a tab
    public static final String SVAL_TAB = "\t";
    // Line tag to end a list
    public static final String TAG_END = "END";
    // Line tag for required qualifications in list
    public static final String TAG_REQUIRED = "REQ";
    // Line tag for an optional qualification in list
    public static final String TAG_OPTIONAL = "OPT";
    // Line tag for fully qualified Stata executable
    public static final String TAG_STATAEXE = "STATAEX";
    // Line tag for the ado date
    public static final String TAG_DATEADO = "DATEADO";
    // Line tag for the compile number
    public static final String TAG_COMPILE = "COMPILE";
    // Line tag for the revision description
    public static final String TAG_REVISIONDESC = "REVDES";
    // Filename extension for a qualification collection file
    public static String getSIQSExtension()
    { 
        // The returned extensions include the leading dot, so they can be appended directly to a
        // base name.
        return ".siqs"; 
    }
    
    public static String getSIQAExtension()
    { 
        return ".siqa"; 
    }

    public static String getPDFExtension()
    { 
        return ".pdf"; 
    }

    public static String getCSVExtension()
    { 
        return ".csv"; 
    }
    
    // Macro for determining ado base directory
    public static final String MACRO_ADO = "[ADO]";
    // Conventional sub-directory for ado base
    public static final String SVAL_ADOBASE = "ado" + File.separator + "base";
    // Conventional sub-directory for utilities
    public static final String SVAL_UTILITIES = "utilities";

    public static final String SVAL_SIQS_LABEL = "Qualification source";
    public static double getScaleFactor()
    {
        // With the factor fixed at 1.0, the scale methods return their input unchanged, and
        // getJOptionType never changes the message type.
        return 1.0;
    }

    public static int scaleX(int x)
    {
        // The int cast truncates toward zero.
        return (int) (x * getScaleFactor());
    }

    public static int scaleY(int y)
    {
        return (int) (y * getScaleFactor());
    }

    public static int scale(int v)
    {
        return (int) (v * getScaleFactor());
    }
    
    private static int getJOptionType(int type)
    {
        // Use plain messages when the display is scaled up
        if (getScaleFactor() > 1.0)
        {
            // Types not listed here, such as PLAIN_MESSAGE, are returned unchanged.
            switch(type)
            {
            case JOptionPane.ERROR_MESSAGE:
                return JOptionPane.PLAIN_MESSAGE;
            case JOptionPane.INFORMATION_MESSAGE:
                return JOptionPane.PLAIN_MESSAGE;
            case JOptionPane.WARNING_MESSAGE:
                return JOptionPane.PLAIN_MESSAGE;
            case JOptionPane.QUESTION_MESSAGE:
                return JOptionPane.PLAIN_MESSAGE;
            default:
            }
        }
        
        return type;
    }
    
    public static int JOptionWarningType()
    {
        return getJOptionType(JOptionPane.WARNING_MESSAGE);
    }
    
    public static int JOptionErrorType()
    {
        return getJOptionType(JOptionPane.ERROR_MESSAGE);
    }
    
    public static int JOptionInfoType()
    {
        return getJOptionType(JOptionPane.INFORMATION_MESSAGE);
    }
    
    public static int JOptionQuestionType()
    {
        return getJOptionType(JOptionPane.QUESTION_MESSAGE);
    }

    public static String getCompileNumber(File file)
    {
        String compileNumber = "";
        BufferedReader bReader = null;
        
        try
        {
            bReader = new BufferedReader(new FileReader(file));
            String match = "Compile number";
    
            while (bReader.ready())
            {
                String s = bReader.readLine();
                int idx = s.indexOf(match);
                
                if (idx>=0)
                {
                    // The value starts one character after the label and ends at the first NUL
                    // character, or at the end of the line without one. For example, "Compile
                    // number 123\0" gives "123". A later matching line overrides an earlier one.
                    String s1 = s.substring(Math.min(s.length(), idx+match.length()+1));
                    int indexOfEnd = s1.indexOf(0);
                    compileNumber = indexOfEnd >= 0 ? s1.substring(0, indexOfEnd) : s1;
                }
            }
            
        } catch (IOException e)
        {
        }
        
        try
        {
            if (bReader!=null) bReader.close();
        } catch (IOException e)
        {
        }

        // Returns "" if the file cannot be read or holds no matching line.
        return compileNumber.trim();
    }

    public static String getMD5(MessageDigest md, File file)
    {
        String result = "";
        try
        {
            // A missing file returns "". A read error after opening becomes a RuntimeException.
            InputStream iStream = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read = 0;
            
            try
            {
                while ((read = iStream.read(buffer)) > 0)
                {
                    md.update(buffer, 0, read);
                }
                
                // digest() also resets md, so the same instance can be reused for the next file.
                // The algorithm is whatever md was created with.
                byte[] md5sum = md.digest();
                BigInteger bigInt = new BigInteger(1, md5sum);
                // The signum of 1 keeps the value positive, and the zero padding keeps leading
                // zero bytes. The result is always at least 32 lowercase hex digits.
                result = String.format("%1$032X", bigInt).toLowerCase();
                
            } catch (IOException ioe)
            {
                throw new RuntimeException("Unable to process file and obtain MD5 checksum", ioe);
            } finally
            {
                try
                {
                    iStream.close();
                } catch (IOException e)
                {
                }
            }
        } catch (FileNotFoundException e)
        {
        }

        return result;
    }
    
    public static String getOSVersion()
    {
        String osVersion = "";

        // if Platform is Windows
        if (Platform.isWindows())
        {
            osVersion = getWindowsVersionNumber();
        }
        // else if Platform is Mac or Unix
        else
        {
            osVersion = System.getProperty("os.version");
        }

        return osVersion;
    }

    public static String getWindowsVersionNumber()
    {
        // Get Runtime
        Runtime runtime = Runtime.getRuntime();
        // Create StringBuilder
        StringBuilder output = new StringBuilder();
        // Try to exec ver command
        try
        {
            // Create Process
            Process process =  runtime.exec("cmd.exe /c ver");
            // Create Input Reader
            BufferedReader bReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Read in line by line
            String stdOutLine;
            // Output lines are joined with no separator between them.
            while ((stdOutLine = bReader.readLine()) != null)
            {
                output.append(stdOutLine);
            }
        } catch (IOException ex)
        {
            // Returns "" if the command cannot be started or its output cannot be read.
            return "";
        }

        // Create Pattern
        Pattern p = Pattern.compile("\\[(.*?)\\]");
        // Match the output
        Matcher m = p.matcher(output);
        // Initialize string
        String vernum = "";
        // If there is a match
        if(m.find())
        {
            // Parse version number
            vernum = m. group(1);
            // Takes the text inside the first pair of brackets. For example, "[Version 10.0.1]"
            // gives "10.0.1". Output with no brackets returns "".
            vernum = vernum.toString().replace("Version ", "");
        }
        
        return vernum;
    }
}
