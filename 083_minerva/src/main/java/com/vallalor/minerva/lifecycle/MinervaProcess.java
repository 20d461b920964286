/*
 * Launches the tabminerva executable as a child process and finds the port it listens on.
 * spawnMinerva builds the command line once through loadParameters, which fills defaults into the
 * shared serverParameters map, type-checks it, writes a settings file and points the child at a
 * fresh temporary port file. Each attempt starts the child with its output sent to an SLF4J logger
 * and polls the port file, whose parsed value getPortFileContent stores in a field. On failure it
 * logs the exit reason, destroys the child and tries again, up to startupRetryLimit attempts,
 * while a latch lets concurrent callers wait for the single launch.
 */
package com.vallalor.minerva.lifecycle;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.vallalor.minerva.exceptions.MinervaRuntimeException;
import com.vallalor.minerva.utils.MinervaLogger;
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

public class MinervaProcess {
    private static final MinervaLogger logger = new MinervaLogger(MinervaProcess.class);
    private static final long DESTROY_PROCESS_TIMEOUT = 30;

    /**
     * Total launch attempts, not extra retries: 3 means at most three child processes are started
     * in turn.
     */
    private static int startupRetryLimit = 3;

    private StartedProcess process;

    /**
     * Set by the first caller of spawnMinerva and never cleared, so every later call takes the
     * waiting branch, even after a failed launch, and an instance launches at most once.
     */
    private AtomicBoolean starting = new AtomicBoolean(false);
    /**
     * Written by getPortFileContent and read by waiting callers after the latch; a non-positive
     * value tells them the launch failed.
     */
    private int port = -1;
    private CountDownLatch startupLatch = new CountDownLatch(1);
    public MinervaStartupParams startupParams;

    public MinervaProcess(MinervaStartupParams startupParams) {
        this.startupParams = startupParams;
    }

    public StartedProcess getProcess() {
        return this.process;
    }

    /**
     * Later callers block on the latch and return the same port. The latch is counted down when the
     * first launch ends, whether it succeeds or fails.
     */
    public int spawnMinerva() throws InterruptedException, IOException, ExecutionException {
        // getAndSet makes the check and the claim one atomic step, so exactly one thread runs the
        // launch below.
        if (starting.getAndSet(true)) {
            logger.warn(null, "Attempting to start the tabminerva process more than once.");
            startupLatch.await();
            if (port <= 0) {
                throw new RuntimeException("TabMinerva failed to start.  Refer to the tabminerva log for details.");
            }
            return port;
        }

        try {
        // Runs once for all attempts, so every attempt reuses the same port file path and settings
        // file.
        String[] processExe = loadParameters();
        int effectiveStartupRetrySleepInterval = startupParams.startupRetrySleepIntervalMs;
        int effectivePortFileRetryLimit = startupParams.portFileRetryLimit;

        int retriesRemaining = startupRetryLimit;
        // With the default limit of 3 the counter goes 2, 1, 0 across attempts, and a failure on
        // the attempt that leaves it at 0 throws instead of retrying.
        while (retriesRemaining > 0) {
            retriesRemaining--;
            try {
                process = new ProcessExecutor()
                        .command(processExe)
                        .environment(MinervaEnvironment.findRelevantEnvVariables())
                        .redirectError(
                                Slf4jStream
                                        .of(LoggerFactory.getLogger(getClass().getName() + ".minerva"))
                                        .asError())
                        .redirectOutput(
                                Slf4jStream
                                        .of(LoggerFactory.getLogger(getClass().getName() + ".minerva"))
                                        .asInfo())
                        .start();
            }
            catch (IOException ioe) {
                logger.error(null, "Caught exception trying to start tabminerva.", ioe);
                if (process != null) {
                    process.getProcess().destroy();
                }

                if (retriesRemaining <= 0) {
                    throw ioe;
                }

                logger.info(null, "Retry to start tabminerva.");
                Thread.sleep(effectiveStartupRetrySleepInterval);
                continue;
            }

            // poll the port file until it is readable or the process exits
            int readRetry = effectivePortFileRetryLimit;
            String portFile = startupParams.serverParameters.get("minerva.port_file");
            boolean succeededReadingPortFile = getPortFileContent(portFile);
            // Stops early if the child exits; with the defaults of 25 retries and 5000 ms sleeps,
            // an attempt reads the file up to 26 times, about two minutes.
            while (!succeededReadingPortFile && readRetry > 0 && !process.getFuture().isDone()) {
                readRetry--;

                Thread.sleep(effectiveStartupRetrySleepInterval);
                succeededReadingPortFile = getPortFileContent(portFile);
            }

            if (succeededReadingPortFile) {
                break;
            }

            // Only a child that has already exited is inspected; one still running after the read
            // budget is simply destroyed below.
            if (process.getFuture().isDone()) {
                ProcessResult result = process.getFuture().get();
                if (result != null) {
                    int code = result.getExitValue();
                    StringBuilder outputBuilder = new StringBuilder();
                    // %H prints the hexadecimal hash code, which for an Integer is the value
                    // itself, so negative codes show in their 32-bit unsigned form in upper case.
                    outputBuilder.append("exited with exit code ").append(String.format("0x%H", code));
                    String processOutput = null;
                    if (result.hasOutput()){
                        // Output lines are joined with dots into one log line; when the child
                        // printed nothing, a known exit code adds a hint instead.
                        processOutput = String.join(".", result.getOutput().getLines()).trim();
                    }
                    if(!Strings.isNullOrEmpty(processOutput)) {
                        outputBuilder.append(": ").append(processOutput);
                    } else {
                        String explanation = " due to one or more missing dependencies";
                        if(OsUtils.isWindows){
                            // 0xC0000135 (STATUS_DLL_NOT_FOUND)
                            if(code == -1073741515) {
                                outputBuilder.append(explanation);
                            }
                        } else {
                            // 0x86
                            if(code == 134) {
                                outputBuilder.append(" (SIGABRT) possibly"+explanation);
                            }
                        }
                    }

                    String output = outputBuilder.toString();
                    logger.error(null, String.format("tabminerva: %s", output));
                }
            }

            if (retriesRemaining <= 0) {
                logger.error(null, "The tabminerva process failed to start. Refer to the tabminerva log for details.");
                throw new RuntimeException("TabMinerva failed to start.  Refer to the tabminerva log for details.");
            }

            if (process != null) {
                // The child is destroyed and waited for before the next attempt, and the field is
                // cleared so a start failure on that attempt finds no old handle to destroy.
                process.getProcess().destroy();
                try{
                    // An interrupt here is logged and swallowed, and the loop goes on to the next
                    // attempt without the child being confirmed gone.
                    process.getProcess().waitFor(DESTROY_PROCESS_TIMEOUT, TimeUnit.SECONDS);
                } catch(InterruptedException ex) {
                    logger.error(null, "Process destroy takes longer than "
                            + DESTROY_PROCESS_TIMEOUT + " seconds. Abandoning the processes.", ex);
                }
                process = null;
            }
        }


        // Heartbeat monitoring is on unless the property holds something other than true, ignoring
        // case; reaching here means the loop broke on a readable port file, so process is the
        // running child.
        if (Boolean.parseBoolean(System.getProperty("minerva.enable_heartbeat_check", "true"))) {
            MinervaProcessMonitor.startMonitoring(process);
        }
        // Counted down only after the port is set, so waiting callers return the same port as this
        // one.
        startupLatch.countDown();
        return port;
        } catch (Throwable t) {
            // Any failure, including a non-numeric or out-of-range port file, lands here: port is
            // reset so waiting callers throw too, and the latch is released so they do not block
            // forever.
            port = -1;
            startupLatch.countDown();
            throw t;
        }
    }

    private String[] loadParameters() throws IOException {
        // Port 0 is accepted; it and any other value up to 65535 is passed on as
        // minerva.requested_port.
        if (startupParams.port < 0 || startupParams.port > 65535)
           throw new MinervaRuntimeException ("tabminerva port specified: " +
                                               startupParams.port + " is out of range",
                new ServerStatusInfo(new TableauErrorCode(2015313289), TableauErrorSource.Client, TableauStatusCode.INVALID_ARGUMENT));

        startupParams.serverParameters.put("minerva.requested_port", Integer.toString(startupParams.port));

        List<String> params = Lists.newArrayList(MinervaEnvironment.getTabMinervaPath().getAbsolutePath());

        if (OsUtils.lookupEnvOrProp("MINERVA_WAIT_FOR_ATTACH") != null) {
            params.add("-waitForDebugger");
        }

        // minerva startup parameters
        startupParams.serverParameters.put("minerva.port_file.enable", "true");
        // A new empty temporary file per launch; deleteOnExit removes it when the JVM exits, and
        // getPortFileContent treats it as not ready while it is empty.
        File portFile = File.createTempFile("tabminerva", ".port");
        portFile.deleteOnExit();
        startupParams.serverParameters.put("minerva.port_file", portFile.getAbsolutePath());
        startupParams.serverParameters.put("minerva.persistent_session", "true");
        if (startupParams.spawnHyper) {
            startupParams.serverParameters.put("hyper.exe_path", MinervaEnvironment.getHyperPath().getAbsolutePath());
            if (!startupParams.serverParameters.containsKey(MinervaAttrs.HyperTdeUseNamedPipes)){
                startupParams.serverParameters.put(MinervaAttrs.HyperTdeUseNamedPipes, "false");
            }
        }
        if (startupParams.serverParameters.containsKey(MinervaAttrs.HyperUrl)) {
            String hyperUrl = startupParams.serverParameters.get(MinervaAttrs.HyperUrl);
            startupParams.serverParameters.put("HyperServerConnection", hyperUrl);
        }

        if (startupParams.serverParameters.containsKey(MinervaAttrs.AuthenticationToken)) {
            startupParams.serverParameters.put("minerva.service_authentication.enable", "true");
        } else {
            // without a token, turn off both encryption and service authentication
            startupParams.serverParameters.put(MinervaAttrs.UseEncryption, "false");
            startupParams.serverParameters.put("minerva.service_authentication.enable", "false");
        }

        if (startupParams.serverParameters.containsKey(MinervaAttrs.ParentPid)) {
            startupParams.serverParameters.put("minerva.monitor_parent.enable", "true");
        } else {
            startupParams.serverParameters.put("minerva.monitor_parent.enable", "false");
        }
        MinervaAttrs.typeCheck(startupParams.serverParameters);
        String settingsFile = SettingsFile.getSettingsFile(startupParams.serverParameters);

        String settingsFileFmt = "-paramfile:%s";
        params.add(String.format(settingsFileFmt, settingsFile));

        params.add("-verbose");
        logger.info(null, "Retry limit for starting tabminerva: " + startupRetryLimit);
        logger.info(null, "Starting tabminerva with params: " + String.join(" ", params));

        return params.toArray(new String[0]);
    }

    /**
     * Returns true only after storing a valid port in the field. Missing, empty, unterminated or
     * unreadable files return false so the caller can poll again, while bad content throws. A file
     * holding 51234 followed by a newline sets port to 51234.
     */
    private boolean getPortFileContent(String portFile) {
        String portString = "";
        try {
            Path portFilePath = Paths.get(portFile);
            logger.debug(null, String.format("The portFilePath is: %s", portFilePath));
            if (!Files.exists(portFilePath)) {
                logger.error(null, "Port file does not exist.");
                return false;
            }

            byte[] bytes = Files.readAllBytes(portFilePath);
            if (bytes.length == 0) {
                logger.error(null, "The port file is empty.");
                return false;
            }

            portString = new String(bytes);
            // The trailing newline marks the write as complete, so a partly written 512 without
            // one is not taken as port 512.
            if (!portString.contains("\n")) {
                logger.error(null, "The port string is not complete.");
                return false;
            }
            // trim removes the newline and spaces; text such as 5x1 throws NumberFormatException,
            // which is rethrown below and ends the launch without another attempt.
            port = Integer.parseInt(portString.trim());
            logger.info(null, String.format("The port is: %d", port));
            // Throws rather than returning false, so an out-of-range value such as 70000 also ends
            // the launch; port keeps that value until the catch in spawnMinerva resets it.
            if (port <= 0 || port > 65535) {
                logger.error(null, "Port file contains a port number that is outside of the valid range: " + port);
                throw new  MinervaRuntimeException(("Port " + port +
                        " is outside of the valid range in file " + portFile),
                        new ServerStatusInfo(
                                new TableauErrorCode(-897915941), TableauErrorSource.System, TableauStatusCode.INVALID_ARGUMENT));
            }
            return true;
        } catch (NumberFormatException ex) {
            logger.error(null, "Port file " + portFile + " contains a non-numeric value: " + portString, ex);
            throw ex;
        } catch (IOException e) {
            logger.error(null, "IOException was caught trying to read port file", e);
            return false;
        }
    }
}
