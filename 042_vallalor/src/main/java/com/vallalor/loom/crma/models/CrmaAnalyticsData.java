/*
 * Carries the details a CRM analytics output names, filled one by one through setters, so any of
 * them stays null until its setter runs; isExistingDataset of the integration service takes the
 * whole object.
 */
package com.vallalor.loom.crma.models;

import com.vallalor.loom.common.FlowEditSession;

/**
 * What a CRM analytics output names: the server, dataset, user and connection, with a token when
 * one is at hand.
 */
public class CrmaAnalyticsData {
    private String instanceUrl;
    private String dataSetName;
    private String userName;
    private String connectionId;
    /**
     * Null until setAccessToken is called; nothing here derives it from the connection id or the
     * user name.
     */
    private String accessToken;
    /**
     * Kept with the connection details so that one object carries everything a call such as
     * isExistingDataset receives.
     */
    private FlowEditSession flowEditSession;

    public String getInstanceUrl() {
        return instanceUrl;
    }

    public void setInstanceUrl(String instanceUrl) {
        this.instanceUrl = instanceUrl;
    }

    public String getDataSetName() {
        return dataSetName;
    }

    public void setDataSetName(String dataSetName) {
        this.dataSetName = dataSetName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public FlowEditSession getFlowEditSession() {
        return flowEditSession;
    }

    public void setFlowEditSession(FlowEditSession flowEditSession) {
        this.flowEditSession = flowEditSession;
    }
}
