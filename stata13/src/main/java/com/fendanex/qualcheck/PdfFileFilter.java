package com.fendanex.qualcheck;

import com.fendanex.iqt.config.StataUtils;

/**
 * Chooser filter for the PDF export.
 */
class PdfFileFilter extends ExtensionFileFilter {

    PdfFileFilter(MainFrame frame) {
        super(StataUtils.getPdfExtension(), "Portable Document Format");
    }
}
