/*
 * Keeps an in-memory cache that maps a type, then an id, to a File, with every read and write
 * guarded by one lock. Entries hold File references, so the cache stores no content of its own.
 * Injection targets are unique names under a temporary directory made in onInit, and completing an
 * injection registers the file through put. The progress-tracking hooks do nothing and always
 * report success.
 */
package com.elverel.sos;

import com.google.common.base.Throwables;
import com.elverel.sos.interfaces.AbstractCacheV2;
import com.elverel.sos.interfaces.ISosSiteContext;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.RandomStringUtils;

public class InternalCache extends AbstractCacheV2 {
    /**
     * Two-level map of type to id to File, where a type's inner map is created on its first put.
     */
    private final Map<String, Map<String, File>> m_data = new HashMap<>();
    private Path m_root;
    private final Object m_lock = new Object();

    public InternalCache() {
        // Without a name, the cache is named "test", which also prefixes its temporary directory.
        this("test");
    }

    public InternalCache(final String name) {
        super(name);
    }

    @Override
    protected File onGet(final ISosSiteContext siteContext, final String type, final String id) {
        synchronized (m_lock) {
            final Map<String, File> forType = m_data.get(type);
            if (forType == null) {
                return null;
            }

            return forType.get(id);
        }
    }

    @Override
    protected void onPut(final ISosSiteContext siteContext, final String type, final String id, final File src) {
        synchronized (m_lock) {
            Map<String, File> forType = m_data.get(type);
            if (forType == null) {
                forType = new HashMap<>();
                m_data.put(type, forType);
            }

            forType.put(id, src);
        }
    }

    @Override
    protected File onPrepareInjection(final ISosSiteContext siteContext, final String type, final String id)
    {
        // For type "doc" and id "7" this gives doc_7_ followed by 10 random alphanumerics under
        // the temporary root, which is only set after onInit; the file is not created.
        return m_root.resolve(type + "_"+id+ "_" + RandomStringUtils.randomAlphanumeric(10)).toFile();
    }

    @Override
    protected File onCompleteInjection(ISosSiteContext siteContext, String type, String id, File injected)
    {
        // The injected file itself becomes the cached entry and is returned unchanged.
        put(siteContext,type, id, injected);
        
        return injected;
    }

    @Override
    protected void onDelete(final ISosSiteContext siteContext, final String type, final String id) {
        synchronized (m_lock) {
            final Map<String, File> forType = m_data.get(type);
            if (forType == null) {
                return;
            }

            // Removing an unknown type or id does nothing, and an emptied inner map is kept.
            forType.remove(id);
        }

    }

    @Override
    protected boolean onMarkInProgress(final ISosSiteContext siteContext, final String type, final String id) {
        //No-op
        return true;
    }

    @Override
    protected void onClearInProgress(final ISosSiteContext siteContext, final String type, final String id) {
        //No-op
    }

    @Override
    protected boolean onWaitForProgress(final ISosSiteContext siteContext, final String type, final String id, final long timeout, final TimeUnit unit) throws InterruptedException {
        //No-op
        return true;
    }

    @Override
    protected void onWaitForProgress(final ISosSiteContext siteContext, final String type, final String id) throws InterruptedException {
        //No-op
    }

    @Override
    protected void onInit() {
        try {
            // The directory name starts with the cache name plus "Temporary", and an IOException
            // is rethrown unchecked.
            m_root = Files.createTempDirectory(getName() + "Temporary");
        } catch (final IOException e) {
            throw Throwables.propagate(e);
        }
    }
}
