/*
 * The top-level health answer: the editor's own name, status and time, plus one DependencyService
 * per checked dependency. The constructor stores all four fields as given, so the dependency list
 * is shared with the caller and is null if null was passed.
 */
package com.vallalor.loom.floweditor.resources.model.healthCheck;

import java.util.List;

/** The flow editor's health: its name, status and check time, and its dependencies' health. */
public class FlowEditorHealthCheckResponse {
    private final String name;
    private final String status;
    private final String time;
    private final List<DependencyService> dependencies;

    public FlowEditorHealthCheckResponse(String name, String status, String time, List<DependencyService> dependencies) {
        this.name = name;
        this.status = status;
        this.time = time;
        this.dependencies = dependencies;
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

    public List<DependencyService> getDependencies() {
        return dependencies;
    }
}
