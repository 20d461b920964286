package com.vallalor.loom.floworchestration;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallalor.loom.rest.spring.LoomSpringApp;
import com.vallalor.loom.rest.spring.PropertySourceInitializer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.Instant;
import java.time.temporal.ChronoUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.WebApplicationType;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Starts the program in the flow-orchestration role over a temp root that holds a loom-* dir left
 * by an earlier instance three days ago and one from an hour ago: the old one is removed on start.
 */
class OrphanedTempDirCleanupOnStartTest {

  @Test
  void orphanedTempDirIsRemovedOnStart(@TempDir Path root) throws Exception {
    Path orphaned = Files.createDirectories(root.resolve("loom-earlier-instance"));
    Files.writeString(orphaned.resolve("flow-run.tmp"), "rows");
    Files.setLastModifiedTime(orphaned, FileTime.from(Instant.now().minus(3, ChronoUnit.DAYS)));
    Path recent = Files.createDirectories(root.resolve("loom-running-instance"));
    Files.setLastModifiedTime(recent, FileTime.from(Instant.now().minus(1, ChronoUnit.HOURS)));

    SpringApplication app = new SpringApplication(LoomSpringApp.class);
    app.addInitializers(new PropertySourceInitializer());
    app.setWebApplicationType(WebApplicationType.SERVLET);
    try (ConfigurableApplicationContext context =
        app.run("--server.port=0", "--prep.temp.root=" + root)) {
      // The cleaner starts after a random wait of up to 30 seconds.
      long deadline = System.currentTimeMillis() + 45_000;
      while (Files.exists(orphaned) && System.currentTimeMillis() < deadline) {
        Thread.sleep(200);
      }
      assertFalse(Files.exists(orphaned), "the orphaned temp dir is still there");
      assertTrue(Files.exists(recent));
    }
  }
}
