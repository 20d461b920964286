/*
 * Provider named "remote" by default that can hand out a temporary working destination instead of
 * the base class's and that counts its list calls. onList delegates to the base list and wraps the
 * items as a parallel stream.
 */
package com.elverel.sos;

import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.interfaces.ISupportsStreamForList;
import com.elverel.sos.interfaces.ListResultStreamV2;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class RemoteProvider extends AbstractProvider implements ISupportsStreamForList
{
    public RemoteProvider()
    {
        super("remote");
    }

    public RemoteProvider(String name)
    {
        super(name);
    }

    /**
     * The other constructors leave m_supportsLocalWorking false, so only this one enables
     * temporary working destinations.
     */
    public RemoteProvider(String name, boolean supportsLocalWorking)
    {
        super(name);
        m_supportsLocalWorking = supportsLocalWorking;
    }

    @Override
    public File onGetWorkingDest(ISosSiteContext siteContext, String type, String id, boolean createFolders)
    {
        if(m_supportsLocalWorking)
        {
            // siteContext, type and id are not used on this path; every call asks for a temporary
            // path labelled "RemoteProvider".
            return createTemporaryPath(createFolders, "RemoteProvider").toFile();
        }
        return super.onGetWorkingDest(siteContext, type, id, createFolders);
    }

    protected ListResultStreamV2 onList(String type)
    {
        // Incremented once per onList call and read back through getListCallCount.
        m_listCallCount += 1;
        // Lists with a null second argument and starts the stream's counter at 0.
        return new ListResultStreamV2(super.list(type, null).getItems().parallelStream(), new AtomicInteger(0));
    }

    public int getListCallCount()
    {
        return m_listCallCount;
    }
    private int m_listCallCount;
    private boolean m_supportsLocalWorking;
}
