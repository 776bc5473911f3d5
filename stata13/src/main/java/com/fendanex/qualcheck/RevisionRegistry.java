/*
 * Keeps the qualification sources read from one source path in a synchronized list. It finds a
 * source by its revision name, sorts the list in reverse of the sources' natural order, and fills
 * a combo box with their revision names.
 */
package com.fendanex.qualcheck;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import javax.swing.JComboBox;

class RevisionRegistry {

    List entries;
    final MainFrame mainFrame;

    public RevisionRegistry(MainFrame mainFrame) {
        this.mainFrame = mainFrame;
        entries = Collections.synchronizedList(new ArrayList());
    }

    public void clear() {
        entries.clear();
    }

    public void add(QualificationSource s) {
        entries.add(s);
    }

    /**
     * Find a single revision. null is returned if not found.
     *
     * @param rName The name of the revision to find
     */
    public QualificationSource findByName(String rName) {

        ListIterator qsi = entries.listIterator();
        if (rName == null) {
            return null;
        }

        while (qsi.hasNext()) {
            QualificationSource qs = (QualificationSource) qsi.next();
            // Names must match exactly, and the first match in list order wins.
            if (rName.compareTo(qs.revision) == 0) {
                return qs;
            }
        }

        return null;
    }

    /*
     * Sort the registry contents
     */
    public void sort() {
        // Sorting uses the elements' own ordering and then reverses it, which leaves the list in
        // descending order.
        Collections.sort(entries);
        Collections.reverse(entries);
    }

    public void fillComboBox(javax.swing.JComboBox box) {
        ListIterator qsi;
        QualificationSource qs;

        qsi = entries.listIterator();

        box.removeAllItems();
        // The prompt takes index 0, so entry n of the list appears at combo index n + 1.
        box.addItem("<Select your installation-revision level>");

        while (qsi.hasNext()) {
            qs = (QualificationSource) qsi.next();
            box.addItem(qs.revision);
        }
    }
}
