/*
 * Links this back end to the desktop app that launched it. start first opens a loopback socket to
 * the app's port and sends one JSON line naming the port the back end bound. If asked to, it then
 * starts a thread that polls the app's process once a second and exits the program when that
 * process is gone. The line is sent once and never retried, and a failed connection only logs a
 * warning, so startup goes on either way.
 */
package com.vallalor.loom.rest.desktop;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import org.slf4j.Logger;

/**
 * The back end's side of the desktop app that started it: tells the app (listening on loopback at
 * its port) where the back end answers, then watches the app's process and stops this program
 * when it ends.
 */
public class DesktopBackendManager {
  static final long PARENT_POLL_INTERVAL_MS = 1000;

  private final int desktopAppPort;
  private final DesktopClientConfig clientConfig;
  private final Logger logger;
  private final int desktopAppPid;
  private final boolean pollParentPid;

  public DesktopBackendManager(
      int desktopAppPort,
      DesktopClientConfig clientConfig,
      Logger logger,
      int desktopAppPid,
      boolean pollParentPid) {
    this.desktopAppPort = desktopAppPort;
    this.clientConfig = clientConfig;
    this.logger = logger;
    this.desktopAppPid = desktopAppPid;
    this.pollParentPid = pollParentPid;
  }

  public void start() {
    notifyDesktopApp();
    if (pollParentPid) {
      // Daemon, so the watcher never keeps the JVM alive by itself.
      Thread watcher = new Thread(this::watchParent, "desktop-parent-watcher");
      watcher.setDaemon(true);
      watcher.start();
    }
  }

  /** Sends the client config as one JSON line; an app that is not listening is only logged. */
  void notifyDesktopApp() {
    try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), desktopAppPort);
        OutputStream out = socket.getOutputStream()) {
      out.write((clientConfig.toJson() + "\n").getBytes(StandardCharsets.UTF_8));
      out.flush();
      logger.info("Told the desktop app on port {} that the back end answers on port {}",
          desktopAppPort, clientConfig.getPort());
    } catch (IOException e) {
      logger.warn("Could not reach the desktop app on port {}: {}", desktopAppPort, e.getMessage());
    }
  }

  private void watchParent() {
    // A pid with no live process gives an empty handle, so the loop is skipped and the program
    // exits at once.
    Optional<ProcessHandle> parent = ProcessHandle.of(desktopAppPid);
    while (parent.isPresent() && parent.get().isAlive()) {
      try {
        Thread.sleep(PARENT_POLL_INTERVAL_MS);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return;
      }
    }
    logger.info("The desktop app (pid {}) has ended; stopping", desktopAppPid);
    System.exit(0);
  }
}
