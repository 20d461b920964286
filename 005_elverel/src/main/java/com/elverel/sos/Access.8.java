package com.elverel.sos;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.elverel.sos.interfaces.AbstractCacheV2;
import com.elverel.sos.interfaces.AbstractProviderV2;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.interfaces.SiteIsolationHelper;
import com.elverel.utils.logging.StructuredLogger;
import com.elverel.utils.logging.StructuredLoggerAspect;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.stream.Collectors;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.slf4j.MDC;

/**
 * Routes storage calls for one item type through a cache and an ordered provider list. The first
 * provider acts as primary: upload checks content against it, and it alone is used when secondary
 * writes are off.
 */
public final class Access implements IAccess {
    private final Logger m_logger;
    private final Type m_type;
    private final AbstractCacheV2 m_cache;
    private final List<AbstractProviderV2> m_providers;
    private final ExecutorService m_executorService;
    /**
     * Static join point descriptors for the logging aspect. ajc$preClinit fills one per wrapped
     * method.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static JoinPoint.StaticPart ajc$tjp_9;
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static JoinPoint.StaticPart ajc$tjp_11;
    private static JoinPoint.StaticPart ajc$tjp_12;
    private static JoinPoint.StaticPart ajc$tjp_13;
    private static JoinPoint.StaticPart ajc$tjp_14;
    private static JoinPoint.StaticPart ajc$tjp_15;
    private static JoinPoint.StaticPart ajc$tjp_16;
    private static JoinPoint.StaticPart ajc$tjp_17;
    private static JoinPoint.StaticPart ajc$tjp_18;
    private static JoinPoint.StaticPart ajc$tjp_19;
    private static JoinPoint.StaticPart ajc$tjp_20;
    private static JoinPoint.StaticPart ajc$tjp_21;
    private static JoinPoint.StaticPart ajc$tjp_22;
    private static JoinPoint.StaticPart ajc$tjp_23;
    private static JoinPoint.StaticPart ajc$tjp_24;
    private static JoinPoint.StaticPart ajc$tjp_25;
    private static JoinPoint.StaticPart ajc$tjp_26;
    private static JoinPoint.StaticPart ajc$tjp_27;
    private static JoinPoint.StaticPart ajc$tjp_28;
    private static JoinPoint.StaticPart ajc$tjp_29;
    private static JoinPoint.StaticPart ajc$tjp_30;
    private static JoinPoint.StaticPart ajc$tjp_31;
    private static JoinPoint.StaticPart ajc$tjp_32;
    private static JoinPoint.StaticPart ajc$tjp_33;
    private static JoinPoint.StaticPart ajc$tjp_34;
    private static JoinPoint.StaticPart ajc$tjp_35;
    private static JoinPoint.StaticPart ajc$tjp_36;
    private static JoinPoint.StaticPart ajc$tjp_37;
    private static JoinPoint.StaticPart ajc$tjp_38;

    static final String resolveFolderLocation_aroundBody134(Access self, String id, JoinPoint point) {
        // Null or empty ids fail here with IllegalArgumentException before any provider or cache
        // work.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
        self.init();

        // Type name and id go into the structured log data before the site context is validated,
        // so they are recorded even when validation throws.
        SosUtils.addDataInStructuredLogger(self.m_type.getName(), id);
        ISosSiteContext siteContext = self.getSiteContext();
        self.validateSiteContext(siteContext, id);

        // the first provider that knows the folder wins
        String result = null;
        // With an empty provider list, or no provider knowing the id, the result stays null.
        for (AbstractProviderV2 provider : self.m_providers) {
            result = provider.resolveFolderLocation(siteContext, self.m_type.getName(), id);
            if (result != null) {
                break;
            }
        }
        // The result is logged even when null, so a miss shows in the log data.
        StructuredLogger.addData("result", result);
        return result;
    }

    /**
     * Runs the folder lookup body inside the structured logging aspect. The closure arguments are
     * ordered self, id, join point.
     */
    static final String resolveFolderLocation_aroundBody136(Access self, String id, JoinPoint point) {
        StructuredLoggerAspect aspect = StructuredLoggerAspect.aspectOf();
        Object[] args = new Object[3];
        args[0] = self;
        args[1] = id;
        args[2] = point;
        AroundClosure closure;
        ProceedingJoinPoint proceedingPoint = (closure = new Access$AjcClosure135(args)).linkStackClosureAndJoinPoint(69648);
        Object result;
        try {
            result = aspect.runWithLogging(proceedingPoint);
            // The closure is unlinked on both the normal and the throwing path, so it is released
            // whatever the body does.
            closure.unlink();
        } catch (Throwable e) {
            closure.unlink();
            // rethrow$ passes checked throwables from runWithLogging through unchanged instead of
            // wrapping them.
            throw rethrow$(e);
        }
        return (String) result;
    }

    static final String resolveFileLocation_aroundBody138(Access self, String id, JoinPoint point) {
        // Uses the site context of the current call and delegates to the overload that takes an
        // explicit context.
        return self.resolveFileLocation(self.getSiteContext(), id);
    }

    static final String resolveFileLocation_aroundBody140(Access self, String id, JoinPoint point) {
        StructuredLoggerAspect aspect = StructuredLoggerAspect.aspectOf();
        Object[] args = new Object[3];
        args[0] = self;
        args[1] = id;
        args[2] = point;
        AroundClosure closure;
        ProceedingJoinPoint proceedingPoint = (closure = new Access$AjcClosure139(args)).linkStackClosureAndJoinPoint(69648);
        Object result;
        try {
            result = aspect.runWithLogging(proceedingPoint);
            closure.unlink();
        } catch (Throwable e) {
            closure.unlink();
            throw rethrow$(e);
        }
        return (String) result;
    }

    static final String resolveFileLocationInPrimaryProvider_aroundBody142(Access self, String id, JoinPoint point) {
        // Same delegation as resolveFileLocation, but the lookup is limited to the primary
        // provider.
        return self.resolveFileLocationInPrimaryProvider(self.getSiteContext(), id);
    }

    static final String resolveFileLocationInPrimaryProvider_aroundBody144(Access self, String id, JoinPoint point) {
        StructuredLoggerAspect aspect = StructuredLoggerAspect.aspectOf();
        Object[] args = new Object[3];
        args[0] = self;
        args[1] = id;
        args[2] = point;
        AroundClosure closure;
        ProceedingJoinPoint proceedingPoint = (closure = new Access$AjcClosure143(args)).linkStackClosureAndJoinPoint(69648);
        Object result;
        try {
            result = aspect.runWithLogging(proceedingPoint);
            closure.unlink();
        } catch (Throwable e) {
            closure.unlink();
            throw rethrow$(e);
        }
        return (String) result;
    }

    static final void upload_aroundBody146(Access self, Injection injection, JoinPoint point) {
        // All four injection fields must be present before init. A null one fails with
        // IllegalArgumentException and nothing is uploaded.
        Preconditions.checkArgument(injection != null, "injection is null");
        Preconditions.checkArgument(injection.getId() != null, "id in injection is null");
        Preconditions.checkArgument(injection.getDest() != null, "Dest in injection is null");
        Preconditions.checkArgument(injection.getWorkingDest() != null, "WorkingDest in injection is null");

        self.init();

        String id = injection.getId();
        File dest = injection.getWorkingDest();

        SosUtils.addDataInStructuredLogger(self.m_type.getName(), id, dest);

        ISosSiteContext siteContext = self.getSiteContext();
        self.validateSiteContext(siteContext, id);

        int siteId = siteContext.getSiteId().isPresent() ? ((Integer) siteContext.getSiteId().get()).intValue()
                : SiteIsolationHelper.getGlobalSiteId();
        // inCache must follow the file that is actually chosen. It decides below whether the cache
        // keeps the file or receives a copy.
        boolean inCache = injection.getLocations().isWorkingDestInCache();
        // This assumes at least one provider. An empty list throws IndexOutOfBoundsException here.
        boolean hasContent = self.m_providers.get(0).hasContent(dest);
        if (!hasContent) {
            // fall back to the final destination when the working one is empty
            dest = injection.getDest();
            inCache = injection.getLocations().isInCache();
            hasContent = self.m_providers.get(0).hasContent(dest);
            if (!hasContent) {
                // Neither location has content, so nothing is uploaded and the cache is left
                // alone.
                return;
            }
        }
        boolean wasUploaded = false;
        if (self.isWriteToSecondaries()) {
            AbstractProviderV2 primary = self.m_providers.get(0);
            List<AbstractProviderV2> providersForParallelExecution;
            // A file-based primary is finished on this thread first. The remaining providers then
            // read from the file the primary holds, not from the injection's own file.
            if (primary.isFileBased()) {
                // wasUploaded starts false, so this is a plain assignment of the primary's result.
                wasUploaded |= primary.finishInjection(siteContext, self.m_type.getName(), id, dest);

                File providerDest = primary.get(siteContext, self.m_type.getName(), id);
                // If the primary returns no file for the id, the injection's file stays the
                // source.
                if (providerDest != null) {
                    dest = providerDest;
                }

                //skip first item in the list, as that is the primary which is already finished
                providersForParallelExecution = self.m_providers.stream().skip(1L).collect(Collectors.toList());
            } else {
                //nothing done for the primary, continue with all providers
                providersForParallelExecution = self.m_providers;
            }

            // The lambdas need a variable that is never reassigned, and dest is reassigned above.
            File srcLoc = dest;
            List<CompletableFuture<Boolean>> futures = new ArrayList<>();
            // MDC is thread-local, so the caller's logging context is copied here and handed to
            // each task on the executor's threads.
            Map<String, String> parentMDC = MDC.getCopyOfContextMap();
            for (AbstractProviderV2 provider : providersForParallelExecution) {
                futures.add(CompletableFuture.supplyAsync(() -> self._lambda$upload$3(parentMDC, provider,
                        siteContext, id, srcLoc), self.m_executorService));
            }
            try {
                // Waits for every provider. If any task fails, get throws, the failure is logged
                // and rethrown wrapped, and the cache is not touched.
                CompletableFuture<Void> combinedFutures = CompletableFuture.allOf(futures.toArray(new CompletableFuture[0]));
                combinedFutures.get();
            } catch (Exception e) {
                self.m_logger.warn("Failed to upload", e);
                throw new RuntimeException(e);
            }
            // After get returns, every future is complete, so getNow yields each real result and
            // the false default is never used. The upload counts if any provider reports true.
            wasUploaded |= futures.stream().anyMatch(future -> future.getNow(false));
        } else {
            // With secondary writes off, only the primary is written.
            wasUploaded = self.m_providers.get(0).finishInjection(siteContext, self.m_type.getName(), id, dest);
        }

        // No provider reported an upload, so the cache is left unchanged.
        if (!wasUploaded) {
            return;
        }

        // A file already in the cache is retained in place. Any other file goes through
        // putIntoTheCacheIfNeeded.
        if (inCache) {
            self.m_cache.retainInjection(siteContext, self.m_type.getName(), id, dest);
        } else {
            self.putIntoTheCacheIfNeeded(siteContext, id, dest);
        }
    }

    /**
     * Runs the upload body inside the structured logging aspect. No value is returned, so only the
     * unlink and rethrow handling matter.
     */
    static final void upload_aroundBody148(Access self, Injection injection, JoinPoint point) {
        StructuredLoggerAspect aspect = StructuredLoggerAspect.aspectOf();
        Object[] args = new Object[3];
        args[0] = self;
        args[1] = injection;
        args[2] = point;
        AroundClosure closure;
        ProceedingJoinPoint proceedingPoint = (closure = new Access$AjcClosure147(args)).linkStackClosureAndJoinPoint(69648);
        try {
            aspect.runWithLogging(proceedingPoint);
            closure.unlink();
            return;
        } catch (Throwable e) {
            closure.unlink();
            throw rethrow$(e);
        }
    }

    static final Long getItemSize_aroundBody150(Access self, String id, JoinPoint point) {
        // Uses the site context of the current call and delegates to the overload that takes an
        // explicit context.
        return self.getItemSize(self.getSiteContext(), id);
    }

    static final Long getItemSize_aroundBody152(Access self, String id, JoinPoint point) {
        StructuredLoggerAspect aspect = StructuredLoggerAspect.aspectOf();
        Object[] args = new Object[3];
        args[0] = self;
        args[1] = id;
        args[2] = point;
        AroundClosure closure;
        ProceedingJoinPoint proceedingPoint = (closure = new Access$AjcClosure151(args)).linkStackClosureAndJoinPoint(69648);
        Object result;
        try {
            result = aspect.runWithLogging(proceedingPoint);
            closure.unlink();
        } catch (Throwable e) {
            closure.unlink();
            throw rethrow$(e);
        }
        // The aspect returns Object, so the value is cast back to the Long that the body returned.
        return (Long) result;
    }

    /**
     * Builds each join point descriptor from the method name, parameter types and names, and
     * return type. Every field is set once, so the assignment order has no effect.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("Access.java", Access.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getFile", "com.elverel.sos.Access", "java.lang.String", "id", "",
                "java.io.File"), 191);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "copyFile", "com.elverel.sos.Access", "java.lang.String", "id", "",
                "java.io.File"), 227);
        ajc$tjp_10 = factory.makeSJP("method-execution",
                factory.makeMethodSig("0", "getFileOrFolder", "com.elverel.sos.Access", "java.lang.String",
                "id", "", "java.io.File"), 677);
        ajc$tjp_11 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "operateOnFile", "com.elverel.sos.Access",
                "java.lang.String:java.util.function.Consumer", "id:itemOperation", "", "boolean"), 701);
        ajc$tjp_12 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "putFile", "com.elverel.sos.Access", "java.io.File", "src", "",
                "java.lang.String"), 767);
        ajc$tjp_13 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "putFolder", "com.elverel.sos.Access", "java.io.File", "src", "",
                "java.lang.String"), 800);
        ajc$tjp_14 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "putBytes", "com.elverel.sos.Access", "[B", "src", "",
                "java.lang.String"), 836);
        ajc$tjp_15 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "putString", "com.elverel.sos.Access", "java.lang.String", "src", "",
                "java.lang.String"), 877);
        ajc$tjp_16 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "injectFile", "com.elverel.sos.Access", "", "", "",
                "com.elverel.sos.Injection"), 903);
        ajc$tjp_17 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "injectFolder", "com.elverel.sos.Access", "", "", "",
                "com.elverel.sos.Injection"), 928);
        ajc$tjp_18 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "delete", "com.elverel.sos.Access", "java.lang.String", "id", "",
                "void"), 953);
        ajc$tjp_19 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "listFilesInFolder", "com.elverel.sos.Access", "java.lang.String",
                "id", "", "java.util.List"), 1001);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "copyFile", "com.elverel.sos.Access",
                "java.lang.String:java.io.File", "id:dest", "", "boolean"), 280);
        ajc$tjp_20 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getVirtualFolder", "com.elverel.sos.Access", "java.lang.String",
                "id", "", "java.io.File"), 1087);
        ajc$tjp_21 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "copyVirtualFolder", "com.elverel.sos.Access",
                "java.lang.String:java.io.File:java.util.Date", "id:dest:lastCopyUpdatedAt", "", "java.util.Date"),
                1217);
        ajc$tjp_22 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "copyVirtualFolder", "com.elverel.sos.Access",
                "int:java.lang.String:java.io.File", "siteId:id:dest", "", "boolean"), 1303);
        ajc$tjp_23 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "copyVirtualFolder", "com.elverel.sos.Access",
                "java.lang.String:java.io.File", "id:dest", "", "boolean"), 1314);
        ajc$tjp_24 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "copyVirtualFolder", "com.elverel.sos.Access", "java.lang.String",
                "id", "", "java.io.File"), 1361);
        ajc$tjp_25 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "putVirtualFolder", "com.elverel.sos.Access", "java.io.File", "src",
                "", "java.lang.String"), 1450);
        ajc$tjp_26 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateVirtualFolder", "com.elverel.sos.Access",
                "int:java.lang.String:java.util.List:java.util.Map", "siteId:id:filesToDelete:filesToAdd", "",
                "boolean"), 1507);
        ajc$tjp_27 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateVirtualFolder", "com.elverel.sos.Access",
                "java.lang.String:java.util.List:java.util.Map", "id:filesToDelete:filesToAdd", "", "boolean"), 1582);
        ajc$tjp_28 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteVirtualFolder", "com.elverel.sos.Access",
                "int:java.lang.String", "siteId:id", "", "boolean"), 1667);
        ajc$tjp_29 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteVirtualFolder", "com.elverel.sos.Access", "java.lang.String",
                "id", "", "boolean"), 1725);
        ajc$tjp_3 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "copyFilesFromFolder", "com.elverel.sos.Access",
                "java.lang.String:java.util.List:java.io.File", "id:filesToCopy:dest", "", "java.util.List"), 327);
        ajc$tjp_30 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "exportItem", "com.elverel.sos.Access",
                "int:java.lang.String:com.elverel.sos.IAccess$ItemType", "siteId:id:itemType", "",
                "java.io.File"), 1792);
        ajc$tjp_31 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "exportItemWithSiteContext", "com.elverel.sos.Access",
                "com.elverel.sos.interfaces.ISosSiteContext:java.lang.String:com.elverel.sos.IAccess$ItemType",
                "siteContext:id:itemType", "", "java.io.File"), 1826);
        ajc$tjp_32 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "importItem", "com.elverel.sos.Access",
                "int:java.io.File:com.elverel.sos.IAccess$ItemType", "siteId:src:itemType", "",
                "java.lang.String"), 1862);
        ajc$tjp_33 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "importItemWithSiteContext", "com.elverel.sos.Access",
                "com.elverel.sos.interfaces.ISosSiteContext:java.io.File:com.elverel.sos.IAccess$ItemType",
                "siteContext:src:itemType", "", "java.lang.String"), 1895);
        ajc$tjp_34 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "resolveFolderLocation", "com.elverel.sos.Access",
                "java.lang.String", "id", "", "java.lang.String"), 1925);
        ajc$tjp_35 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "resolveFileLocation", "com.elverel.sos.Access", "java.lang.String",
                "id", "", "java.lang.String"), 1947);
        ajc$tjp_36 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "resolveFileLocationInPrimaryProvider", "com.elverel.sos.Access",
                "java.lang.String", "id", "", "java.lang.String"), 1975);
        ajc$tjp_37 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "upload", "com.elverel.sos.Access",
                "com.elverel.sos.Injection", "injection", "", "void"), 2189);
        ajc$tjp_38 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getItemSize", "com.elverel.sos.Access", "java.lang.String", "id",
                "", "java.lang.Long"), 2287);
        ajc$tjp_4 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getFolder", "com.elverel.sos.Access", "java.lang.String", "id", "",
                "java.io.File"), 394);
        ajc$tjp_5 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "copyFolder", "com.elverel.sos.Access", "java.lang.String", "id", "",
                "java.io.File"), 430);
        ajc$tjp_6 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "copyFolder", "com.elverel.sos.Access",
                "java.lang.String:java.io.File", "id:dest", "", "boolean"), 483);
        ajc$tjp_7 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "cloneFolder", "com.elverel.sos.Access",
                "java.lang.String:java.util.List", "origId:filesToCopy", "", "com.elverel.sos.CloneResult"),
                529);
        ajc$tjp_8 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getBytes", "com.elverel.sos.Access", "java.lang.String", "id", "",
                "[B"), 598);
        ajc$tjp_9 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getString", "com.elverel.sos.Access", "java.lang.String", "id", "",
                "java.lang.String"), 641);
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // Because of erasure the cast is unchecked and never fails, so a checked throwable leaves
        // without being declared. The RuntimeException return type lets callers write throw
        // rethrow$(e) so the compiler treats that path as ending.
        throw (T) thrown;
    }

    /**
     * Pairs a file with the Location it came from.
     */
    private static final class GetResponse {
        final File m_file;
        final Location m_loc;

        private GetResponse(File file, Location loc) {
            m_file = file;
            m_loc = loc;
        }
    }

    private enum Location {
        LOCAL,
        CACHE,
        TEMP
    }
}
