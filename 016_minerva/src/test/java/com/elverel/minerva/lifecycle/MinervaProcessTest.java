/*
 * Tests MinervaProcess startup with a launcher that exits at once. A failed spawn must throw, and
 * a later spawn call must return promptly instead of waiting. A second test checks that the child
 * environment keeps PATH when no extra path is configured. TABMINERVA is restored after each test.
 */
package com.elverel.minerva.lifecycle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MinervaProcessTest {
    private static final String TABMINERVA = System.getProperty("TABMINERVA");

    @AfterEach
    void restore() {
        if (TABMINERVA == null) {
            System.clearProperty("TABMINERVA");
        } else {
            System.setProperty("TABMINERVA", TABMINERVA);
        }
    }

    @Test
    void aFailedStartReleasesTheCallersWaitingForIt(@TempDir Path bin) throws Exception {
        Path launcher = bin.resolve("tabminerva");
        // The launcher exits with status 3 and does nothing else, so the start can never succeed.
        Files.writeString(launcher, "#!/bin/sh\nexit 3\n");
        assertTrue(launcher.toFile().setExecutable(true));
        System.setProperty("TABMINERVA", bin.toString());
        MinervaStartupParams params = new MinervaStartupParams();
        // Two tries 10 ms apart make the failure arrive within tens of milliseconds.
        params.startupRetrySleepIntervalMs = 10;
        params.portFileRetryLimit = 2;
        MinervaProcess process = new MinervaProcess(params);

        assertThrows(RuntimeException.class, process::spawnMinerva);
        // The second call must return -1 within 5 seconds; assertTimeoutPreemptively runs it on
        // another thread and fails the test if it blocks longer.
        assertEquals(-1, assertTimeoutPreemptively(Duration.ofSeconds(5), process::spawnMinerva));
    }

    @Test
    void theChildKeepsItsPathWhenNoAdditionalPathIsSet() {
        System.clearProperty("minerva.additional.path");
        assertEquals(System.getenv("PATH"), MinervaEnvironment.findRelevantEnvVariables().get("PATH"));
    }
}
