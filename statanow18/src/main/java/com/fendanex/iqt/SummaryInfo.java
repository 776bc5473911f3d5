package com.fendanex.iqt;

/**
 * One row of the summary report: an attribute, e.g. "User", and its value.
 */
public class SummaryInfo {

	public String attribute;
	public String value;

	public SummaryInfo(String attribute, String value) {
		this.attribute = attribute;
		this.value = value;
	}
}
