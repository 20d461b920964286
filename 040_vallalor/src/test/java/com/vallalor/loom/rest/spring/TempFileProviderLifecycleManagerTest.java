/*
 * Swaps the provider singleton for one rooted in a fresh temp directory and makes a session folder
 * with a file in it. It then runs the manager's shutdown and expects the whole root to be gone.
 * The finally block puts the previous provider back for other tests.
 */
package com.vallalor.loom.rest.spring;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallalor.loom.common.TempFileProvider;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** On shutdown the program removes the temp files and session folders it made. */
class TempFileProviderLifecycleManagerTest {

  @Test
  void shutdownRemovesTempFilesAndSessionFolders() throws Exception {
    Path root = Files.createTempDirectory("temp-provider-test");
    TempFileProvider previous = TempFileProvider.getInstance();
    TempFileProvider.setInstance(new TempFileProvider(root));
    try {
      Path sessionDir = TempFileProvider.getInstance().getSubDir("session-1");
      Path file = TempFileProvider.getInstance().getTempFile("session-1", "temp-", ".aql");
      // The file must exist and lie inside the session folder, so the shutdown has something
      // nested to remove.
      assertTrue(Files.isRegularFile(file) && file.startsWith(sessionDir));

      new TempFileProviderLifecycleManager().shutdown();

      // The root itself must be gone, not just emptied.
      assertFalse(Files.exists(root));
    } finally {
      TempFileProvider.setInstance(previous);
    }
  }
}
