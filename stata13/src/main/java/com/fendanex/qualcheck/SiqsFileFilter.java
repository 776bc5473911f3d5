package com.fendanex.qualcheck;

import com.fendanex.iqt.config.StataUtils;

/**
 * Chooser filter for qualification source files, in both editions.
 */
public class SiqsFileFilter extends ExtensionFileFilter {

    public SiqsFileFilter() {
        super(StataUtils.getSiqsExtension(), "Qualification source file");
    }
}
