/*
 * Log4j appender plugin that writes to a log file under the repository's logs location and moves
 * the previous file aside when the application starts. The builder resolves the active path and a
 * timestamped pattern path from the configured file name, then creates a RollingFileManager with a
 * startup triggering policy and the nested rollover strategy. On each rollover the strategy first
 * prunes older rotated files, then returns a rename of the active file to the timestamped name.
 * Every appended event checks for rollover before it is written.
 */
package com.vallalor.loom.logging;

import com.vallalor.loom.common.MaestroRepository;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractOutputStreamAppender;
import org.apache.logging.log4j.core.appender.rolling.AbstractRolloverStrategy;
import org.apache.logging.log4j.core.appender.rolling.OnStartupTriggeringPolicy;
import org.apache.logging.log4j.core.appender.rolling.RollingFileManager;
import org.apache.logging.log4j.core.appender.rolling.RolloverDescription;
import org.apache.logging.log4j.core.appender.rolling.RolloverDescriptionImpl;
import org.apache.logging.log4j.core.appender.rolling.RolloverStrategy;
import org.apache.logging.log4j.core.appender.rolling.TriggeringPolicy;
import org.apache.logging.log4j.core.appender.rolling.action.FileRenameAction;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.config.plugins.PluginBuilderAttribute;
import org.apache.logging.log4j.core.config.plugins.PluginBuilderFactory;
import org.apache.logging.log4j.core.config.plugins.validation.constraints.Required;
import org.apache.logging.log4j.core.lookup.StrSubstitutor;

/**
 * Rotate on startup log appender.
 * Log files are rotated on startup.
 * Logs will rotate to {file-name}.yyyy_MM_dd_HH_mm_ss.log pattern.
 * Before each rotation, all but the 2 most recent rotated files are deleted.
 */
@Plugin(name = "RotateOnStartupLogAppender", category = "Core", elementType = "appender")
public class RotateOnStartupLogAppender extends AbstractOutputStreamAppender<RollingFileManager> {

  // Number of rotated log files kept, counting the one produced by the current rollover
  private static final int MAX_ROTATED_FILES = 3;

  public static class Builder<B extends Builder<B>> extends AbstractOutputStreamAppender.Builder<B>
          implements org.apache.logging.log4j.core.util.Builder<RotateOnStartupLogAppender> {

    @PluginBuilderAttribute
    @Required
    private String fileName;

    @Override
    public RotateOnStartupLogAppender build() {
      // Buffering settings are read up front and passed to the file manager below.
      final boolean isBufferedIo = isBufferedIo();
      final int bufferSize = getBufferSize();

      // Returning null tells the Log4j configuration that the appender could not be built.
      if (getName() == null) {
        LOGGER.error("RotateOnStartupLogAppender \'{}\': No name provided.", getName());
        return null;
      }

      if (fileName == null) {
        LOGGER.error("RotateOnStartupLogAppender \'{}\': No file name provided.", getName());
        return null;
      }

      // For a file name "app", the active file is app.log and rotated files are app followed by a
      // date-time stamp and .log, both in the logs location.
      String filePath = Paths.get(MaestroRepository.getLogsLocation(), fileName + ".log").toString();
      String filePatternPath = Paths.get(MaestroRepository.getLogsLocation(), fileName + ".%d{yyyy_MM_dd_HH_mm_ss}.log").toString();

      RolloverStrategy strategy = new OrderByDatePatternRolloverStrategy(fileName);
      // The argument is the minimum file size, so the policy is given a threshold of one byte.
      TriggeringPolicy policy = OnStartupTriggeringPolicy.createPolicy(1L);

      final Layout<? extends Serializable> layout = getOrCreateLayout();
      final RollingFileManager manager =
              RollingFileManager.getFileManager(
                      filePath,
                      filePatternPath,
                      true,
                      isBufferedIo,
                      policy,
                      strategy,
                      null, // advertise URI
                      layout,
                      bufferSize,
                      isImmediateFlush(),
                      false,
                      null,
                      null,
                      null,
                      getConfiguration());

      if (manager == null) {
        return null;
      }
      // The manager is initialized once here, before the appender wraps it, so its triggering
      // policy is set up before any event is appended.
      manager.initialize();
      return new RotateOnStartupLogAppender(getName(), layout, manager);
    }

    public String getFileName() {
      return fileName;
    }

    public B withFileName(String fileName) {
      this.fileName = fileName;
      return asBuilder();
    }
  }

  protected RotateOnStartupLogAppender(String name, Layout<? extends Serializable> layout, RollingFileManager manager) {
    // The appender has no filter, ignores exceptions and flushes immediately.
    super(name, layout, null, true, true, null, manager);
  }

  @Override
  public boolean stop(final long timeout, final TimeUnit timeUnit) {
    setStopping();
    // Passing false keeps the superclass from changing the lifecycle state, which this method sets
    // itself around the call.
    boolean stopped = super.stop(timeout, timeUnit, false);
    setStopped();
    return stopped;
  }

  @Override
  public void append(LogEvent event) {
    // Rollover is checked first so the event is written to the file that is active after any
    // rollover.
    getManager().checkRollover(event);
    super.append(event);
  }

  @PluginBuilderFactory
  public static <B extends Builder<B>> B newBuilder() {
    return new Builder<B>().asBuilder();
  }

  static class OrderByDatePatternRolloverStrategy extends AbstractRolloverStrategy {

    /**
     * Bare file name, without directory or extension, used to match rotated files.
     */
    private String fileName;

    public OrderByDatePatternRolloverStrategy(String fileName) {
      super(new StrSubstitutor());
      this.fileName = fileName;
    }

    @Override
    public RolloverDescription rollover(final RollingFileManager manager) throws SecurityException {
      // Keeps two existing rotated files, so that with the rename below there are three; with five
      // rotated files, the three oldest are deleted.
      deleteOldRotatedFiles(MAX_ROTATED_FILES - 1);
      StringBuilder buf = new StringBuilder(255);
      // Fills the manager's file pattern, including the date-time part, to give the target name.
      manager.getPatternProcessor().formatFileName(strSubstitutor, buf, 1);

      String currentFileName = manager.getFileName();
      String renameTo = buf.toString();

      // When the pattern yields the active name, no action is returned and the file is left in
      // place.
      if (currentFileName.equals(renameTo)) {
        LOGGER.warn("Attempt to rename file {} to itself will be ignored", currentFileName);
        return new RolloverDescriptionImpl(currentFileName, false, null, null);
      }

      final FileRenameAction renameAction =
              new FileRenameAction(new File(currentFileName), new File(renameTo), manager.isRenameEmptyFiles());

      // False makes the manager open the active file fresh rather than append to it after the
      // rename.
      return new RolloverDescriptionImpl(currentFileName, false, renameAction, null /* no compress action */);
    }

    @Override
    public String toString() {
      return "OrderByDatePatternRolloverStrategy";
    }

    private void deleteOldRotatedFiles(final int filesToKeep) {
      try {
        // Matches the whole file name: the base name, six dot-and-underscore separated digit
        // groups and .log.
        Pattern fileNamePattern =
                Pattern.compile(
                        fileName + "\\.\\d+_\\d+_\\d+_\\d+_\\d+_\\d+\\.log");
        List<Path> rotatedLogs = new ArrayList<Path>();

        try (DirectoryStream<Path> stream =
                     Files.newDirectoryStream(
                             Paths.get(MaestroRepository.getLogsLocation()),
                             p -> fileNamePattern.matcher(p.getFileName().toString()).matches())) {
          for (Path path : stream) {
            rotatedLogs.add(path);
          }
        }

        if (rotatedLogs.size() > filesToKeep) {
          // Natural Path order is lexicographic; since each stamp field is zero-padded, this
          // equals chronological order, so the limit takes the oldest files.
          rotatedLogs
                  .stream()
                  .sorted()
                  .limit(rotatedLogs.size() - filesToKeep)
                  .forEachOrdered(
                          p -> {
                            try {
                              Files.delete(p);
                            } catch (IOException ex) {
                              // A failed delete is logged and the loop moves on to the next file.
                              LOGGER.error(
                                      "Error when attempting to cleanup old log files - skipping cleanup");
                            }
                          });
        }

      } catch (IOException ex) {
        // If the directory cannot be listed, nothing is deleted and the rollover still goes ahead.
        LOGGER.error(
                "Error when attempting to cleanup old log files - skipping cleanup");
      }
    }
  }
}
