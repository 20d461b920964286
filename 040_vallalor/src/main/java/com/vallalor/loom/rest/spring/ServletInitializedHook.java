/*
 * In desktop mode, reacts to the embedded web server finishing startup. It records a startup
 * timing and reads the port the server actually bound. It then starts a DesktopBackendManager that
 * links this backend to the desktop app through the app's port and pid. If the desktop port is 0,
 * it only logs a warning, and no manager is started.
 */
package com.vallalor.loom.rest.spring;

import com.vallalor.loom.rest.desktop.DesktopBackendManager;
import com.vallalor.loom.rest.desktop.DesktopClientConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.server.context.WebServerInitializedEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Component;

@Component
@Conditional(DesktopCondition.class)
public class ServletInitializedHook implements ApplicationListener<WebServerInitializedEvent> {

  private static final Logger logger = LoggerFactory.getLogger(ServletInitializedHook.class);

  /**
   * The property has no default, so it must resolve for the bean to be created; an explicit 0
   * takes the early-return path below.
   */
  @Value("${maestro.desktop.app.port}")
  private int desktopAppPort;

  @Value(("${maestro.desktop.poll_parent_pid:true}"))
  private boolean shouldPollParentPid;

  @Value(("${maestro.desktop.app.pid}"))
  private int desktopAppPid;

  @Override
  public void onApplicationEvent(WebServerInitializedEvent event) {
    StartupTimingsCollection.getInstance().addTiming(StartupTimings.springServletInitialized);

    // This is the bound port, so with server.port set to 0 it is the port Tomcat picked, not 0.
    int applicationPort = event.getWebServer().getPort();
    logger.info("Loom web app started on port {}", applicationPort);

    if (desktopAppPort == 0) {
      logger.warn(
          "we appear to be running in Desktop mode, but no desktopAppPort was specified."
              + " This will result in the product failing to start up");
      return;
    }

    // The desktop side is given this backend's real port through the client config, together with
    // the pid and the polling choice.
    DesktopClientConfig clientConfig = new DesktopClientConfig(applicationPort);
    DesktopBackendManager desktopManager =
        new DesktopBackendManager(desktopAppPort, clientConfig, logger, desktopAppPid, shouldPollParentPid);
    desktopManager.start();
  }
}
