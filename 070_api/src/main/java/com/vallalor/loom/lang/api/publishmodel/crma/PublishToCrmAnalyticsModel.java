/*
 * Collects what a CRM analytics output needs to publish the CSV it wrote locally: the server
 * instance, the connection and user, an access token when one is at hand, the target dataset and
 * app, and the local file path. Every field is a mutable property that starts as null until its
 * setter is called.
 */
package com.vallalor.loom.lang.api.publishmodel.crma;

import com.vallalor.loom.lang.api.publishmodel.PublishToThirdPartyServerModel;

/**
 * What a CRM analytics output publishes: the CSV written locally, the dataset and app it goes to,
 * and the server, connection and user (with a token when one is at hand).
 */
public class PublishToCrmAnalyticsModel extends PublishToThirdPartyServerModel {
    /**
     * Base address of the server instance the calls go to.
     */
    private String instanceUrl;
    private String connectionId;
    private String userName;
    /**
     * May stay null when no token is at hand; nothing here sets it from the other fields.
     */
    private String accessToken;
    private String datasetName;
    private String appName;
    /**
     * Path of the CSV the output wrote locally, which is the file that gets uploaded.
     */
    private String localTempFilePath;

    public String getInstanceUrl() {
        return instanceUrl;
    }

    public void setInstanceUrl(String instanceUrl) {
        this.instanceUrl = instanceUrl;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getDatasetName() {
        return datasetName;
    }

    public void setDatasetName(String datasetName) {
        this.datasetName = datasetName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getLocalTempFilePath() {
        return localTempFilePath;
    }

    public void setLocalTempFilePath(String localTempFilePath) {
        this.localTempFilePath = localTempFilePath;
    }
}
