package com.fendanex.iqt.util;

import com.fendanex.iqt.config.StataUtils;

/**
 * The operating-system checks of StataUtils under the names this edition calls; isWindows and
 * isUnix are inherited.
 */
public class Platform extends StataUtils {

    public static boolean isMac() {
        return isMacOs();
    }
}
