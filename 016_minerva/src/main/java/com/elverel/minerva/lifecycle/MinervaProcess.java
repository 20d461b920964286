/*
 * Starts one external tabminerva executable and reports the TCP port it ends up listening on.
 * spawnMinerva lets only the first caller start the process; other callers block on a latch until
 * that startup finishes. startMinerva builds the command line once through loadParameters, which
 * adds startup settings to startupParams.serverParameters, writes them to a temporary properties
 * file and names a temporary port file for the child to fill. It then makes up to
 * s_startupRetryLimit launch attempts, polling that port file through getPortFileContent, which
 * stores the port in the shared m_port. Failed attempts are torn down with destroyProcess, and a
 * successful process is handed to MinervaProcessMonitor unless the heartbeat system property turns
 * that off.
 */
package com.elverel.minerva.lifecycle;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.elverel.minerva.exceptions.MinervaRuntimeException;
import com.elverel.minerva.utils.MinervaLogger;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.LoggerFactory;
import org.zeroturnaround.exec.ProcessExecutor;
import org.zeroturnaround.exec.ProcessResult;
import org.zeroturnaround.exec.StartedProcess;
import org.zeroturnaround.exec.stream.slf4j.Slf4jStream;

/**
 * The MinervaProcess class is used for creating a new tabminerva process to be controlled.
 */
public class MinervaProcess {
    private static final MinervaLogger LOGGER = new MinervaLogger(MinervaProcess.class);
    /**
     * Seconds destroyProcess waits for a destroyed child to exit before it gives up and returns.
     */
    private static final long DESTROY_PROCESS_TIMEOUT = 30L;
    // Number of attempts made to start tabminerva.
    private static int s_startupRetryLimit = 3;
    /**
     * Public and mutable; loadParameters adds entries to its serverParameters map, so the caller's
     * map holds the generated settings after spawnMinerva runs.
     */
    public MinervaStartupParams startupParams;
    /**
     * Set by the first spawnMinerva call and never cleared, so one instance can start the process
     * only once.
     */
    private AtomicBoolean m_starting = new AtomicBoolean(false);
    /**
     * Stays -1 until a port file is parsed; written by the starting thread and read by callers
     * that waited on the latch.
     */
    private volatile int m_port = -1;
    /**
     * Counted down once the first startup ends, whether it succeeded or failed, which releases
     * callers blocked in spawnMinerva (after a failure they get the port -1).
     */
    private CountDownLatch m_startupLatch = new CountDownLatch(1);
    /**
     * Null until a launch succeeds, and reset to null after each failed attempt.
     */
    private StartedProcess m_process;

    /**
     * Constructor for the MinervaProcess class.
     * @param startupParams
     */
    public MinervaProcess(MinervaStartupParams startupParams) {
        this.startupParams = startupParams;
    }

    /**
     * Getter for the process member.
     * @return process
     */
    public StartedProcess getProcess() {
        return m_process;
    }

    /**
     * Spawns a new Minerva (tabminerva) process.
     * @return the dynamic port number that Minerva is listening on.
     * @throws InterruptedException
     * @throws IOException
     * @throws ExecutionException
     */
    public int spawnMinerva() throws InterruptedException, IOException, ExecutionException {
        // Only the first call starts the process; later calls wait for it and return its port.
        if (m_starting.getAndSet(true)) {
            // Waits with no timeout until the first caller's startup has ended.
            LOGGER.warn(null, "Attempting to start the tabminerva process more than once.");
            m_startupLatch.await();
            return m_port;
        }

        try {
            return startMinerva();
        } finally {
            // Runs in finally so that waiting callers are released even when startMinerva throws.
            m_startupLatch.countDown();
        }
    }

    private int startMinerva() throws InterruptedException, IOException, ExecutionException {
        // Parameters are built once, so every retry reuses the same port file path and settings
        // file.
        String[] processExe = loadParameters();

        // Take a snapshot of the configured retry settings before entering the retry loop.
        int effectiveStartupRetrySleepInterval = startupParams.startupRetrySleepIntervalMs;
        int effectivePortFileRetryLimit = startupParams.portFileRetryLimit;

        // With a limit of 3 the counter drops to 2, 1 and 0 across the attempts; the attempt that
        // leaves it at 0 is the last one.
        int retriesRemaining = s_startupRetryLimit;
        while (retriesRemaining > 0) {
            retriesRemaining--;
            try {
                // The child's stdout and stderr go to a logger named after this class with
                // ".minerva" appended, at info and error level.
                m_process = new ProcessExecutor()
                        .command(processExe)
                        .environment(MinervaEnvironment.findRelevantEnvVariables())
                        .redirectError(
                                Slf4jStream.of(LoggerFactory.getLogger(this.getClass().getName() + ".minerva"))
                                        .asError())
                        .redirectOutput(
                                Slf4jStream.of(LoggerFactory.getLogger(this.getClass().getName() + ".minerva"))
                                        .asInfo())
                        .start();
            } catch (IOException ioe) {
                LOGGER.error(null, "Caught exception trying to start tabminerva.", ioe);
                if (m_process != null) {
                    // m_process is still null on the first attempt, so destroy is called only when
                    // an earlier assignment is still held.
                    m_process.getProcess().destroy();
                }

                if (retriesRemaining > 0) {
                    LOGGER.info(null, "Retry to start tabminerva.");
                    Thread.sleep(effectiveStartupRetrySleepInterval);
                } else {
                    // On the last attempt the launch failure reaches the caller as the original
                    // IOException.
                    throw ioe;
                }
                continue;
            }

            // Polling budget per attempt: with the defaults, one immediate read plus up to 25 more
            // reads 5000 ms apart, about 125 s in the worst case.
            int readRetry = effectivePortFileRetryLimit;
            boolean succeededReadingPortFile;
            String portFile = startupParams.serverParameters.get("minerva.port_file");
            succeededReadingPortFile = getPortFileContent(portFile);
            // Polling stops early once the child has exited, because a dead process will not write
            // the port file.
            while (!succeededReadingPortFile && readRetry > 0 && !m_process.getFuture().isDone()) {
                readRetry--;
                Thread.sleep(effectiveStartupRetrySleepInterval);
                succeededReadingPortFile = getPortFileContent(portFile);
            }

            if (succeededReadingPortFile) {
                break;
            } else {
                // An exit result exists only if the child has already terminated; a child that is
                // still running when the budget runs out is destroyed without a report.
                if (m_process.getFuture().isDone()) {
                    ProcessResult result = m_process.getFuture()
                                                    .get();

                    if (result != null) {
                        int code = result.getExitValue();
                        StringBuilder outputBuilder = new StringBuilder();
                        outputBuilder.append("exited with exit code ");
                        // %H prints the Integer's hash code in uppercase hex, which for an Integer
                        // is its value: -1073741515 prints as 0xC0000135 and 134 as 0x86.
                        outputBuilder.append(String.format("0x%H", code));

                        String processOutput = null;

                        if (result.hasOutput()) {
                            // All output lines are joined with "." so the whole report fits on one
                            // log line.
                            processOutput = String.join(".", result.getOutput()
                                                                   .getLines())
                                                  .trim();
                        }

                        if (!Strings.isNullOrEmpty(processOutput)) {
                            outputBuilder.append(": ")
                                         .append(processOutput);
                        } else {
                            // A missing-dependency hint is added only when the child printed
                            // nothing.
                            final String explanation = " due to one or more missing dependencies";

                            if (OsUtils.IS_WINDOWS) {
                                // STATUS_DLL_NOT_FOUND
                                if (code == -1073741515) {
                                    outputBuilder.append(explanation);
                                }
                            } else {
                                // On Linux/OSX SIGABRT results in exit value of 128 + SIGNUM
                                if (code == 134) {
                                    // SIGABRT is signal 6, so 128 + 6 gives the 134 checked here.
                                    outputBuilder.append(" (SIGABRT) possibly" + explanation);
                                }
                            }
                        }

                        String output = outputBuilder.toString();
                        LOGGER.error(null, String.format("tabminerva: %s", output));
                    }
                }
            }

            // Destroy the process if it was started, but failed to startup properly
            destroyProcess(m_process);
            // Cleared so that a later launch failure in the catch block does not destroy this
            // process a second time.
            m_process = null;

            // After the last attempt the failure to read the port file surfaces as a plain
            // RuntimeException, not an IOException.
            if (retriesRemaining <= 0) {
                final String errMsg = "The tabminerva process failed to start. Refer to the tabminerva log for details.";
                LOGGER.error(null, errMsg);
                throw new RuntimeException("TabMinerva failed to start.  Refer to the tabminerva log for details.");
            }
        }

        // Heartbeat monitoring can be turned off with the minerva.enable_heartbeat_check property.
        if (Boolean.parseBoolean(System.getProperty("minerva.enable_heartbeat_check", "true"))) {
            // Monitoring begins only after the port is known; the monitor calls System.exit(1) if
            // the child later dies.
            MinervaProcessMonitor.startMonitoring(m_process);
        }

        // The value stored by the successful getPortFileContent call.
        return m_port;
    }

    /**
     * Loads parameter lists for the current process.
     * @return list of parameters for the process.
     * @throws IOException
     */
    private String[] loadParameters() throws IOException {
        // The range is inclusive, so 0 is accepted as a requested port; it is passed to the child
        // as a string.
        if (startupParams.port >= 0 && startupParams.port <= 65535) {
            startupParams.serverParameters.put("minerva.requested_port", Integer.toString(startupParams.port));
        } else {
            // Rejected before any temp file is created or any process is launched.
            throw new MinervaRuntimeException("tabminerva port " + "specified: " + startupParams.port
                                              + " is out of range",
                                              new ServerStatusInfo(
                                                      new TableauErrorCode(2015313289),
                                                      TableauErrorSource.Client,
                                                      TableauStatusCode.INVALID_ARGUMENT));
        }

        // The executable's absolute path becomes argv[0]; the flags follow it.
        List<String> params = Lists.newArrayList(MinervaEnvironment.getTabMinervaPath()
                                                                   .getAbsolutePath());

        // May be set either as a system property or as an environment variable, and only its
        // presence matters.
        if (OsUtils.lookupEnvOrProp("MINERVA_WAIT_FOR_ATTACH") != null) {
            params.add("-waitForDebugger");
        }

        startupParams.serverParameters.put("minerva.port_file.enable", "true");
        // Java creates the file empty; getPortFileContent treats an empty file as not ready yet.
        // deleteOnExit removes it when the JVM exits.
        File portFile = File.createTempFile("tabminerva", ".port");
        portFile.deleteOnExit();
        startupParams.serverParameters.put("minerva.port_file", portFile.getAbsolutePath());
        startupParams.serverParameters.put("minerva.persistent_session", "true");

        if (startupParams.spawnHyper) {
            startupParams.serverParameters.put("hyper.exe_path", MinervaEnvironment.getHyperPath()
                                                                                   .getAbsolutePath());
            // The default is applied only when the caller has not set this key.
            if (!startupParams.serverParameters.containsKey("features.Hyper_TDEUseNamedPipes")) {
                startupParams.serverParameters.put("features.Hyper_TDEUseNamedPipes", "false");
            }
        }

        if (startupParams.serverParameters.containsKey("hyper.url")) {
            String hyperUrl = startupParams.serverParameters.get("hyper.url");
            // The URL is copied under a second key, and the original hyper.url entry stays as
            // well.
            startupParams.serverParameters.put("HyperServerConnection", hyperUrl);
        }

        // An authentication token turns service authentication on; without one, both encryption
        // and authentication are explicitly disabled.
        if (startupParams.serverParameters.containsKey("minerva.service_authentication.token")) {
            startupParams.serverParameters.put("minerva.service_authentication.enable", "true");
        } else {
            startupParams.serverParameters.put("minerva.encryption.enable", "false");
            startupParams.serverParameters.put("minerva.service_authentication.enable", "false");
        }

        if (startupParams.serverParameters.containsKey("minerva.parent_pid")) {
            startupParams.serverParameters.put("minerva.monitor_parent.enable", "true");
        } else {
            startupParams.serverParameters.put("minerva.monitor_parent.enable", "false");
        }

        // All generated entries have been added by this point, so the checked map is the one
        // written to the settings file (entries with null or empty values are left out there).
        MinervaAttrs.typeCheck(startupParams.serverParameters);
        String settingsFile = SettingsFile.getSettingsFile(startupParams.serverParameters);
        // The child reads its settings from the file passed as -paramfile:<path>.
        params.add(String.format("-paramfile:%s", settingsFile));
        params.add("-verbose");

        LOGGER.info(null, "Retry limit for starting tabminerva: " + s_startupRetryLimit);
        LOGGER.info(null,
                    "Port file retry limit: " + startupParams.portFileRetryLimit + ", poll interval ms: "
                    + startupParams.startupRetrySleepIntervalMs);
        LOGGER.info(null, "Starting tabminerva with params: " + String.join(" ", params));

        String[] processExe = params.toArray(new String[0]);
        return processExe;
    }


    /**
     * Retrieves the port file content, which is the number of the port where
     * the Minerva service is listening for connections.
     *
     * @param portFile Name of the file containing the port number.
     * @return true if able to read the file or false otherwise.
     */
    private boolean getPortFileContent(final String portFile) {
        // Declared outside the try so that the NumberFormatException handler can log the raw
        // content.
        String portString = "";
        int port = 0;

        try {
            Path portFilePath = Paths.get(portFile);
            LOGGER.debug(null, String.format("The portFilePath is: %s", portFilePath));

            // A missing, empty or unterminated file returns false, which makes the caller poll
            // again.
            if (!Files.exists(portFilePath)) {
                LOGGER.error(null, "Port file does not exist.");
                return false;
            }

            byte[] bytes = Files.readAllBytes(portFilePath);
            if (bytes.length == 0) {
                LOGGER.error(null, "The port file is empty.");
                return false;
            }

            portString = new String(bytes);
            // The trailing newline marks a complete write. For example, "8123" is still treated as
            // partial, while "8123\n" is trimmed and parsed to 8123.
            if (!portString.contains("\n")) {
                LOGGER.error(null, "The port string is not complete.");
                return false;
            }

            // m_port is assigned before the range check, so it keeps an out-of-range value when
            // the exception below is thrown.
            m_port = Integer.parseInt(portString.trim());
            LOGGER.info(null, String.format("The port is: %d", m_port));

            // Unlike the requested port, 0 is rejected here.
            if (m_port <= 0 || m_port > 65535) {
                LOGGER.error(null, "Port file contains a port number that is outside of the valid range: " + m_port);
                // This exception is not caught in startMinerva, so it ends all retries.
                throw new MinervaRuntimeException("Port " + m_port + " is outside of the valid range in file " + portFile,
                                                  new ServerStatusInfo(
                                                          new TableauErrorCode(-897915941),
                                                          TableauErrorSource.System,
                                                          TableauStatusCode.INVALID_ARGUMENT));
            }

            return true;
        } catch (NumberFormatException ex) {
            LOGGER.error(null, "Port file " + portFile + " contains a non-numeric value: " + portString, ex);
            // A non-numeric port is rethrown and is not retried.
            throw ex;
        } catch (IOException e) {
            // A read failure is treated like an incomplete file, and the method falls through to
            // return false.
            LOGGER.error(null, "IOException was caught trying to read port file", e);
        }

        return false;
    }

    /**
     * Destroys the tabminerva process.
     * @param process
     */
    private void destroyProcess(StartedProcess process) {
        // Lets callers pass m_process without checking it for null first.
        if (process == null) {
            return;
        }

        LOGGER.info(null, "Destroying tabminerva process.");
        process.getProcess().destroy();

        try {
            // If the timeout passes, waitFor returns false, which is ignored, and the process may
            // still be running; the catch handles only interruption.
            process.getProcess().waitFor(DESTROY_PROCESS_TIMEOUT, TimeUnit.SECONDS);
        } catch (InterruptedException ex) {
            LOGGER.error(null,
                    "Process destroy takes longer than " + DESTROY_PROCESS_TIMEOUT
                            + " seconds. Abandoning the process. Consider changing to destroyForcibly",
                    ex);
        }
    }

}
