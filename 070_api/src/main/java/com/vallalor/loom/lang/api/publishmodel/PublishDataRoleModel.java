/*
 * Names a data role and the server project it is published to. Both are fixed at construction and
 * read through getters.
 */
package com.vallalor.loom.lang.api.publishmodel;

/**
 * A data role published from an output to a project of the server.
 */
public class PublishDataRoleModel extends PublishModel {
    /**
     * Project is named, not identified by a luid, unlike the extract model.
     */
    private final String projectName;
    private final String dataRoleName;

    public PublishDataRoleModel(String projectName, String dataRoleName) {
        this.projectName = projectName;
        this.dataRoleName = dataRoleName;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getDataRoleName() {
        return dataRoleName;
    }
}
