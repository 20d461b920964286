/*
 * Collects what a data cloud output needs to publish the CSV it wrote locally: the org instance,
 * the ingestion instance, the connection and user, the ingest connector and object, and the local
 * file path. All fields are mutable and start as null. The ingestion instance is filled in later
 * than the others, once a token has been obtained.
 */
package com.vallalor.loom.lang.api.publishmodel.dataCloud;

import com.vallalor.loom.lang.api.publishmodel.PublishToThirdPartyServerModel;

/**
 * What a data cloud output publishes: the CSV written locally, the ingest connector and object it
 * goes to, and the org, connection and user; the data cloud instance is set once the token is had.
 */
public class PublishToDataCloudModel extends PublishToThirdPartyServerModel {
    /**
     * The org instance, known before any token is obtained.
     */
    private String instanceUrl;
    /**
     * The data cloud instance; it stays null until set after the token is had, so ingest calls
     * must come after that.
     */
    private String ingestionApiInstanceUrl;
    private String connectionId;
    private String userName;
    /**
     * Becomes the job's source name and object, as used by the create job body.
     */
    private String connectorName;
    private String objectName;
    /**
     * Path of the CSV written locally, which is the file that gets uploaded.
     */
    private String localTempFilePath;

    public String getInstanceUrl() {
        return instanceUrl;
    }

    public void setInstanceUrl(String instanceUrl) {
        this.instanceUrl = instanceUrl;
    }

    public String getIngestionApiInstanceUrl() {
        return ingestionApiInstanceUrl;
    }

    public void setIngestionApiInstanceUrl(String ingestionApiInstanceUrl) {
        this.ingestionApiInstanceUrl = ingestionApiInstanceUrl;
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

    public String getConnectorName() {
        return connectorName;
    }

    public void setConnectorName(String connectorName) {
        this.connectorName = connectorName;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getLocalTempFilePath() {
        return localTempFilePath;
    }

    public void setLocalTempFilePath(String localTempFilePath) {
        this.localTempFilePath = localTempFilePath;
    }
}
