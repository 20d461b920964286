/*
 * Carries everything needed to publish an extract written by an output as a server datasource.
 * That covers the target project (by luid and name), the datasource name and description, the
 * local extract and TDS paths, what is known of an existing datasource, whether the server
 * supports the extract format, and whether the output appends. All values are fixed at
 * construction.
 */
package com.vallalor.loom.lang.api.publishmodel;

import java.util.Map;

/**
 * An extract (and its TDS) written by an output and published to a project of the server as a
 * datasource; the datasource info holds what is known of an existing datasource of that name.
 */
public class PublishExtractModel extends PublishModel {
    /**
     * Identifies the project by its luid, while projectName holds its display name.
     */
    private final String projectLuid;
    private final String projectName;
    private final String datasourceName;
    private final String datasourceDescription;
    /**
     * Local file paths of the written extract and its TDS, which are the files uploaded.
     */
    private final String extractFilePath;
    private final String tdsFilePath;
    /**
     * The map reference is kept and returned as given, so changes made by the caller show through
     * the getter.
     */
    private final Map<String, String> datasourceInfo;
    private final boolean hyperSupportedOnServer;
    /**
     * Read through outputIsAppend, which the toString also reports.
     */
    private final boolean isAppend;

    public PublishExtractModel(String projectLuid, String projectName, String datasourceName,
                               String datasourceDescription, String extractFilePath, String tdsFilePath,
                               Map<String, String> datasourceInfo, boolean hyperSupportedOnServer, boolean isAppend) {
        this.projectLuid = projectLuid;
        this.projectName = projectName;
        this.datasourceName = datasourceName;
        this.datasourceDescription = datasourceDescription;
        this.extractFilePath = extractFilePath;
        this.tdsFilePath = tdsFilePath;
        this.datasourceInfo = datasourceInfo;
        this.hyperSupportedOnServer = hyperSupportedOnServer;
        this.isAppend = isAppend;
    }

    public String getProjectLuid() {
        return projectLuid;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getDatasourceName() {
        return datasourceName;
    }

    public String getDatasourceDescription() {
        return datasourceDescription;
    }

    public String getExtractFilePath() {
        return extractFilePath;
    }

    public String getTdsFilePath() {
        return tdsFilePath;
    }

    public Map<String, String> getDatasourceInfo() {
        return datasourceInfo;
    }

    public boolean isHyperSupportedOnServer() {
        return hyperSupportedOnServer;
    }

    public boolean outputIsAppend() {
        return isAppend;
    }

    @Override
    public String toString() {
        // Reports only project, datasource and append; paths, description and datasource info are
        // left out.
        return "PublishExtractModel{project=" + projectName + ", datasource=" + datasourceName + ", append=" + isAppend + "}";
    }
}
