package com.vallalor.loom.dataserver;

import com.vallalor.loom.vizportal.GatewayAdapter;

import java.net.URL;

/** Local: the data server is reached through the gateway on this machine. */
public class LocalDataServerAdapter implements DataServerAdapter {
    private final GatewayAdapter gatewayAdapter;

    public LocalDataServerAdapter(GatewayAdapter gatewayAdapter) {
        this.gatewayAdapter = gatewayAdapter;
    }

    @Override
    public boolean shouldOverrideDataServerFromFlow() {
        return true;
    }

    @Override
    public URL getDataServerUrl() {
        return gatewayAdapter.findLocalGateway();
    }

    @Override
    public boolean shouldUseLocalDataServer() {
        return true;
    }
}
