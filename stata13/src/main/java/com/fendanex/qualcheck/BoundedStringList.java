/*
 * Holds up to five strings in insertion order, with a membership test and a text form joining
 * them.
 */
package com.fendanex.qualcheck;

class BoundedStringList {

    private String items[];
    private int count;

    public BoundedStringList() {
        count = 0;
        items = new String[5];
    }

    public void add(String line) {
        // Strings past the fifth are dropped without notice.
        if (count < 5) {
            items[count++] = new String(line);
        }
    }

    public String getItem(int no) {
        // An index at or past the count gives an empty string rather than throwing.
        if (no >= count) {
            return "";
        }

        return items[no];
    }

    public boolean contains(String item) {
        for (int x = 0; x < count; x++) {
            if (items[x].equals(item)) {
                return true;
            }
        }

        return false;
    }

    public String toString() {
        String s = new String();

        for (int x = 0; x < count; x++) {
            if (x > 0) {
                // Items are separated by "||"; an empty list gives an empty string.
                s = s + "||";
            }
            s = s + getItem(x);
        }

        return s;
    }
}
