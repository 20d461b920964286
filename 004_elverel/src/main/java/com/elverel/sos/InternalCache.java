/*
 * Keeps only a File reference per type and key in memory, under a single lock, while the data
 * stays on disk. Injection first names a unique path under a temporary root that onInit creates,
 * and completing the injection registers that file through the inherited put. Progress marking and
 * waiting report success at once.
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

/**
 * Cache implementation that does not actually store the data, just names of where the data is stored.
 */
public class InternalCache extends AbstractCacheV2 {
    /**
     * Outer key is the type, inner key the cache key; inner maps are created on first put and are
     * kept even when they become empty.
     */
    private final Map<String, Map<String,File>> m_data;
    /**
     * Null until onInit runs, so onInit must precede onPrepareInjection.
     */
    private Path m_root;
    private final Object m_lock;

    public InternalCache() {
        this("test");
    }

    public InternalCache(String cacheName) {
        super(cacheName);
        m_data = new HashMap<>();
        m_lock = new Object();
    }

    @Override
    protected File onGet(ISosSiteContext siteContext, String type, String key) {
        synchronized (m_lock) {
            Map<String,File> forType = m_data.get(type);
            // An unknown type yields null, the same as a missing key.
            if (forType == null)
                return null;
            return forType.get(key);
        }
    }

    @Override
    protected void onPut(ISosSiteContext siteContext, String type, String key, File value) {
        synchronized (m_lock) {
            Map<String,File> forType = m_data.get(type);
            if (forType == null) {
                forType = new HashMap<>();
                m_data.put(type, forType);
            }
            forType.put(key, value);
        }
    }

    @Override
    protected File onPrepareInjection(ISosSiteContext siteContext, String type, String key) {
        // Only builds a path: type wb and key k1 give wb_k1_ plus ten random letters or digits
        // under the root, so repeated injections of one key get distinct names.
        return m_root.resolve(type+"_"+key+"_"+ RandomStringUtils.randomAlphanumeric(10)).toFile();
    }

    @Override
    protected File onCompleteInjection(ISosSiteContext siteContext, String type, String key, File data) {
        // Registers the given file through the inherited put and hands back the same File.
        put(siteContext, type, key, data);
        return data;
    }

    @Override
    protected void onDelete(ISosSiteContext siteContext, String type, String key) {
        synchronized (m_lock) {
            Map<String,File> forType = m_data.get(type);
            if (forType == null)
                return;
            forType.remove(key);
        }
    }


    @Override
    protected boolean onMarkInProgress(ISosSiteContext siteContext, String type, String key) {
        // No in-progress tracking: marking always succeeds and both waits below return
        // immediately.
        return true;
    }

    @Override
    protected void onClearInProgress(ISosSiteContext siteContext, String type, String key) {

    }

    @Override
    protected boolean onWaitForProgress(ISosSiteContext siteContext, String type, String key, long timeout, TimeUnit timeunit) throws InterruptedException {
        return true;
    }

    @Override
    protected void onWaitForProgress(ISosSiteContext siteContext, String type, String key) throws InterruptedException {

    }

    @Override
    protected void onInit() {
        try {
            // The directory name starts with the cache name plus "Temporary"; an IOException is
            // rethrown unchecked.
            m_root = Files.createTempDirectory(getName() + "Temporary");
        } catch (IOException ex) {
            throw Throwables.propagate(ex);
        }
    }
}
