/*
 * An XML binding for one published connection. The credentials are the only child element, as the
 * propOrder says, and every other value is an attribute. Unset fields stay null and are left out.
 * Getters and setters only read and store the fields.
 */
package com.vallalor.loom.vizportal.restApi.v33;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

/**
 * One connection of a published flow: its id, server address and port, the credentials to embed
 * and, for workload identity federation, the database class, auth mode and service account.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "connectionType", propOrder = {"connectionCredentials"})
public class ConnectionType {

    // It has no attribute annotation, so with field access it is written as a child element named
    // connectionCredentials; a null value leaves that element out.
    protected ConnectionCredentialsType connectionCredentials;
    @XmlAttribute(name = "id")
    protected String id;
    @XmlAttribute(name = "serverAddress")
    protected String serverAddress;
    // BigInteger matches an XML integer; an int port can be turned into one with
    // BigInteger.valueOf.
    @XmlAttribute(name = "serverPort")
    protected BigInteger serverPort;
    @XmlAttribute(name = "dbClass")
    protected String dbClass;
    @XmlAttribute(name = "workgroupAuthMode")
    protected String workgroupAuthMode;
    @XmlAttribute(name = "authFederationServiceAccount")
    protected String authFederationServiceAccount;

    public ConnectionCredentialsType getConnectionCredentials() {
        return connectionCredentials;
    }

    public void setConnectionCredentials(ConnectionCredentialsType value) {
        this.connectionCredentials = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String value) {
        this.serverAddress = value;
    }

    public BigInteger getServerPort() {
        return serverPort;
    }

    public void setServerPort(BigInteger value) {
        this.serverPort = value;
    }

    public String getDbClass() {
        return dbClass;
    }

    public void setDbClass(String value) {
        this.dbClass = value;
    }

    public String getWorkgroupAuthMode() {
        return workgroupAuthMode;
    }

    public void setWorkgroupAuthMode(String value) {
        this.workgroupAuthMode = value;
    }

    public String getAuthFederationServiceAccount() {
        return authFederationServiceAccount;
    }

    public void setAuthFederationServiceAccount(String value) {
        this.authFederationServiceAccount = value;
    }
}
