package com.vallalor.loom.vizportal.restApi.v33;

/** The server's answer to the REST API's server info call: its product and REST API versions. */
public class ServerInfo {

    private final String productVersion;

    private final String restApiVersion;

    public ServerInfo(String productVersion, String restApiVersion) {
        this.productVersion = productVersion;
        this.restApiVersion = restApiVersion;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public String getRestApiVersion() {
        return restApiVersion;
    }
}
