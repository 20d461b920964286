/*
 * Throwaway cache that stores nothing. Reads always miss, puts and deletes do nothing, and
 * in-progress marking always succeeds without waiting. Injections get a random path under a root
 * directory that `onInit` creates once per instance under the JVM temp directory, and completing
 * one returns that same file unmoved. Retaining an injection cancels it instead of keeping it.
 * Virtual folders are built in random children of `root/vf/type/id`.
 */
package com.elverel.sos.testcommon;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.elverel.instrumentation.Instrumented;
import com.elverel.sos.DeleteListResult;
import com.elverel.sos.SosUtils;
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

@Component
public class TempCacheV2 extends AbstractCacheV2 {
    public static final String NAME = "tempv2";
    public static final String VIRTUAL_FOLDER = "vf";
    /**
     * Set only in `onInit`; it stays null until then, so path-producing methods need
     * initialisation first.
     */
    private Path m_root;
    private Path m_virtualFolderRoot;

    public TempCacheV2() {
        super(NAME);
    }

    @Override
    protected void onInit() {
        try {
            // The cache name plus ten random alphanumeric characters gives each instance its own
            // root, e.g. "tempv2" followed by ten random characters.
            m_root = Paths.get(System.getProperty("java.io.tmpdir")).resolve(getName() + RandomStringUtils.randomAlphanumeric(10));
            m_virtualFolderRoot = m_root.resolve(VIRTUAL_FOLDER);
            // Creating the virtual-folder directory also creates `m_root` as its parent.
            Files.createDirectories(m_virtualFolderRoot);
        } catch (final IOException e) {
            throw Throwables.propagate(e);
        }
    }

    @Override
    protected File onGet(ISosSiteContext siteContext, String type, String id) {
        // Always a miss, so callers must produce the content themselves.
        return null;
    }

    @Override
    protected void onPut(ISosSiteContext siteContext, String type, String id, File in) {
        // no-op
    }

    @Override
    protected void onDelete(ISosSiteContext siteContext, String type, String id) {
        // no-op
    }

    @Override
    protected File onPrepareInjection(ISosSiteContext siteContext, String type, String id) {
        // Both checks throw `IllegalArgumentException` for a null or empty argument.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
        // The path is only computed, not created; the random suffix keeps repeated injections of
        // one type/id apart.
        return m_root.resolve(type + "_" + id + "_" + RandomStringUtils.randomAlphanumeric(10)).toFile();
    }

    @Override
    protected File onCompleteInjection(ISosSiteContext siteContext, String type, String id, File injected) {
        // No move happens: the caller keeps using the staging path it was given.
        return injected;
    }

    @Override
    protected boolean onMarkInProgress(ISosSiteContext siteContext, String type, String id) {
        // Nothing is recorded, so concurrent callers for the same type/id all get true and all
        // proceed.
        return true;
    }

    @Override
    protected void onClearInProgress(ISosSiteContext siteContext, String type, String id) {

    }

    @Override
    protected boolean onWaitForProgress(ISosSiteContext siteContext, String type, String id, long timeout,
        TimeUnit unit)
        throws InterruptedException {
        return true;
    }

    @Override
    protected void onWaitForProgress(ISosSiteContext siteContext, String type, String id)
            throws InterruptedException {}

    @Override
    protected void onRetainInjection(ISosSiteContext siteContext, String type, String id, File injected) {
        // we must cleanup the injection and move on
        m_logger.debug("cleanup inject {}/{} from {}", type, id, injected);
        // Delegates to the inherited cancel step, so nothing injected is kept in this cache.
        onCancelInjection(siteContext, type, id, injected);
    }

    @Override
    @Instrumented("sos.cache.noop.constructVirtualFolder.{type}")
    protected File onGetVirtualFolderInjectionLocation(ISosSiteContext siteContext, String type, String id) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
        // Each call returns a new random child of `vf/type/id`, so built instances do not
        // overwrite one another.
        return resolveVirtualFolder(siteContext, type, id).resolve(RandomStringUtils.randomAlphanumeric(10)).toFile();
    }

    @Override
    @Instrumented("sos.cache.fileSystem.onBuildVirtualFolder.{type}")
    protected void onBuildVirtualFolder(File location, Map<Path, File> fileList, boolean useLinks) {
        try {
            SosUtils.constructFolder(location, fileList, useLinks);
        } catch (final IOException ex) {
            throw new RuntimeException("failed on building virtual folder in location:" + location, ex);
        }
    }

    @Override
    @Instrumented("sos.cache.noop.deleteVirtualFolder.{type}")
    protected DeleteListResult onDeleteVirtualFolder(ISosSiteContext siteContext, String type, String id) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
        final Path folderPath = resolveVirtualFolder(siteContext, type, id);
        // Works on the `vf/type/id` parent, which covers every random instance made for that pair.
        return SosUtils.countAndDeleteVirtualFolderInstances(folderPath.toFile(), "type: " + type + " id:" + id);
    }

    private Path resolveVirtualFolder(final ISosSiteContext siteContext, final String type, final String id) {
        // Layout is `<root>/vf/<type>/<id>`; `type` and `id` are used as path segments unchanged.
        return m_virtualFolderRoot.resolve(type).resolve(id);
    }
}
