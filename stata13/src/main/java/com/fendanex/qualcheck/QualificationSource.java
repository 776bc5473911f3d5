/*
 * Describes one qualification source: where to read it (path, zip entry name, type) and its header
 * values. Sources sort by adoption date, parsed in the default locale's default date style; an
 * unparseable date prints a stack trace and compares as equal.
 */
package com.fendanex.qualcheck;

import java.text.DateFormat;
import java.text.ParseException;

public class QualificationSource
  implements Comparable
{
  public String entryName;
  public String path;
  public String dateAdopted;
  public String revision;
  public String siqsVersion;
  public int sourceType;

  public int compareDates(QualificationSource other)
  {
    DateFormat df = DateFormat.getDateInstance();
    int result = 0;
    try {
      result = df.parse(this.dateAdopted).compareTo(df.parse(other.dateAdopted));
    } catch (ParseException e) {
      e.printStackTrace();
    }

    return result;
  }

  @Override
  public int compareTo(Object other) {
    return compareDates((QualificationSource)other);
  }
}
