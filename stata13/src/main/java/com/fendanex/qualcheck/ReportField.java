package com.fendanex.qualcheck;

/**
 * One labelled value of the summary report, e.g. "User" and the user's name.
 */
public class ReportField {

    public String label;
    public String value;

    public ReportField(String label, String value) {
        this.label = label;
        this.value = value;
    }
}
