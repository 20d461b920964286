/*
 * Root of the XML body a v33 call answers with, read through JAXB; the children come in the order
 * server info, flow, flows, error.
 */
package com.vallalor.maestro.vizportal.restApi.v33;

import com.vallalor.loom.vizportal.restApi.v33.ServerInfo;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * The answer of a REST API 3.3 call: the server info, the flow published or the flows asked for, or
 * the error of a failed call.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"serverInfo", "flow", "flows", "error"})
@XmlRootElement(name = "tsResponse")
public class TsResponse {

    // Only error has a setter; the other three are set by unmarshalling alone, and each stays null
    // when the answer lacks its element.
    protected ServerInfo serverInfo;
    protected FlowType flow;
    protected FlowListType flows;
    protected ErrorType error;

    public FlowType getFlow() {
        return flow;
    }

    public FlowListType getFlows() {
        return flows;
    }

    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    public ErrorType getError() {
        return error;
    }

    public void setError(ErrorType value) {
        this.error = value;
    }
}
