/*
 * Carries the back end's bound port to the desktop app; toJson writes it as one JSON object, e.g.
 * port 8080 gives {"port":8080}.
 */
package com.vallalor.loom.rest.desktop;

/** What the desktop app needs to reach this back end: the port the web server bound. */
public class DesktopClientConfig {
  private final int port;

  public DesktopClientConfig(int port) {
    this.port = port;
  }

  public int getPort() {
    return port;
  }

  /** One line of JSON, as sent to the desktop app. */
  public String toJson() {
    return "{\"port\":" + port + "}";
  }
}
