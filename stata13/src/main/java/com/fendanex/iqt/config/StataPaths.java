/*
 * Holds a Stata install directory and its ado directory, each normalised to end in exactly one
 * platform separator, or left empty. The one-argument constructor derives the ado directory as
 * installDir/ado/base.
 */
package com.fendanex.iqt.config;

import java.io.File;

public class StataPaths
{
  private String installDir;
  private String adoDir;

  public StataPaths(String installDir)
  {
    this(installDir, StataUtils.stripTrailingSeparators(installDir) + File.separator + StataUtils.adoBasePath);
  }

  public StataPaths(String installDir, String adoDir)
  {
    this.installDir = StataUtils.withTrailingSeparator(installDir);
    this.adoDir = StataUtils.withTrailingSeparator(adoDir);
  }

  public String getInstallDir() {
    return this.installDir;
  }

  public String getAdoDir() {
    return this.adoDir;
  }
}
