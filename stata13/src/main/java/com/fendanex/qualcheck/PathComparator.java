/*
 * Orders checklist items by the natural, case-sensitive String order of their paths; the stored
 * CheckReport plays no part in comparing.
 */
package com.fendanex.qualcheck;

import java.util.Comparator;

public class PathComparator
  implements Comparator
{
  final CheckReport owner;

  public PathComparator(CheckReport cr)
  {
    this.owner = cr;
  }

  public int comparePaths(ChecklistItem i1, ChecklistItem i2) {
    return i1.getPath().compareTo(i2.getPath());
  }

  @Override
  public int compare(Object obj1, Object obj2) {
    return comparePaths((ChecklistItem)obj1, (ChecklistItem)obj2);
  }
}
