/*
 * A Spring-registered cache that stores nothing: lookups return no file, put and delete do
 * nothing, and in-progress marking and waiting succeed at once. Its only filesystem use is a
 * randomly named directory under the system temp dir, created in onInit. Injection paths are
 * handed out beneath it, and virtual folders are built and deleted under its "vf" subfolder, keyed
 * by site luid, type and id. onInit must run before the path methods, since they all read m_root.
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
    /**
     * Passed to the base constructor; the temp root directory name is built from the cache name.
     */
    public static final String NAME = "noopv2";
    public static final String VIRTUAL_FOLDER = "vf";

    /**
     * Both roots are unset until onInit runs.
     */
    private Path m_root;
    private Path m_virtualFolderRoot;

    public NoopCacheV2() {
        super(NAME);
    }

    @Override
    protected void onInit() {
        try {
            // The cache name plus ten random alphanumeric characters gives each instance its own
            // directory, for example "noopv2" followed by ten random characters under
            // java.io.tmpdir.
            m_root = Paths.get(System.getProperty("java.io.tmpdir")).resolve(this.getName() + RandomStringUtils.randomAlphanumeric(10));
            m_virtualFolderRoot = m_root.resolve(VIRTUAL_FOLDER);
            // Creating the "vf" subfolder also creates m_root, its parent.
            Files.createDirectories(m_virtualFolderRoot);
        } catch (IOException e) {
            Throwables.throwIfUnchecked(e);
            throw new RuntimeException(e);
        }
    }

    @Override
    protected File onGet(ISosSiteContext context, String typename, String distinguishingid) {
        // Nothing is stored, so no file is ever found.
        return null;
    }

    @Override
    protected void onPut(ISosSiteContext context, String typename, String distinguishingid, File srcfile) {
    }

    @Override
    protected void onDelete(ISosSiteContext context, String typename, String distinguishingid) {
    }

    @Override
    protected File onPrepareInjection(ISosSiteContext context, String typename, String distinguishingid) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(typename), "type is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(distinguishingid), "id is null or empty");
        // Only a path is built here; no file or directory is created. getSiteLuid().get() needs
        // the luid to be present. For example, type "img" and id "42" give <root>/<luid>/img_42_
        // followed by ten random characters.
        Path tmpPath = m_root.resolve(context.getSiteLuid().get()).resolve(typename + "_" + distinguishingid + "_" + RandomStringUtils.randomAlphanumeric(10));
        return tmpPath.toFile();
    }

    @Override
    protected File onCompleteInjection(ISosSiteContext context, String typename, String distinguishingid, File injection) {
        // The prepared file is returned unchanged, because there is no cache location to move it
        // into.
        return injection;
    }
    
    @Override
    protected boolean onMarkInProgress(ISosSiteContext context, String typename, String distinguishingid) {
        // No in-progress state is tracked, so marking always reports success.
        return true;
    }
    
    @Override
    protected void onClearInProgress(ISosSiteContext context, String typename, String distinguishingid) {
        // Noop cache is always in progress completed so nothing to clear.
    }

    @Override
    protected boolean onWaitForProgress(ISosSiteContext context, String typename, String distinguishingid, long time, TimeUnit unit) throws InterruptedException {
        // There is never work in progress, so the wait returns true at once.
        return true;
    }

    @Override
    protected void onWaitForProgress(ISosSiteContext context, String typename, String distinguishingid) throws InterruptedException {
    }
    
    @Override
    protected void onRetainInjection(ISosSiteContext context, String typename, String distinguishingid, File injection) {
        m_logger.debug("cleanup inject {}/{} from {}", typename, distinguishingid, injection);
        // Nothing is kept, so retaining an injection is handled the same way as cancelling it.
        onCancelInjection(context, typename, distinguishingid, injection);
    }
    
    @Instrumented("sos.cache.noopv2.constructVirtualFolder.{type}")
    @Override
    protected File onGetVirtualFolderInjectionLocation(ISosSiteContext context, String typename, String distinguishingid) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(typename), "type is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(distinguishingid), "id is null or empty");
        // Each call adds a fresh random leaf under the site/type/id folder, so several instances
        // can coexist. onDeleteVirtualFolder counts and removes them together.
        return this.resolveVirtualFolder(context, typename, distinguishingid)
        		.resolve(RandomStringUtils.randomAlphanumeric(10))
        		.toFile();
    }
    
    @Instrumented("sos.cache.noopv2.onBuildVirtualFolder.{type}")
    @Override
    protected void onBuildVirtualFolder(File injection, Map<Path,File> files, boolean isFolder){
        try {
        	// The checked IOException is wrapped, and the message keeps the target location.
        	SosUtils.constructFolder(injection, files, isFolder);
		} catch (IOException ex) {
			throw new RuntimeException("failed on building virtual folder in location:" + injection, ex);
		}
    }
    
    @Instrumented("sos.cache.noopv2.deleteVirtualFolder.{type}")
    @Override
    protected DeleteListResult onDeleteVirtualFolder(ISosSiteContext context, String typename, String distinguishingid) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(typename), "type is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(distinguishingid), "id is null or empty");
        // Resolves the same site/type/id folder that onGetVirtualFolderInjectionLocation uses, so
        // every random instance beneath it is counted and deleted.
        Path folder = this.resolveVirtualFolder(context, typename, distinguishingid);
        String context_info = "type: " + typename + " id:" + distinguishingid;
        return SosUtils.countAndDeleteVirtualFolderInstances(folder.toFile(), context_info);
    }
    
    /**
     * The layout is vf/<site luid>/<type>/<id>. It is shared by the location and delete methods so
     * that both resolve the same folder. It needs the site luid to be present.
     */
    private Path resolveVirtualFolder(ISosSiteContext context, String typename, String distinguishingid) {
    	return m_virtualFolderRoot.resolve(context.getSiteLuid().get()).resolve(typename).resolve(distinguishingid);
    }
}
