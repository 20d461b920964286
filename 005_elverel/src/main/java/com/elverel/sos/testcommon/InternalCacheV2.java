/*
 * Simulates a V2 cache in memory for tests. For each type it maps a site-qualified key to the path
 * of the stored file, without copying file contents. onPut records a path and onGet hands it back.
 * Injection reserves a randomly suffixed location under a temporary root made in onInit, so onInit
 * must run before any injection is prepared; completion then registers that location through put.
 * Every read and write of the map happens under one lock, while the in-progress hooks track
 * nothing and always report success.
 */
package com.elverel.sos.testcommon;

import com.google.common.base.Throwables;
import com.elverel.sos.core.SiteDeletionStorageResult;
import com.elverel.sos.interfaces.AbstractCacheV2;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.interfaces.SosItemIdentifier;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.RandomStringUtils;

// <summary>
/// Internal cache used for unit tests. Use for simulating V2 provider.
/// </summary>
public class InternalCacheV2 extends AbstractCacheV2 {

    /**
     * The outer key is the type and the inner key comes from resolve, so the type appears both as
     * the map key and inside the inner key.
     */
    private final Map<String, Map<String, TestDataItem>> m_data = new HashMap<>();
    private Path m_root;
    private final Object m_lock = new Object();
    
    /**
    /// Creates an instance of this type. 
     */ 
    public InternalCacheV2() {
        this("testv2");
    }

    /**
     * Creates an instance of this type with a name given.
     * @param name The name of the cache.
     */
    public InternalCacheV2(String name) {
        super(name);
    }

    @Override
    protected File onGet(ISosSiteContext siteContext, String type, String id) {
        // Both null checks return null for an unknown type or key, so a miss never throws.
        synchronized(m_lock) {
            Map<String, TestDataItem> forType = m_data.get(type);
            if (forType == null) {
                return null;
            }
            String key = resolve(siteContext, type, id);
            if (forType.get(key) == null) {
                return null;
            }
            return forType.get(key).m_path.toFile();
        }
    }

    @Override
    protected void onPut(ISosSiteContext siteContext, String type, String id, File src) {
        synchronized(m_lock) {
            Map<String, TestDataItem> forType = m_data.get(type);
            if (forType == null) {
                forType = new HashMap<>();
                m_data.put(type, forType);
            }
            String key = resolve(siteContext, type, id);
            // A second put for the same key replaces the earlier entry. Only the path of src is
            // kept, so moving or deleting that file later changes what onGet returns.
            forType.put(key, new TestDataItem(src.toPath(), type, new SosItemIdentifier(siteContext, id)));
        }
    }

    @Override
    protected File onPrepareInjection(ISosSiteContext siteContext, String type, String id) {
        String key = resolve(siteContext, type, id);

        // Each injection gets its own location under the root, made unique by a random suffix
        return m_root.resolve(key + RandomStringUtils.randomAlphanumeric(5)).toFile();
    }

    @Override
    protected File onCompleteInjection(ISosSiteContext siteContext, String type, String id, File injected) {
        // Going back through put means the injected file is tracked the same way a direct put
        // would track it.
        put(siteContext, type, id, injected);
        return injected;
    }

    @Override
    protected void onDelete(ISosSiteContext siteContext, String type, String id) {
        synchronized (m_lock) {
            Map<String, TestDataItem> forType = m_data.get(type);
            if (forType == null) {
                return;
            }
            String key = resolve(siteContext, type, id);
            forType.remove(key);
        }
    }

    @Override
    protected boolean onMarkInProgress(ISosSiteContext siteContext, String type, String id) {
        return true;
    }

    @Override
    protected void onClearInProgress(ISosSiteContext siteContext, String type, String id) { }

    @Override
    protected boolean onWaitForProgress(ISosSiteContext siteContext, String type, String id, long timeout, TimeUnit unit) throws InterruptedException {
        return true;
    }

    @Override
    protected void onWaitForProgress(ISosSiteContext siteContext, String type, String id) throws InterruptedException {
    }

    @Override
    protected void onInit() {
        try {
            m_root = Files.createTempDirectory(getName() + "Temporary") ;
        } catch (IOException e) {
            // Throwables.propagate rethrows the IOException wrapped in an unchecked exception, so
            // a failed temp directory creation aborts initialization.
            throw Throwables.propagate(e);
        }
    }

    @Override
    protected SiteDeletionStorageResult onDeleteSite(ISosSiteContext siteContext) {
        List<SiteDeletionStorageResult> results;
        synchronized(m_lock) {
            // Each type map is pruned inside the lock, and the per-type tallies are summed outside
            // it; for example, two types removing 2 and 3 items give a count of 5.
            results = m_data.values().stream()
                    .map(map -> removeFromTypeMap(map, siteContext))
                    .collect(Collectors.toList());
        }

        long size = results.stream().mapToLong(r -> r.getSize().get()).sum();
        int count = results.stream().mapToInt(r -> r.getCount().get()).sum();
        int errors = results.stream().mapToInt(r -> r.getErrors()).sum();
        return SiteDeletionStorageResult.builder().withSize(size).withCount(count).withErrors(errors).build();
    }

    private SiteDeletionStorageResult removeFromTypeMap(Map<String, TestDataItem> map, ISosSiteContext siteContext) {
        // Matching is by key prefix, because resolve puts the site luid first when present: luid
        // L, site id S, type t and id 7 give the key "L_S_t_7". The site context must carry a
        // luid, since get() on an empty Optional throws.
        List<String> siteItems = map.entrySet().stream()
                .filter(entry -> entry.getKey().startsWith(siteContext.getSiteLuid().get()))
                .map(entry -> entry.getKey())
                .collect(Collectors.toList());

        long size = 0;
        int count = 0;
        for(String item : siteItems) {
            // Keys are gathered before removal so the map is not changed while its stream is read.
            // The size is taken from the file still on disk.
            TestDataItem removed = map.remove(item);
            size += FileUtils.sizeOf(removed.m_path.toFile());
            ++count;
        }
        return SiteDeletionStorageResult.builder().withSize(size).withCount(count).build();
    }

    private String resolve(ISosSiteContext siteContext, String type, String id) {
        StringBuilder pathsb = new StringBuilder();
        // Parts are joined by underscores in the order luid, site id, type, id. A null context or
        // absent parts are skipped, which leaves just "type_id".
        if (siteContext != null && siteContext.getSiteLuid().isPresent()) {
            pathsb.append(siteContext.getSiteLuid().get() + "_");
        }
        if (siteContext != null && siteContext.getSiteId().isPresent()) {
            pathsb.append(siteContext.getSiteId().get() + "_");
        }
        pathsb.append(type + "_" + id);
        return pathsb.toString();
    }
}
