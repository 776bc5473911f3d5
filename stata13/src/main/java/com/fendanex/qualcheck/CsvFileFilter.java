package com.fendanex.qualcheck;

import com.fendanex.iqt.config.StataUtils;

/**
 * Chooser filter for the CSV export.
 */
class CsvFileFilter extends ExtensionFileFilter {

    CsvFileFilter(MainFrame frame) {
        super(StataUtils.getCsvExtension(), "Comma Separated Values");
    }
}
