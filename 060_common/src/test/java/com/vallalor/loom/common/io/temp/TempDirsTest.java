/*
 * Takes a TempFileProviderV2 through one session's temp directory, then runs
 * OrphanedTempDirCleaner over the same root. The session directory sits under the provider root,
 * then the site id, "temp" and the session id, and removing it also deletes the files in it. With
 * a 24-hour limit the cleaner deletes loom-old but keeps loom-recent, keep-old and the provider's
 * own root, even though the root is aged too. shutdown then removes that root.
 */
package com.vallalor.loom.common.io.temp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallalor.loom.common.FlowEditSession;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TempDirsTest {
  @TempDir
  Path root;

  @Test
  void sessionDirsAreMadeAndRemovedAndOldOrphansCleaned() throws Exception {
    TempFileProviderV2 provider = new TempFileProviderV2(root.toString());
    FlowEditSession session = new FlowEditSession("sess-1", 1, "site-1", 2, "ann", "u", "db", null);
    Path dir = provider.getTempDirForSession(session);
    // The site id comes before the fixed "temp" segment, and the session id comes last.
    assertEquals(provider.getTempDirRoot().resolve("site-1").resolve("temp").resolve("sess-1"), dir);
    Files.writeString(dir.resolve("a.csv"), "x");
    // The directory still holds a file here, so removal must be recursive.
    provider.removeTempDirForSession(session);
    assertFalse(Files.exists(dir));

    Path old = Files.createDirectories(root.resolve("loom-old"));
    // 30 hours back is past the 24-hour limit given to the cleaner below.
    Files.setLastModifiedTime(old, FileTime.from(Instant.now().minus(30, ChronoUnit.HOURS)));
    Path recent = Files.createDirectories(root.resolve("loom-recent"));
    Path other = Files.createDirectories(root.resolve("keep-old"));
    Files.setLastModifiedTime(other, FileTime.from(Instant.now().minus(30, ChronoUnit.HOURS)));
    // The provider root is aged as well, so the check below shows that the cleaner spares it for a
    // reason other than its age.
    Files.setLastModifiedTime(provider.getTempDirRoot(), FileTime.from(Instant.now().minus(30, ChronoUnit.HOURS)));

    new OrphanedTempDirCleaner(root.toString(), provider.getTempDirRoot(), 24) {
      // Replaced with a no-op so that cleanOnStartup runs in the test without the jitter step.
      @Override
      void applyJitter() {
      }
    }.cleanOnStartup();
    assertFalse(Files.exists(old));
    assertTrue(Files.exists(recent));
    assertTrue(Files.exists(other));
    assertTrue(Files.exists(provider.getTempDirRoot()));

    // shutdown removes the provider root itself, not only what is inside it.
    provider.shutdown();
    assertFalse(Files.exists(provider.getTempDirRoot()));
  }
}
