/*
 * Checks that summarizing a validated fixture installation passes when the qualification source
 * names no compile number, and that the Results class under test is the one from the iqt-earlier
 * build.
 */
package com.fendanex.iqt;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fendanex.iqt.util.StPathSpec;
import com.fendanex.testing.Fixture;

/**
 * The earlier Results of this folder, which come first on its class path, summarizing a check.
 */
class EarlierResultsTest {

    @TempDir
    Path tmp;

    @Test
    void aSourceWithoutCompileNumberChecksNone() throws Exception {
        Path install = Fixture.install(tmp.resolve("stata"), "isstata.180", "5 Jan 2017", "stata");
        SIQSInfo si = new SIQSInfo();
        // Drops the COMPILE line from the generated source text before writing it, because
        // summarize never counts an empty compile number as a mismatch.
        si.filename = Fixture.write(tmp.resolve("s.siqs"), Fixture.source(install, "1.0", "rev", "5 Jan 2017", "stata")
                .replace("COMPILE\t456\n", "")).toString();
        si.type = SIQSInfo.TYPE_FILE;
        Validator validator = new Validator();
        validator.loadSource(si);
        StPathSpec paths = new StPathSpec(install.toString());
        validator.validate(paths);
        Results results = validator.getResults();
        // Confirms that Results was loaded from a location whose path contains iqt-earlier.
        assertTrue(Results.class.getProtectionDomain().getCodeSource().getLocation().getPath().contains("iqt-earlier"));
        results.summarize(paths, validator);
        assertTrue(results.getPassed());
    }
}
