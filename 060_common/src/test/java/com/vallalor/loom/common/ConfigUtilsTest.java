/*
 * Checks ConfigUtils.isInputFileLocationAllowed against an app config the test installs. A path
 * passes when it lies under an allowed input path, an input temp dir or a root the caller adds. It
 * fails under a denied path, through a dot-dot segment, or under a sibling directory whose name
 * only starts with an allowed one. The shared global config is replaced for the test and put back
 * afterwards, so later tests see the config they started with.
 */
package com.vallalor.loom.common;

import com.google.common.collect.ImmutableList;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The input location rule a flow's file inputs are checked with. */
class ConfigUtilsTest {
    /**
     * Captured when the test instance is built, before the test replaces the global config, so
     * restore can put the earlier config back.
     */
    private final IConfig original = ConfigUtils.getAppConfig();

    @AfterEach
    void restore() {
        ConfigUtils.setAppConfig(original);
    }

    @Test
    void inputsAreAllowedOnlyUnderAllowedPathsAndNotUnderDeniedOnes() {
        // Only the input lists matter here: /data/flows is allowed, its secret subfolder is
        // denied, and /tmp/prep is the input temp dir.
        ConfigUtils.setAppConfig(new IConfig() {
            public List<String> getInputNodeAllowedPaths() { return ImmutableList.of("/data/flows"); }
            public List<String> getOutputNodeAllowedPaths() { return ImmutableList.of(); }
            public List<String> getTableauServerDenyList() { return ImmutableList.of("/data/flows/secret"); }
            public List<String> getUNCMountpointsList() { return ImmutableList.of(); }
            public boolean getOutputNodeAllowLocalPath() { return false; }
            public boolean getInputNodeAllowLocalPath() { return false; }
            public List<String> getInputTempDirPaths() { return ImmutableList.of("/tmp/prep"); }
        });

        assertTrue(ConfigUtils.isInputFileLocationAllowed("/data/flows/orders.csv", ImmutableList.of()));
        // Input temp dirs count as allowed locations even though they are not in the allowed-paths
        // list.
        assertTrue(ConfigUtils.isInputFileLocationAllowed("/tmp/prep/upload.csv", ImmutableList.of()));
        // The second argument adds allowed roots for this call only.
        assertTrue(ConfigUtils.isInputFileLocationAllowed("/home/u/in.csv", ImmutableList.of("/home/u")));
        // The deny list wins over the allowed list when a path is under both.
        assertFalse(ConfigUtils.isInputFileLocationAllowed("/data/flows/secret/keys.csv", ImmutableList.of()));
        // The text starts with the allowed root, but the dot-dot segment leads out of it, so the
        // path is rejected.
        assertFalse(ConfigUtils.isInputFileLocationAllowed("/data/flows/../etc/passwd", ImmutableList.of()));
        // Matching is by whole path segment: /data/flowsX is not under /data/flows.
        assertFalse(ConfigUtils.isInputFileLocationAllowed("/data/flowsX/a.csv", ImmutableList.of()));
    }
}
