package com.vallalor.loom.dataserver;

import java.net.URL;

/** Discovery off: the flows' connections keep the data server they name. */
public class NoopDataServerAdapter implements DataServerAdapter {
    @Override
    public boolean shouldOverrideDataServerFromFlow() {
        return false;
    }

    @Override
    public URL getDataServerUrl() {
        return null;
    }

    @Override
    public boolean shouldUseLocalDataServer() {
        return false;
    }
}
