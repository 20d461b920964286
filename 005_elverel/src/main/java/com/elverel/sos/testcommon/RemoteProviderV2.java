/*
 * Test provider built on `TestAbstractProviderV2` that can optionally hand out a local temporary
 * working destination. Deleting a site removes every entry in the inherited `m_data` map whose key
 * starts with the site's luid, and reports the total size and count removed.
 */
package com.elverel.sos.testcommon;

import com.elverel.sos.core.SiteDeletionStorageResult;
import com.elverel.sos.interfaces.ISosSiteContext;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

public class RemoteProviderV2 extends TestAbstractProviderV2 {
    /**
     * False unless the three-argument constructor sets it; then working destinations come from the
     * superclass.
     */
    private boolean m_supportsLocalWorking;

    public RemoteProviderV2() {
        super("remotev2");
    }

    public RemoteProviderV2(String name) {
        super(name);
    }

    public RemoteProviderV2(String name, boolean supportsLocalWorking) {
        super(name);
        m_supportsLocalWorking = supportsLocalWorking;
    }

    @Override
    public File onGetWorkingDest(ISosSiteContext siteContext, String type, String id, boolean isFolder) {
        if (m_supportsLocalWorking) {
            // Gives a fresh temporary file or folder, depending on `isFolder`, that ignores `type`
            // and `id`.
            return createTemporaryPath(isFolder, "RemoteProviderV2").toFile();
        } else {
            return super.onGetWorkingDest(siteContext, type, id, isFolder);
        }
    }

    @Override
    protected SiteDeletionStorageResult onDeleteSite(ISosSiteContext siteContext) {
        // Matching keys are copied into a list first, so the removals below do not change the map
        // while the stream is still reading it.
        List<String> siteItems = m_data.entrySet().stream().filter(entry -> entry.getKey().startsWith(siteContext.getSiteLuid().get())).map(entry -> entry.getKey()).collect(Collectors.toList());
        long size = 0;
        int count = 0;
        for (String item : siteItems) {
            TestDataItem removed = m_data.remove(item);
            // Totals are accumulated per removed item, e.g. two matching entries of 10 and 5 bytes
            // give size 15 and count 2; no match gives 0 and 0.
            size += sizeOf(removed.m_path);
            ++count;
        }
        return SiteDeletionStorageResult.builder().withSize(size).withCount(count).build();
    }
}
