package com.elverel.sos;

import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.interfaces.ISupportsStreamForList;
import com.elverel.sos.interfaces.ListResultStreamV2;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Provider that supports streaming list results and can optionally use local temporary working destinations.
 **/
public class RemoteProvider extends AbstractProvider implements ISupportsStreamForList {
    /**
     * When true, working destinations are local temporary paths instead of whatever the base
     * provider gives.
     */
    private boolean m_supportsLocalWorking;
    private int m_listCallCount;

    /**
     * Create a new provider with a default name of "remote".
     */
    public RemoteProvider() {
        super("remote");
    }

    /**
     * Create a new provider with a specific name.
     *
     * @param name The name of this provider.
     */
    public RemoteProvider(String name) {
        super(name);
    }

    public RemoteProvider(String name, boolean supportsLocalWorking) {
        super(name);
        m_supportsLocalWorking = supportsLocalWorking;
    }

    @Override
    public File onGetWorkingDest(ISosSiteContext siteContext, String type, String id, boolean isFolder) {
        if (m_supportsLocalWorking) {
            // The temporary name uses a fixed "RemoteProvider" prefix.
            return createTemporaryPath(isFolder, "RemoteProvider").toFile();
        }

        return super.onGetWorkingDest(siteContext, type, id, isFolder);
    }

    @Override
    protected ListResultStreamV2 onList(String type) {
        // Counted on every call, before listing, so getListCallCount also counts calls where
        // listing throws.
        m_listCallCount += 1;
        // Wraps the base provider's list results in a parallel stream. The item order of the
        // stream is not guaranteed.
        return new ListResultStreamV2(super.list(type, null).getItems().parallelStream(), new AtomicInteger(0));
    }

    /**
     * Get the number of times list was called on this provider.
     * @return The number of times list was called on this provider.
     */
    public int getListCallCount() {
        return m_listCallCount;
    }
}
