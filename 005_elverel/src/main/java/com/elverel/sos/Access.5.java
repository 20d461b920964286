/*
 * Gives access to stored items of one type by routing each request through an ordered list of
 * storage providers, with a local cache in front. Reads go through getInternal. It waits for and
 * then claims a per-item in-progress marker in the cache, and tries the cache, then each
 * provider's local copy, then a download into a cache injection slot. Writes go either to the
 * first provider alone or, when writing to secondaries, to all providers in parallel; afterwards
 * the cache may get a copy. Lookups resolve a site context and validate it before any provider is
 * called. Callers for the same item coordinate only through the cache's in-progress markers, so
 * every claim is released in a finally block.
 */
package com.elverel.sos;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.vallalor.siteisolation.ISiteContextProviderService;
import com.elverel.instrumentation.Instrumentation;
import com.elverel.instrumentation.Instrumented;
import com.elverel.sos.apm.SosApmEvent;
import com.elverel.sos.core.SosSiteContext;
import com.elverel.sos.interfaces.AbstractCacheV2;
import com.elverel.sos.interfaces.AbstractProviderV2;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.interfaces.SiteIsolationHelper;
import com.elverel.sos.virtualfolders.FileResponseMetadata;
import com.elverel.sos.virtualfolders.FolderResponseMetadata;
import com.elverel.sos.virtualfolders.IVirtualFolderManager;
import com.elverel.utils.logging.StructuredLogger;
import com.elverel.utils.logging.StructuredLogging;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import org.apache.commons.lang3.NotImplementedException;
import org.slf4j.Logger;
import org.slf4j.MDC;

/**
 * Bound to a single type: the type name is the namespace key passed to every cache and provider
 * call. The first entry of m_providers acts as the primary provider.
 */
public final class Access implements IAccess {
    
    private final Logger m_logger;
    private final Type m_type;
    private final AbstractCacheV2 m_cache;
    /**
     * Order matters here. On reads, the first provider that answers wins. Index 0 alone generates
     * locations, hosts injections and takes single-provider uploads. An empty list makes get(0)
     * throw IndexOutOfBoundsException.
     */
    private final List<AbstractProviderV2> m_providers;
    private final IVirtualFolderManager m_virtualFolderManager;
    /**
     * Counts failed claims of the in-progress marker that getInternal tolerates. With 3, the loop
     * makes four claim attempts and throws after the fourth one fails, since retryCount then
     * becomes 4, which is greater than 3.
     */
    private int m_retryAttempts;
    /**
     * Milliseconds. When null, waitForProgress blocks without a time limit.
     */
    private Long m_progressRetryTimeout;
    /**
     * Executor that runs the parallel provider uploads in putInternal.
     */
    private final ExecutorService m_executorService;
    /**
     * Site context handed out when site isolation is off, so provider and cache calls always
     * receive a context object.
     */
    private static final ISosSiteContext DUMMY_SITECONTEXT;
    private final ISiteContextProviderService m_siteContextProviderService;
    /**
     * Turns on per-request site context resolution and the validation done by validateSiteContext.
     */
    private final boolean m_siteIsolationEnabled;

    /**
     * Pairs a returned file with where it came from, so cleanup knows whether the caller owns the
     * file and must delete it.
     */
    private static final class GetResponse {
        final File m_file;
        final Location m_loc;

        private GetResponse(File file, Location loc) {
            m_file = file;
            m_loc = loc;
        }
    }

    /**
     * LOCAL is a provider's own copy and CACHE is a file held by the cache; neither is deleted by
     * cleanup. TEMP is a downloaded file the cache did not keep, and cleanup deletes it.
     */
    private enum Location {
        LOCAL,
        CACHE,
        TEMP
    }

    @Override
    @Instrumented("sos.access.resolveFolderLocation")
    @StructuredLogging("sos.access.resolveFolderLocation")
    @SosApmEvent("sos.access.resolveFolderLocation")
    public String resolveFolderLocation(String id) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
        this.init();
        SosUtils.addDataInStructuredLogger(this.m_type.getName(), id);
        ISosSiteContext siteContext = this.getSiteContext();
        this.validateSiteContext(siteContext, id);
        // Stays null if no provider knows the folder. Null is then logged and returned to the
        // caller.
        String result = null;
        Iterator<AbstractProviderV2> iterator = this.m_providers.iterator();

        // Providers are asked in list order, and the first non-null location ends the loop. For
        // providers A and B where A returns null and B returns a path, B's path is returned.
        while(iterator.hasNext()) {
            AbstractProviderV2 provider = iterator.next();
            result = provider.resolveFolderLocation(siteContext, this.m_type.getName(), id);
            if (result != null) {
                break;
            }
        }

        StructuredLogger.addData("result", result);
        return result;
    }

    @Override
    @Instrumented("sos.access.resolveFileLocation")
    @StructuredLogging("sos.access.resolveFileLocation")
    @SosApmEvent("sos.access.resolveFileLocation")
    public String resolveFileLocation(String id) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
        this.init();
        SosUtils.addDataInStructuredLogger(this.m_type.getName(), id);
        ISosSiteContext siteContext = this.getSiteContext();
        this.validateSiteContext(siteContext, id);
        // Same first-non-null search as resolveFolderLocation, but for file locations.
        String result = null;
        Iterator<AbstractProviderV2> iterator = this.m_providers.iterator();

        while(iterator.hasNext()) {
            AbstractProviderV2 provider = iterator.next();
            result = provider.resolveFileLocation(siteContext, this.m_type.getName(), id);
            if (result != null) {
                break;
            }
        }

        StructuredLogger.addData("result", result);
        return result;
    }

    /**
     * Overload for callers that already hold a site context. It skips getSiteContext but still
     * validates the context it was given.
     */
    public String resolveFileLocation(ISosSiteContext siteContext, String id) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
        this.init();
        SosUtils.addDataInStructuredLogger(this.m_type.getName(), id);
        this.validateSiteContext(siteContext, id);
        String result = null;
        Iterator<AbstractProviderV2> iterator = this.m_providers.iterator();

        while(iterator.hasNext()) {
            AbstractProviderV2 provider = iterator.next();
            result = provider.resolveFileLocation(siteContext, this.m_type.getName(), id);
            if (result != null) {
                break;
            }
        }

        StructuredLogger.addData("result", result);
        return result;
    }

    @Instrumented("sos.access.resolveFileLocationInPrimaryProvider")
    @StructuredLogging("sos.access.resolveFileLocationInPrimaryProvider")
    @SosApmEvent("sos.access.resolveFileLocationInPrimaryProvider")
    @Override
    public String resolveFileLocationInPrimaryProvider(String id) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
        this.init();
        SosUtils.addDataInStructuredLogger(this.m_type.getName(), id);
        ISosSiteContext siteContext = this.getSiteContext();
        this.validateSiteContext(siteContext, id);
        // Only the primary provider is asked, through generateFileLocation rather than
        // resolveFileLocation, so secondaries never affect the answer.
        String result = this.m_providers.get(0).generateFileLocation(siteContext, this.m_type.getName(), id);
        StructuredLogger.addData("result", result);
        return result;
    }

    /**
     * Private twin of the public method, taking the site context from the caller instead of
     * resolving it.
     */
    private String resolveFileLocationInPrimaryProvider(ISosSiteContext siteContext, String id) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
        this.init();
        SosUtils.addDataInStructuredLogger(this.m_type.getName(), id);
        this.validateSiteContext(siteContext, id);
        String result = this.m_providers.get(0).generateFileLocation(siteContext, this.m_type.getName(), id);
        StructuredLogger.addData("result", result);
        return result;
    }

    @Override
    public String generateItemID() {
        // The id comes from the type alone; no provider or cache is consulted.
        this.init();
        return this.m_type.generateId();
    }

    /**
     * Rejects a result that exists but is not a regular file, such as a directory. A TEMP result
     * is deleted before null is returned, while a CACHE or LOCAL one is left in place.
     */
    private GetResponse getFileInternal(ISosSiteContext siteContext, String id) {
        GetResponse response = this.getInternal(siteContext, id);
        if (response == null) {
            return null;
        } else if (!response.m_file.isFile()) {
            this.cleanup(response);
            return null;
        } else {
            return response;
        }
    }

    /**
     * Mirror of getFileInternal that accepts only directories.
     */
    private GetResponse getFolderInternal(ISosSiteContext siteContext, String id) {
        GetResponse response = this.getInternal(siteContext, id);
        if (response == null) {
            return null;
        } else if (!response.m_file.isDirectory()) {
            this.cleanup(response);
            return null;
        } else {
            return response;
        }
    }

    @Instrumented("sos.access.getInternal")
    private GetResponse getInternal(ISosSiteContext siteContext, String id) {
        // Counts how many times another caller held the in-progress marker when this one tried to
        // claim it.
        int retryCount = 0;
        Instrumentation.meter("sos.access.getInternal.cache.accesstotal." + this.m_type.getName());

        while(true) {
            // Blocks while another caller holds the marker for this id, so the cache check below
            // sees its finished result.
            this.waitForProgress(siteContext, id);
            File file = this.m_cache.get(siteContext, this.m_type.getName(), id);
            if (file != null) {
                Instrumentation.meter("sos.access.getInternal.cache.hit." + this.m_type.getName());
                return new GetResponse(file, Access.Location.CACHE);
            }

            // A true result means this caller now owns the marker. The finally block releases it
            // on every exit, including the early returns inside the try.
            if (this.m_cache.markInProgress(siteContext, this.m_type.getName(), id)) {
                File dest = null;
                try {
                    // another caller may have filled the cache while we waited
                    file = this.m_cache.get(siteContext, this.m_type.getName(), id);
                    if (file != null) {
                        Instrumentation.meter("sos.access.getInternal.cache.hit." + this.m_type.getName());
                        this.m_logger.debug("found content in cache id:{}", id);
                        return new GetResponse(file, Access.Location.CACHE);
                    }

                    // Existing provider copies are checked before anything is downloaded. The
                    // first hit is returned as LOCAL and is not copied into the cache.
                    Iterator<AbstractProviderV2> iterator = this.m_providers.iterator();

                    while(iterator.hasNext()) {
                        AbstractProviderV2 provider = iterator.next();
                        file = provider.get(siteContext, this.m_type.getName(), id);
                        if (file != null) {
                            return new GetResponse(file, Access.Location.LOCAL);
                        }
                    }

                    // Assigned before any download so that the catch block can cancel the prepared
                    // slot if a provider throws.
                    dest = this.m_cache.prepareInjection(siteContext, this.m_type.getName(), id);
                    Iterator<AbstractProviderV2> downloadIterator = this.m_providers.iterator();

                    while(downloadIterator.hasNext()) {
                        AbstractProviderV2 provider = downloadIterator.next();
                        // A false result moves on to the next provider. An exception leaves the
                        // loop through the catch block instead.
                        if (provider.download(siteContext, this.m_type.getName(), id, dest)) {
                            this.m_logger.debug("downloaded content, type:{}, id: {}, destPath:{}", new Object[]{this.m_type.getName(), id, dest.toString()});
                            File actual = this.m_cache.completeInjection(siteContext, this.m_type.getName(), id, dest);
                            // The cache may decline to keep the completed injection, so it is
                            // queried again. If it now returns nothing, the file is marked TEMP
                            // and getFileInternal or getFolderInternal deletes it through cleanup
                            // when it has the wrong kind.
                            return new GetResponse(actual, this.m_cache.get(siteContext, this.m_type.getName(), id) == null ? Access.Location.TEMP : Access.Location.CACHE);
                        }

                        this.m_logger.debug("failed to download content with provider {}, type:{}, id: {}, destPath:{}", new Object[]{provider.getName(), this.m_type.getName(), id, dest.toString()});
                    }

                    // No provider had a local copy or could download the item, so null reports it
                    // as not found.
                    return null;
                } catch (Exception e) {
                    // The slot is cancelled only if it was prepared. A failure to cancel is logged
                    // so that the original exception still propagates.
                    if (dest != null) {
                        try {
                            this.m_cache.cancelInjection(siteContext, this.m_type.getName(), id, dest);
                        } catch (Exception e2) {
                            this.m_logger.warn("failed to cancel injection of {}", id, e2);
                        }
                    }

                    this.m_logger.error("failed to get content type:{}, id:{}", new Object[]{this.m_type.getName(), id, e});
                    // Runtime exceptions are rethrown as they are, and checked ones are wrapped in
                    // a RuntimeException.
                    throw Throwables.propagate(e);
                } finally {
                    // A failure to clear the marker is only logged, so it cannot replace the
                    // method's return value or its exception.
                    try {
                        this.m_cache.clearInProgress(siteContext, this.m_type.getName(), id);
                    } catch (Exception e2) {
                        this.m_logger.warn("failed to clear in-progress for {}", id, e2);
                    }

                }
            }

            // The claim was lost to another caller, so the loop goes back to waitForProgress and
            // tries again until m_retryAttempts is exceeded.
            this.m_logger.debug("{} is in progress; attempt {} of {}.", new Object[]{id, retryCount, this.m_retryAttempts});
            if (++retryCount > this.m_retryAttempts) {
                throw new RuntimeException("unable to gain exclusive access to " + this.m_type.getName() + "/" + id);
            }
        }
    }

    /**
     * Caches the file only when no provider that should hold it has a local copy. With secondaries
     * on, that means all providers return null. With them off, it means the primary returns null.
     * For example, with secondaries on and provider A returning a file, allMatch is false, both
     * clauses hold, and the method returns without caching.
     */
    private void putIntoTheCacheIfNeeded(ISosSiteContext siteContext, String id, File file) {
        if ((!this.isWriteToSecondaries() || !this.m_providers.stream().allMatch((p) -> {
            return p.get(siteContext, this.m_type.getName(), id) == null;
        })) && (this.isWriteToSecondaries() || this.m_providers.get(0).get(siteContext, this.m_type.getName(), id) != null)) {
            return;
        }

        this.m_cache.put(siteContext, this.m_type.getName(), id, file);
    }

    private String putInternal(ISosSiteContext siteContext, File src) {
        // A fresh id is generated per put, and every provider stores the file under that same id.
        String id = this.m_type.generateId();
        if (this.isWriteToSecondaries()) {
            // Threads in the executor do not see the caller's MDC. The map is captured here and
            // installed in each task so that upload logs keep the request's logging context.
            final Map<String, String> parentMDC = MDC.getCopyOfContextMap();
            List<CompletableFuture<?>> futures = new ArrayList<>();

            for(AbstractProviderV2 provider : this.m_providers) {
    
                futures.add(CompletableFuture.runAsync(() -> {
                    if (parentMDC != null) {
                        MDC.setContextMap(parentMDC);
                    }
                    provider.upload(siteContext, this.m_type.getName(), id, src);
                }, this.m_executorService));
            }

            try {
                // allOf completes only when every upload has finished. get throws if any of them
                // failed, and that is rethrown as a RuntimeException even though other providers
                // may already hold the file.
                CompletableFuture<Void> combinedFutures = CompletableFuture.allOf(futures.toArray(new CompletableFuture[0]));
                combinedFutures.get();
            } catch (Exception ex) {
                this.m_logger.warn("Failed to upload", ex);
                throw new RuntimeException(ex);
            }
        } else {
            this.m_providers.get(0).upload(siteContext, this.m_type.getName(), id, src);
        }

        // Runs only after the uploads succeed, so a failed upload never leaves a cache entry under
        // the new id.
        this.putIntoTheCacheIfNeeded(siteContext, id, src);
        return id;
    }

    /**
     * Asks the primary provider for a destination and a working location. Any that come back null
     * fall back to a single cache slot. For example, a real dest with a null working dest gives
     * workingDest = cacheDest, workingDestInCache = true and inCache = false. upload later reads
     * these flags through need2DeleteSource.
     */
    private Injection injectInternal(ISosSiteContext siteContext, boolean folder) {
        String id = this.m_type.generateId();
        boolean inCache = false;
        boolean workingDestInCache = false;
        this.validateSiteContext(siteContext, id);
        File dest = this.m_providers.get(0).inject(siteContext, this.m_type.getName(), id, folder);
        File workingDest = this.m_providers.get(0).getWorkingDest(siteContext, this.m_type.getName(), id, folder);
        if (dest == null || workingDest == null) {
            // Prepared only when at least one location is missing, and the same slot serves both
            // when both are missing.
            File cacheDest = this.m_cache.prepareInjection(siteContext, this.m_type.getName(), id);
            if (cacheDest == null) {
                throw new RuntimeException("failed to get a valid injection location");
            }

            if (dest == null) {
                this.m_logger.info("using cacheDest for dest {}", cacheDest);
                dest = cacheDest;
                inCache = true;
            }

            if (workingDest == null) {
                this.m_logger.info("using cacheDest for workingDest {}", cacheDest);
                workingDest = cacheDest;
                workingDestInCache = true;
            }
        }

        // The Injection keeps a reference to this Access so that it can later be passed back to
        // upload.
        return new Injection(this, id, new Injection.Locations(dest, inCache, workingDest, workingDestInCache));
    }

    @Override
    @StructuredLogging("sos.access.finishinjection")
    @SosApmEvent("sos.access.finishinjection")
    public void upload(Injection injection) {
        File source;
        if (this.isWriteToSecondaries()) {
            // These uploads run on the common ForkJoinPool, not on m_executorService, which
            // putInternal uses.
            ExecutorService executorService = ForkJoinPool.commonPool();
            List<CompletableFuture<?>> futures = new ArrayList<>();
            // Cleared as soon as any provider already returns a local copy, so the cache is
            // skipped in that case.
            boolean needPutIntoCache = true;

            for(final AbstractProviderV2 p : this.m_providers) {
                if (p.get(injection.getSiteContext(), this.m_type.getName(), injection.getId()) != null) {
                    needPutIntoCache = false;
                }

                source = null;
                // When the working copy must be handed over, the provider may migrate it to a new
                // location. A null result from migrate falls back to the working path below.
                if (need2DeleteSource(injection, p)) {
                    source = injection.getLocations().m_working;
                    if (source.exists()) {
                        source = p.migrate(injection.getSiteContext(), this.m_type.getName(), injection.getId(), injection.getLocations().m_working);
                    }
                }

                if (source == null) {
                    source = injection.getLocations().m_working;
                }

                // A provider whose source file does not exist gets no upload task and is skipped
                // without an error.
                if (source.exists()) {
                    File finalSource;
                    finalSource = source;

                    futures.add(CompletableFuture.runAsync(() -> p.upload(injection.getSiteContext(), this.m_type.getName(), injection.getId(), finalSource), executorService));
                }
            }

            try {
                CompletableFuture<Void> combinedFutures = CompletableFuture.allOf(futures.toArray(new CompletableFuture[0]));
                combinedFutures.get();
            } catch (Exception ex) {
                this.m_logger.warn("Failed to upload for injection {}", injection.getId(), ex);
                throw new RuntimeException(ex);
            }

            // putIntoTheCacheIfNeeded still applies its own provider check, so passing this flag
            // does not guarantee a cache write.
            if (needPutIntoCache) {
                this.putIntoTheCacheIfNeeded(injection.getSiteContext(), injection.getId(), injection.getLocations().m_working);
            }
        } else {
            AbstractProviderV2 upload_provider = this.m_providers.get(0);
            // Primary-only path. If migrate returns null, no upload happens here, because of the
            // check below.
            if (this.need2DeleteSource(injection, upload_provider)) {
                source = upload_provider.migrate(injection.getSiteContext(), this.m_type.getName(), injection.getId(), injection.getLocations().m_working);
            } else {
                source = injection.getLocations().m_working;
            }

            if (source != null && source.exists()) {
                upload_provider.upload(injection.getSiteContext(), this.m_type.getName(), injection.getId(), source);
            }

            // Caching is attempted from the working location even when the source was migrated
            // elsewhere.
            this.putIntoTheCacheIfNeeded(injection.getSiteContext(), injection.getId(), injection.getLocations().m_working);
        }

    }

    /**
     * True in two cases: the injection is not cancelled and its destination was placed in the
     * cache, or it is cancelled and the provider can upload without the source. Only the
     * destination's m_inCache flag is consulted, not the working-location flag.
     */
    private boolean need2DeleteSource(Injection injection, AbstractProviderV2 p) {
        return !injection.isCancelled() && injection.getLocations().m_inCache || injection.isCancelled() && p.canBeUploadedWithoutSource();
    }

    @Override
    @StructuredLogging("sos.access.getItemSize")
    @SosApmEvent("sos.access.getItemSize")
    public Long getItemSize(String id) {
        // Resolves the site context for the current request and delegates to the overload.
        return this.getItemSize(this.getSiteContext(), id);
    }

    public Long getItemSize(ISosSiteContext siteContext, String id) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
        this.init();
        SosUtils.addDataInStructuredLogger(this.m_type.getName(), id);
        this.validateSiteContext(siteContext, id);
        Iterator<AbstractProviderV2> iterator = this.m_providers.iterator();

        // The first provider that reports a size of zero or more wins. Negative sizes,
        // NotImplementedException and other exceptions are logged and the next provider is tried.
        // For example, if A throws NotImplementedException, B returns -1 and C returns 2048, the
        // result is 2048.
        while(iterator.hasNext()) {
            AbstractProviderV2 provider = iterator.next();

            try {
                long itemSize = provider.getSize(siteContext, this.m_type.getName(), id);
                if (itemSize <= -1L) {
                    this.m_logger.warn("Failed to get item size {}/{} from {}", new Object[]{this.m_type.getName(), id, provider.getName()});
                } else {
                    StructuredLogger.addData("size", itemSize);
                    return itemSize;
                }
            } catch (NotImplementedException ex) {
                this.m_logger.warn("getItemSize is not supported for provider {}", provider.getName());
            } catch (Exception ex) {
                this.m_logger.warn("failed to get item size for {}/{} from {}", new Object[]{this.m_type.getName(), id, provider.getName(), ex});
            }
        }

        this.m_logger.warn("Failed to get item size {}/{} from {}", this.m_type.getName(), id);
        // Null, not -1, tells the caller that no provider could report a size.
        return null;
    }

    /**
     * Global types use the shared global context, other types use the current request's site, and
     * DUMMY_SITECONTEXT is used when isolation is off.
     */
    private ISosSiteContext getSiteContext() {
        if (this.m_siteIsolationEnabled) {
            if (SiteIsolationHelper.isGlobalType(this.m_type.getName())) {
                return SiteIsolationHelper.getGlobalSiteContext();
            }
            return this.fetchSiteContext();
        }
        return DUMMY_SITECONTEXT;
    }

    /**
     * The site LUID is required and its absence throws. The numeric site id is optional and is
     * added only when present.
     */
    private ISosSiteContext fetchSiteContext() {
        Optional<String> siteContextLuid = this.m_siteContextProviderService.getCurrentSiteLuid();
        if (!siteContextLuid.isPresent()) {
            this.m_logger.error("no site context present for the request!");
            throw new IllegalArgumentException("no site context present for the request!");
        }
        Optional<Integer> siteContextId = this.m_siteContextProviderService.getCurrentSiteId();
        if (siteContextId.isPresent()) {
            return new SosSiteContext(siteContextId.get().intValue(), siteContextLuid.get());
        }
        return new SosSiteContext(siteContextLuid.get());
    }

    /**
     * Does nothing unless site isolation is enabled.
     */
    private void validateSiteContext(ISosSiteContext siteContext, String id) {
        if (this.m_siteIsolationEnabled) {
            SiteIsolationHelper.validateSiteContext(siteContext, this.m_type.getName(), id);
        }
    }

    /**
     * Same gate as validateSiteContext, delegating to the helper's strict check instead.
     */
    private void validateSiteContextStrict(ISosSiteContext siteContext, String id) {
        if (this.m_siteIsolationEnabled) {
            SiteIsolationHelper.validateSiteContextStrict(siteContext, this.m_type.getName(), id);
        }
    }

    /**
     * Only TEMP results are removed. walkFileTree deletes files before their directories, so it
     * handles a single file as well as a whole downloaded tree. An IOException is logged rather
     * than thrown, so the caller's null result stands.
     */
    private void cleanup(GetResponse response) {
        if (response.m_loc == Access.Location.TEMP) {
            try {
                Files.walkFileTree(response.m_file.toPath(), new SimpleFileVisitor<Path>() {
                    @Override
                    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                        Files.delete(file);
                        return FileVisitResult.CONTINUE;
                    }

                    @Override
                    public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
                        Files.delete(dir);
                        return FileVisitResult.CONTINUE;
                    }
                });
                // Covers the case where the walk has already removed the root, without raising an
                // error.
                Files.deleteIfExists(response.m_file.toPath());
            } catch (IOException e) {
                this.m_logger.warn("failed to clean up temporary at {}", response.m_file);
            }
        }

    }

    /**
     * With no timeout it waits indefinitely. A timed wait that returns false throws the same
     * message as running out of retries. An interrupt is rethrown wrapped in a RuntimeException.
     */
    private void waitForProgress(ISosSiteContext siteContext, String id) {
        try {
            if (this.m_progressRetryTimeout == null) {
                this.m_cache.waitForProgress(siteContext, this.m_type.getName(), id);
            } else if (!this.m_cache.waitForProgress(siteContext, this.m_type.getName(), id, this.m_progressRetryTimeout, TimeUnit.MILLISECONDS)) {
                throw new RuntimeException("unable to gain exclusive access to " + this.m_type.getName() + "/" + id);
            }
        } catch (InterruptedException e) {
            this.m_logger.warn("Interrupted waiting for {}", id);
            throw Throwables.propagate(e);
        }
    }

    @VisibleForTesting
    private Map<Path, File> getVirtualFolderFileList(int siteId, String id) {
        Map<Path, File> fileList = new HashMap<>();
        FolderResponseMetadata folderMetadata = this.m_virtualFolderManager.getVirtualFolder(this.m_type.getName(), id, siteId);
        for (FileResponseMetadata fileMetadata : folderMetadata.getFiles()) {
            // entries must be relative to the virtual folder
            if (fileMetadata.getRelativePath().isAbsolute()) {
                this.m_logger.error("invalid meatadata in virtual folder, the file path is absolute, type:{} folderid:{} filepath:{}",
                        new Object[]{this.m_type.getName(), id, fileMetadata.getRelativePath()});
                throw new RuntimeException("the path of the file to add is absolute, should be relative path ");
            }
            // Each entry is looked up by its own item id, independent of the folder id.
            File filePath = this.getFile(fileMetadata.getId());
            if (filePath != null && filePath.exists()) {
                fileList.put(fileMetadata.getRelativePath(), filePath);
                continue;
            }
            this.m_logger.error("file not found in SOS, type:{} folderid:{}, fileid:{}",
                    new Object[]{this.m_type.getName(), id, fileMetadata.getId()});
            throw new RuntimeException("file not found in SOS, fileId:" + fileMetadata.getId());
        }
        return fileList;
    }

}
