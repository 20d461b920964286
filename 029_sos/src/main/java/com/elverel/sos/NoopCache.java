/*
 * Cache that keeps nothing: lookups always miss, puts and deletes are ignored, and a retained
 * injection is cancelled rather than kept. onInit must run first, because it sets the scratch root
 * under the JVM temp directory that every injection and virtual-folder path resolves against.
 * Injection paths are only named, not created. Virtual folders are the one thing written to disk,
 * under root/vf/type/id, each build in its own random subfolder.
 */
package com.elverel.sos;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.elverel.instrumentation.Instrumented;
import com.elverel.sos.interfaces.AbstractCacheV2;
import com.elverel.sos.interfaces.ISosSiteContext;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.RandomStringUtils;
import org.springframework.stereotype.Component;

/**
 * NoopCache is the cache component of the SoS, whose behavior is to always thrash. It is intended to handle all
 * functional requirements of AbstractCacheV2. However it is the responsibility of the user of this class to make sure
 * any state change operations persist across restart.
 */
@Component
public class NoopCache extends AbstractCacheV2
{

    public NoopCache()
    {
        super(NAME);
    }

    @Override
    protected void onInit()
    {
        try
        {
            // The cache name plus ten random alphanumerics makes it unlikely that two instances in
            // one JVM share a root.
            m_root = Paths.get(System.getProperty("java.io.tmpdir")).resolve(getName() + RandomStringUtils.randomAlphanumeric(10));
            m_virtualFolderRoot = m_root.resolve(VIRTUAL_FOLDER);
            Files.createDirectories(m_virtualFolderRoot);
        }
        catch (IOException e)
        {
            // Failing to create the folders aborts initialisation unchecked.
            throw Throwables.propagate(e);
        }
    }

    @Override
    protected File onGet(ISosSiteContext siteContext, String type, String id)
    {
        // Always a miss, since nothing is ever stored.
        return null;
    }

    @Override
    protected void onPut(ISosSiteContext siteContext, String type, String id, File file)
    {
        // nothing to do
    }

    @Override
    protected void onDelete(ISosSiteContext siteContext, String type, String id)
    {
        // nothing to do
    }

    @Override
    protected File onPrepareInjection(ISosSiteContext siteContext, String type, String id)
    {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
        // Only a path is computed. The random suffix gives two injections of the same type and id
        // distinct paths, e.g. root/doc_42_ followed by ten random characters.
        return m_root.resolve(type + "_" + id + "_" + RandomStringUtils.randomAlphanumeric(10)).toFile();
    }

    @Override
    protected File onCompleteInjection(ISosSiteContext siteContext, String type, String id, File injected)
    {
        // The injected file is returned in place; no copy is kept.
        return injected;
    }

    @Override
    protected boolean onMarkInProgress(ISosSiteContext siteContext, String type, String id)
    {
        // Reports success without tracking anything, so the wait methods below return at once.
        return true;
    }

    @Override
    protected void onClearInProgress(ISosSiteContext siteContext, String type, String id)
    {
    }

    @Override
    protected boolean onWaitForProgress(ISosSiteContext siteContext, String type, String id, long duration, TimeUnit timeunit)
            throws InterruptedException
    {
        return true;
    }

    @Override
    protected void onWaitForProgress(ISosSiteContext siteContext, String type, String id) throws InterruptedException
    {
    }

    @Override
    protected void onRetainInjection(ISosSiteContext siteContext, String type, String id, File injected)
    {        
        m_logger.debug("cleanup inject {}/{} from {}",type,id,injected);
        // Keeping the file would mean caching it, which this class never does, so the inherited
        // cancel path disposes of it instead.
        onCancelInjection(siteContext, type, id, injected);
    }

    @Override
    @Instrumented("sos.cache.noop.constructVirtualFolder.{type}")
    protected File onGetVirtualFolderInjectionLocation(ISosSiteContext siteContext, String type, String id)
    {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");

        Path virtualFolderLocation = resolveVirtualFolder(siteContext, type, id);

        // A fresh random subfolder per build lets several instances of one virtual folder coexist
        // under type/id.
        return virtualFolderLocation.resolve(RandomStringUtils.randomAlphanumeric(10)).toFile();
    }

    @Override
    @Instrumented("sos.cache.fileSystem.onBuildVirtualFolder.{type}")
    protected void onBuildVirtualFolder(File location, Map<Path, File> fileList, boolean useLinks)
    {
        try
        {
            SosUtils.constructFolder(location, fileList, useLinks);
        } catch (IOException ex)
        {
            // The checked IOException is rethrown unchecked, naming the target location.
            throw new RuntimeException("failed on building virtual folder in location:" + location, ex);
        }
    }
    
    @Override
    @Instrumented("sos.cache.noop.deleteVirtualFolder.{type}")
    protected DeleteListResult onDeleteVirtualFolder(ISosSiteContext siteContext, String type, String id)
    {

        Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");

        Path folderPath = resolveVirtualFolder(siteContext, type, id);

        // Deletes the whole type/id folder, so every random instance built above goes at once, and
        // reports the counts.
        return SosUtils.countAndDeleteVirtualFolderInstances(folderPath.toFile(), "type: " + type + " id:" + id);
    }

    private Path resolveVirtualFolder(ISosSiteContext siteContext, String type, String id)
    {
        // siteContext is not used, so the path depends only on type and id.
        return m_virtualFolderRoot.resolve(type).resolve(id);
    }

    public static final String NAME = "noop";

    public static final String VIRTUAL_FOLDER = "vf";
    
    private Path m_root;
    
    private Path m_virtualFolderRoot;
}
