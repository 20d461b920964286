/*
 * An immutable entry for one dependency in a health report: name, status and time are plain
 * strings kept exactly as given, with no format imposed on status or time.
 */
package com.vallalor.loom.floweditor.resources.model.healthCheck;

/** A service the flow editor depends on, as the health check reports it: name, status, when checked. */
public class DependencyService {
    private final String name;
    private final String status;
    private final String time;

    public DependencyService(String name, String status, String time) {
        this.name = name;
        this.status = status;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }
}
