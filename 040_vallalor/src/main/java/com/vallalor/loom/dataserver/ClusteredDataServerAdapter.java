package com.vallalor.loom.dataserver;

import com.vallalor.loom.vizportal.GatewayAdapter;

import java.net.URL;

/** Clustered: the data server is reached through any gateway that service discovery finds. */
public class ClusteredDataServerAdapter implements DataServerAdapter {
    private final GatewayAdapter gatewayAdapter;

    public ClusteredDataServerAdapter(GatewayAdapter gatewayAdapter) {
        this.gatewayAdapter = gatewayAdapter;
    }

    @Override
    public boolean shouldOverrideDataServerFromFlow() {
        return true;
    }

    @Override
    public URL getDataServerUrl() {
        return gatewayAdapter.findAnyGateway();
    }

    @Override
    public boolean shouldUseLocalDataServer() {
        return false;
    }
}
