package com.vallalor.loom.dataserver;

import java.net.URL;

/**
 * Where the flows' published data source connections (sqlproxy) find the data server, as the
 * discovery mode ({@code maestro.dataserver_discovery.mode}) says.
 */
public interface DataServerAdapter {
    /** True when the data server found here replaces the host the flow's connections name. */
    boolean shouldOverrideDataServerFromFlow();

    /** The data server to use; null when the flows' own hosts stand. */
    URL getDataServerUrl();

    /** True when the data server is the one on this machine. */
    boolean shouldUseLocalDataServer();
}
