/*
 * Tests that starting the rotating appender in a fresh JVM moves the last run's log aside, keeps
 * the two newest older logs and drops the oldest. The child runs this class's main with the temp
 * folder passed as loom.repository.logsPath. The parent then reads the folder's contents.
 */
package com.vallalor.loom.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.apache.logging.log4j.core.config.DefaultConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RotateOnStartupLogAppenderTest {
  @TempDir
  Path logs;

  /** The program's start in a fresh JVM: the appender comes up and rotates the last run's log. */
  public static void main(String[] args) {
    // Starting and stopping the appender is enough to trigger the rotation; no log events are
    // written.
    RotateOnStartupLogAppender appender = RotateOnStartupLogAppender.newBuilder().withFileName("app")
        .setName("rotating").setConfiguration(new DefaultConfiguration()).build();
    appender.start();
    appender.stop();
  }

  @Test
  void startRotatesTheLastRunsLogAndKeepsTwoOlderOnes() throws Exception {
    Files.writeString(logs.resolve("app.2020_01_01_00_00_00.log"), "oldest");
    Files.writeString(logs.resolve("app.2020_01_02_00_00_00.log"), "older");
    Files.writeString(logs.resolve("app.2020_01_03_00_00_00.log"), "old");
    Path current = logs.resolve("app.log");
    Files.writeString(current, "previous run\n");
    Thread.sleep(1100); // file times count in whole seconds; the start must come a second later

    // The child uses the same Java installation and class path. inheritIO shows its output in the
    // test log.
    Process start = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
        "-cp", System.getProperty("java.class.path"), "-Dloom.repository.logsPath=" + logs,
        RotateOnStartupLogAppenderTest.class.getName()).inheritIO().start();
    // A timeout or a non-zero exit fails the test before the files are inspected.
    assertTrue(start.waitFor(60, TimeUnit.SECONDS));
    assertEquals(0, start.exitValue());

    List<String> rotated;
    try (Stream<Path> files = Files.list(logs)) {
      rotated = files.map(p -> p.getFileName().toString()).filter(n -> !n.equals("app.log"))
          .sorted().collect(Collectors.toCollection(ArrayList::new));
    }
    // Three older files are expected: the two newer seeded ones plus the rotated one. So the
    // oldest seeded log has been deleted.
    assertEquals(3, rotated.size(), rotated.toString());
    assertTrue(rotated.containsAll(List.of("app.2020_01_02_00_00_00.log", "app.2020_01_03_00_00_00.log")));
    // After the two kept logs are removed, the single remaining name is the newly rotated file,
    // and it must hold the previous run's text.
    rotated.removeAll(List.of("app.2020_01_02_00_00_00.log", "app.2020_01_03_00_00_00.log"));
    assertEquals("previous run\n", Files.readString(logs.resolve(rotated.get(0))));
    // The current log may be absent or newly created, but it must not still hold the old text.
    assertTrue(!Files.exists(current) || Files.size(current) == 0);
  }
}
