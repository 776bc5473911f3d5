package com.fendanex.qualcheck;

import com.fendanex.iqt.config.StataUtils;

public class ChecklistItem {

    protected boolean enabled;
    protected boolean optional;
    protected int number;
    protected String text;
    protected BoundedStringList options;
    protected String label;

    public ChecklistItem(int num, boolean en, boolean opt, String text,
            BoundedStringList options, String label) {
        this.number = num;
        this.enabled = en;
        this.optional = opt;
        // Separators in text are converted to the platform form once, here, so getText returns the
        // converted value.
        this.text = StataUtils.toPlatformSeparators(text);
        this.options = options;
        this.label = label;
    }

    public String toString() {
        // Fields are joined with ':'; a null options or label prints as "null".
        return number + ":" + enabled + ":" + optional + ":" + options + ":"
                + label + ":" + text;
    }

    public String getText() {
        return text;
    }

    public boolean isOptional() {
        return optional;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getNumber() {
        return number;
    }
}
