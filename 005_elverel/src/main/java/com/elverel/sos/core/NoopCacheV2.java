/*
 * Stands in for a cache that stores nothing: lookups always miss, puts and deletes are ignored,
 * and in-progress checks report success at once. The only real work is on the local disk. onInit
 * must run first, because it creates a randomly named directory under the JVM temp dir, plus a
 * virtual-folder subtree inside it, that the other path-building methods resolve against.
 * Injection files and virtual folders are laid out by site luid, type and id, each with a random
 * suffix. Deleting a virtual folder removes the whole type/id directory at once.
 */
package com.elverel.sos.core;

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
public class NoopCacheV2 extends AbstractCacheV2 {

    public final static String NAME = "noopv2";
    public final static String VIRTUAL_FOLDER = "vf";


    /**
     * Null until onInit runs, so the path-building methods fail if they are called before
     * initialization.
     */
    private Path m_root;
    private Path m_virtualFolderRoot;

    public NoopCacheV2() {
        super(NAME);
    }

    @Override
    protected void onInit() {
        try {
            // With a temp dir of /tmp, the root becomes /tmp/<name> followed by 10 random
            // alphanumerics, so each initialization gets its own directory.
            m_root = Paths.get(System.getProperty("java.io.tmpdir")).resolve(getName() + RandomStringUtils.randomAlphanumeric(10));
            m_virtualFolderRoot = m_root.resolve(VIRTUAL_FOLDER);
            // Creates the root and its "vf" child together; an IOException is rethrown unchecked,
            // so initialization fails instead of leaving missing directories behind.
            Files.createDirectories(m_virtualFolderRoot);
        } catch(IOException uncheckedIOException) {
        	Throwables.throwIfUnchecked(uncheckedIOException);
        	throw new RuntimeException(uncheckedIOException);
        }		        
    }

    @Override
    protected File onGet(ISosSiteContext siteContext, String type, String id) {
        // Returning null means every lookup is a miss, so callers always fall back to their
        // source.
        return null;
    }

    /**
     * Stores nothing; the file handed in is not kept or moved here.
     */
    @Override
    protected void onPut(ISosSiteContext siteContext, String type, String id, File in) {
    }

    @Override
    protected void onDelete(ISosSiteContext siteContext, String type, String id) {
    }

    @Override
    protected File onPrepareInjection(ISosSiteContext siteContext, String type, String id) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
        // Requires a present site luid. For type "img" and id "42" this yields
        // <root>/<luid>/img_42_ plus 10 random characters, so repeated injections of one item get
        // distinct names; no directory is created here.
        return m_root.resolve(siteContext.getSiteLuid().get()).resolve(type + '_' + id + '_' + RandomStringUtils.randomAlphanumeric(10)).toFile();
    }

    @Override
    protected File onCompleteInjection(ISosSiteContext siteContext, String type, String id, File injected) {
        return injected;
    }

    @Override
    protected boolean onMarkInProgress(ISosSiteContext siteContext, String type, String id) {
        // Always claims the in-progress mark, so no caller ever waits on another.
        return true;
    }

    @Override
    protected void onClearInProgress(ISosSiteContext siteContext, String type, String id) {
    }

    @Override
    protected boolean onWaitForProgress(ISosSiteContext siteContext, String type, String id, long timeout, TimeUnit unit) throws InterruptedException {
        // Returns true immediately without waiting, since nothing is ever marked in progress.
        return true;
    }

    @Override
    protected void onWaitForProgress(ISosSiteContext siteContext, String type, String id) throws InterruptedException {
    }

    @Override
    protected void onRetainInjection(ISosSiteContext siteContext, String type, String id, File injected) {
        m_logger.debug("cleanup inject {}/{} from {}", type, id, injected);
        // Retaining is routed to cancellation, so an injected file is never kept as a cache entry.
        onCancelInjection(siteContext, type, id, injected);
    }

    @Instrumented("sos.cache.noopv2.constructVirtualFolder.{type}")
    @Override
    protected File onGetVirtualFolderInjectionLocation(ISosSiteContext siteContext, String type, String id) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
        // Each call appends a fresh random name under vf/<luid>/<type>/<id>, so several builds of
        // the same item sit side by side.
        Path location = resolveVirtualFolder(siteContext, type, id)
                .resolve(RandomStringUtils.randomAlphanumeric(10));

        return location.toFile();
    }

    @Instrumented("sos.cache.noopv2.onBuildVirtualFolder.{type}")
    @Override
    protected void onBuildVirtualFolder(File location, Map<Path, File> fileList, boolean useLinks) {
        try {
            SosUtils.constructFolder(location, fileList, useLinks);
        } catch (IOException ex) {
            throw new RuntimeException("failed on building virtual folder in location:" + location, ex);
        }
    }

    @Instrumented("sos.cache.noopv2.deleteVirtualFolder.{type}")
    @Override
    protected DeleteListResult onDeleteVirtualFolder(ISosSiteContext siteContext, String type, String id) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");

        // Targets the type/id directory itself, so every random-named instance beneath it is
        // counted and removed in one call.
        Path folderPath = resolveVirtualFolder(siteContext, type, id);
        return SosUtils.countAndDeleteVirtualFolderInstances(folderPath.toFile(), "type: " + type + " id:" + id);
    }

    private Path resolveVirtualFolder(ISosSiteContext siteContext, String type, String id){
        // Layout order is site luid, then type, then id; the site luid must be present.
        return m_virtualFolderRoot.resolve(siteContext.getSiteLuid().get()).resolve(type).resolve(id);
    }

}
