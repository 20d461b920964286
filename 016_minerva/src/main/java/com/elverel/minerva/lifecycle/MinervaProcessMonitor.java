package com.elverel.minerva.lifecycle;

import com.google.common.base.Strings;
import com.elverel.minerva.utils.MinervaLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.zeroturnaround.exec.ProcessResult;
import org.zeroturnaround.exec.StartedProcess;

/**
 * MinervaProcessMonitor watches the minerva process and exits
 * the JVM when it terminates.
 */
public final class MinervaProcessMonitor {
    private static final MinervaLogger LOGGER = new MinervaLogger(MinervaProcessMonitor.class);

    /**
     * Holds a reference to each monitor keyed by its process. No entry is removed in this class.
     */
    private static final Map<StartedProcess, MinervaProcessMonitor> MONITORS = new HashMap<>();

    // The sleep interval for the thread that pings tabminerva.
    private static final int SLEEP_INTERVAL = 1000;

    private Thread m_monitorThread = null;

    private StartedProcess m_process;

    /**
     * Constructor for the MinervaProcessMonitor class.
     * @param process Minerva process to monitor
     */
    private MinervaProcessMonitor(StartedProcess process) {
        m_process = process;
    }

    /**
     * Creates a MinervaProcessMonitor for the process, registers it and
     * starts a thread that pings the minerva process.
     *
     * @param process Minerva process to monitor
     */
    public static void startMonitoring(StartedProcess process) {
        MinervaProcessMonitor monitor = new MinervaProcessMonitor(process);
        MONITORS.put(process, monitor);
        monitor.start();
    }


    /**
     * Checks whether the Minerva process is still alive and exits if it is not.
     */
    private void doPing() {
        // Any exit of tabminerva, including a normal one, ends the JVM with status 1.
        if (!m_process.getProcess().isAlive()) {
            ProcessResult result = null;

            // If the result is not available, the message is skipped but the JVM still exits.
            if (m_process.getFuture().isDone()) {
                try {
                    result = m_process.getFuture().get();
                } catch (ExecutionException | InterruptedException e) {
                    String error = "Unable to get Minerva execution result on unexpected termination: ";
                    LOGGER.error(null, error + e.getMessage(), e);
                }
            }

            if (result != null) {
                StringBuilder messageBuilder = new StringBuilder();

                messageBuilder.append("Minerva m_process has exited with exit code ");
                messageBuilder.append(String.format("0x%H.", result.getExitValue()));

                String output = null;

                if (result.hasOutput()) {
                    output = String.join(" ", result.getOutput()
                                                    .getLines())
                                   .trim();
                }

                if (!Strings.isNullOrEmpty(output)) {
                    messageBuilder.append(" Console output: ")
                                 .append(output);
                }

                String message = messageBuilder.toString();
                System.err.println(message);
                LOGGER.error(null, message);
            }

            LOGGER.info(null, "Shutting down.");
            System.exit(1);
        }
    }

    /**
     * Starts the monitor thread.
     */
    private void start() {
        // This is a second off switch, separate from the minerva.enable_heartbeat_check property.
        // If the variable is set at all, even empty, the check is disabled.
        if (System.getenv("MINERVA_DISABLE_HEARTBEAT_CHECK") == null) {
            m_monitorThread = new Thread(() -> {
                while (true) {
                    doPing();
                    try {
                        Thread.sleep(SLEEP_INTERVAL);
                    } catch (InterruptedException exception) {
                        LOGGER.error(null,
                                     "Monitor thread was interrupted: " + exception.getMessage(),
                                     exception);
                    }
                }
            });
            // As a daemon thread, the monitor does not keep the JVM alive.
            m_monitorThread.setDaemon(true);
            m_monitorThread.start();
            LOGGER.info(null, "Minerva monitor thread started.");
        } else {
            LOGGER.info(null, "Minerva monitor disabled.");
        }
    }
}
