package com.fendanex.qualcheck;

import com.fendanex.iqt.config.StataUtils;

/**
 * Chooser filter for qualification source archives, in both editions.
 */
public class SiqaFileFilter extends ExtensionFileFilter {

    public SiqaFileFilter() {
        super(StataUtils.getSiqaExtension(), "Qualification source archive");
    }
}
