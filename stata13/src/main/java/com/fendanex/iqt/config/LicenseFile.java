/*
 * Reads the first line of stata.lic in the given directory and splits it on '!'. Only when it
 * yields exactly six fields are they stored as serial number, licensee name, organisation, site,
 * user and expiry. Otherwise, or on a read error, the fields keep their earlier values.
 */
package com.fendanex.iqt.config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class LicenseFile
{
  private String serialNumber = "";
  private String licenseeName = "";
  private String licenseeOrg = "";
  private String site = "";
  private String user = "";
  private String expiry;

  public void loadLicense(String stataDir)
  {
    String[] dataArray = new String[0];
    String licenseDir = stataDir;

    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new FileReader(licenseDir + File.separator + "stata.lic"));
      // Only the first line is read. String.split drops trailing empty fields, so a line like
      // "a!b!c!d!e!" yields five fields and is rejected below.
      if (reader.ready())
        dataArray = reader.readLine().split("!");
    }
    catch (IOException e)
    {
      return;
    }

    if (reader != null) {
      try {
        reader.close();
      } catch (IOException ioE) {
      }
    }
    // A valid license line has exactly six '!'-separated fields
    if (dataArray.length != 6)
    {
      return;
    }
    this.serialNumber = dataArray[0];
    this.licenseeName = dataArray[1];
    this.licenseeOrg = dataArray[2];
    this.site = dataArray[3];
    this.user = dataArray[4];
    this.expiry = dataArray[5];
  }

  public String getSerialNumber()
  {
    return this.serialNumber;
  }

  public String getSite()
  {
    return this.site;
  }

  public String getUser()
  {
    return this.user;
  }
}
