package com.elverel.siteisolation;

import java.lang.invoke.MethodHandles;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Runs caller code under one site's isolation context and then puts back the thread-local and
 * database isolation state that was in force before the call.
 */
@Component
public class SingleSiteQueryHandler implements ISingleSiteQueryHandler
{

    ///////////////////////////////////////////////////////////////////////////
    //
    //  PRIVATE STATIC STATE
    //
    ///////////////////////////////////////////////////////////////////////////

    private final static Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    ///////////////////////////////////////////////////////////////////////////
    //
    //  PRIVATE INSTANCE STATE
    //
    ///////////////////////////////////////////////////////////////////////////
    
    private final SiteIsolationCore m_siteIsolationCore;
    
    private final SiteContextProviderRegistryService m_siteContextProviderRegistryService;
    
    private SiteContextTranslator m_siteContextTranslator;
    
    
    ///////////////////////////////////////////////////////////////////////////
    //
    //  PUBLIC CONSTUCTOR
    //
    ///////////////////////////////////////////////////////////////////////////

    @Autowired
    public SingleSiteQueryHandler(
            SiteIsolationCore siteIsolationCore,
            SiteContextProviderRegistryService siteContextProviderRegistryService,
            SiteContextTranslator siteContextTranslator)
    {
        m_siteIsolationCore = siteIsolationCore;
        m_siteContextProviderRegistryService = siteContextProviderRegistryService;
        m_siteContextTranslator = siteContextTranslator;
    }

    ///////////////////////////////////////////////////////////////////////////////
    //
    //  PUBLIC INSTANCE INTERFACE
    //
    ///////////////////////////////////////////////////////////////////////////////

    /**
     * Used to make single site queries.  Makes sure that the single site state is set correctly for the duration
     * of this function.  Resets the state if it was different before the query was made.
     * 
     * @param siteLuid The site LUID
     * @param runnable The code to run
     */
    @Override
    public void makeSingleSiteQuery(String siteLuid, Runnable runnable)
    {
        // Runnable and IThrowingRunnable variants are adapted to a value-returning form that
        // returns null, so every overload ends in the same logic.
        makeSingleSiteQueryLogic(siteLuid, () -> {
            runnable.run();
            return null;
        });
    }
    
    /**
     * Used to make single site queries.  Makes sure that the single site state is set correctly for the duration
     * of this function.  Resets the state if it was different before the query was made.
     * 
     * @param siteId The site ID
     * @param runnable The code to run
     */
    @Override
    public void makeSingleSiteQuery(int siteId, Runnable runnable)
    {
        makeSingleSiteQueryLogic(siteId, () -> {
            runnable.run();
            return null;
        });
    }

    /**
     * Used to make single site queries.  Makes sure that the single site state is set correctly for the duration
     * of this function.  Resets the state if it was different before the query was made.
     * 
     * @param siteLuid The site LUID
     * @param runnable The code to run (that also "throws")
     * @throws Exception If the runnable throws
     */
    @Override
    public void makeSingleSiteQueryThrowsException(String siteLuid, IThrowingRunnable runnable) throws Exception
    {
        makeSingleSiteQueryThrowsExceptionLogic(new SiteContext(siteLuid), () -> {
            runnable.run();
            return null;
        });
    }
    
    /**
     * Used to make single site queries.  Makes sure that the single site state is set correctly for the duration
     * of this function.  Resets the state if it was different before the query was made.
     * 
     * @param siteId The site ID
     * @param runnable The code to run (that also "throws")
     * @throws Exception If the runnable throws
     */
    @Override
    public void makeSingleSiteQueryThrowsException(int siteId, IThrowingRunnable runnable) throws Exception
    {
        makeSingleSiteQueryThrowsExceptionLogic(new SiteContext(siteId), () -> {
            runnable.run();
            return null;
        });
    }
    
    /**
     * Used to make single site queries and return a result
     * 
     * @param siteLuid The site LUID
     * @param supplier A lambda function returning the requested result
     * @return The result of the query
     */
    @Override
    public <T> T makeSingleSiteQuery(String siteLuid, Supplier<T> supplier)
    {
        return makeSingleSiteQueryLogic(siteLuid, supplier);
    }
    
    /**
     * Used to make single site queries and return a result
     * 
     * @param siteId The site ID
     * @param supplier A lambda function returning the requested result
     * @return The result of the query
     */
    @Override
    public <T> T makeSingleSiteQuery(int siteId, Supplier<T> supplier)
    {
        return makeSingleSiteQueryLogic(siteId, supplier);
    }
    
    
    /**
     * Used to make single site queries and return a result
     * 
     * @param siteId The site ID
     * @param siteLuid The site LUID
     * @param supplier A lambda function returning the requested result
     * @return The result of the query
     */
    @Override
    public <T> T makeSingleSiteQuery(int siteId, String siteLuid, Supplier<T> supplier)
    {
        return makeSingleSiteQueryLogic(new SiteContext(siteId, siteLuid), supplier);
    }
    
    /**
     * Used to make single site queries.
     * 
     * @param siteId The site ID
     * @param siteLuid The site LUID
     * @param runnable The code to run
     */
    @Override
    public void makeSingleSiteQuery(int siteId, String siteLuid, Runnable runnable)
    {
        makeSingleSiteQueryLogic(new SiteContext(siteId, siteLuid), () -> {
            runnable.run();
            return null;
        });
    }
    
    /**
     * Used to make single site queries and return a result.  Used when the query 'throws' an exception.
     * 
     * @param siteLuid The site LUID
     * @param callable A lambda function returning the requested result and possibly throwing an exception
     * @return The result of the query
     * @throws Exception If the callable throws
     */
    @Override
    public <T> T makeSingleSiteQueryThrowsException(String siteLuid, Callable<T> callable) throws Exception
    {
        return makeSingleSiteQueryThrowsExceptionLogic(new SiteContext(siteLuid), callable);
    }
    
    /**
     * Used to make single site queries and return a result.  Used when the query 'throws' an exception.
     * 
     * @param siteId The site ID
     * @param callable A lambda function returning the requested result and possibly throwing an exception
     * @return The result of the query
     * @throws Exception If the callable throws
     */
    @Override
    public <T> T makeSingleSiteQueryThrowsException(int siteId, Callable<T> callable) throws Exception
    {
        return makeSingleSiteQueryThrowsExceptionLogic(new SiteContext(siteId), callable);
    }
    
    /**
     * Used to make single site queries and return a result.  Used when the query 'throws' an exception.
     * 
     * @param siteId The site ID
     * @param siteLuid The site LUID
     * @param callable A lambda function returning the requested result and possibly throwing an exception
     * @return The result of the query
     * @throws Exception If the callable throws
     */
    @Override
    public <T> T makeSingleSiteQueryThrowsException(Integer siteId, String siteLuid, Callable<T> callable) throws Exception
    {
        return makeSingleSiteQueryThrowsExceptionLogic(new SiteContext(siteId, siteLuid), callable);
    }
    
    /**
     * This clears only the SiteContextProvider thread context. It does not touch the cross-site
     * flag in SiteIsolationThreadLocal or the database state.
     */
    @Override
    public void clearThreadLocalSiteContext()
    {
        SiteContextProvider.unset();
    }
    
    ///////////////////////////////////////////////////////////////////////////////
    //
    //  PRIVATE INSTANCE INTERFACE
    //
    ///////////////////////////////////////////////////////////////////////////////
    
    private <T> T makeSingleSiteQueryThrowsExceptionLogic(ISiteContext siteContext, Callable<T> callable) throws Exception
    {
        // Supplier cannot throw checked exceptions, so the callable's exception is held here and
        // rethrown after makeSingleSiteQueryLogic has restored the thread and database state. To
        // that method the call looks like a normal return of null, so success is true and the
        // cache flush and database reset still run before the rethrow.
        AtomicReference<Exception> savedException = new AtomicReference<>(null);
        T retVal = makeSingleSiteQueryLogic(siteContext, () -> {
            try
            {
                return callable.call();
            }
            catch(Exception e)
            {
                savedException.set(e);
                return null;
            }
        });
        if(savedException.get() != null) {
            throw savedException.get();
        }
        return retVal;
    }
    
    private <T> T makeSingleSiteQueryLogic(String siteLuid, Supplier<T> supplier)
    {
        return makeSingleSiteQueryLogic(new SiteContext(siteLuid), supplier);
    }
    
    private <T> T makeSingleSiteQueryLogic(int siteId, Supplier<T> supplier)
    {
        return makeSingleSiteQueryLogic(new SiteContext(siteId), supplier);
    }
    
    /**
     * Used to make single site queries and return a result
     * 
     * @param siteContext The site context holding the site ID and/or LUID
     * @param supplier A lambda function returning the requested result
     * @return The result of the query
     */
    private <T> T makeSingleSiteQueryLogic(ISiteContext siteContext, Supplier<T> supplier)
    {
        // A context with neither identifier is rejected before any state is read or changed, so
        // the translator below always has at least one identifier to fill in from.
        if(!siteContext.isSiteIdPresent() && !siteContext.isSiteLuidPresent()) {
            throw new IllegalArgumentException("Neither Site ID not Site LUID is set. Site ID must be non-0 positive integer and Site LUID must be non-null/non-empty string.");
        }

        log();
        
        // The snapshot must be taken before anything is changed. Every later decision, including
        // the check, the cross-site reset and the restore, reads this recorded state rather than
        // live state.
        SiteIsolationStateRecorder recordedOldState = new SiteIsolationStateRecorder(m_siteContextProviderRegistryService);
        
        // If a different single-site context is already set (and we're not cross-site), throw an exception.
        checkIfSingleSiteContextIsSame(recordedOldState, siteContext);
        
        // Populate site ID/LUID based on the values in siteContext; this is guaranteed to have at least site ID or LUID set.
        siteContext = m_siteContextTranslator.populateMissingIdentifiers(siteContext);
        
        // Cache the previous thread context as it may already be set as single-site, so it can be
        // restored at the end.
        Optional<ISiteContext> previousThreadContext = SiteContextProvider.getStaticContext();
        // Set only once the supplier returns. If it throws an unchecked exception, the Hibernate
        // flush in the finally block is skipped, but the thread context, cross-site state and
        // database state are still restored.
        boolean success = false;
        try
        {
            // This runs inside the try, so the finally block turns cross-site back on even if the
            // work that follows fails.
            resetCrossSiteStateIfNecessary(recordedOldState);
            
            // Set the site context in the database, if necessary.
            setSingleSiteContextInDBIfNecessary(recordedOldState, siteContext);
            
            // Next, execute the code in the supplier
            T r = supplier.get();
            success = true;
            return r;
        }
        finally
        {
            if(success)
            {
                // Flush the Hibernate cache before the SiteContextProvider is reset to the old state.
                m_siteIsolationCore.flushHibernateCache();
            }
            // This must run before the cross-site restore and the database reset, so that
            // setCurrentSiteIsolationStateInDatabase writes the restored context. If there was no
            // previous context, the provider is unset rather than left holding the site context.
            previousThreadContext.ifPresentOrElse(SiteContextProvider::setContext, SiteContextProvider::unset);
             
            // If we disabled cross-site, enable it again.
            if(recordedOldState.isCrossSite())
            {
                SiteIsolationThreadLocal.setContext(new CrossSiteContext(true));
            }
            
            // This uses the same test as setSingleSiteContextInDBIfNecessary on the recorder's
            // snapshot, so the database is written back only if it was changed on entry. After a
            // failed supplier the transaction may be aborted and refuse the write; the supplier's
            // exception is then the one the caller gets.
            if(!recordedOldState.isDatabaseInDesiredSingleSiteContextState(siteContext))
            {
                try
                {
                    m_siteIsolationCore.setCurrentSiteIsolationStateInDatabase();
                }
                catch(RuntimeException e)
                {
                    if(success)
                    {
                        throw e;
                    }
                    LOGGER.warn("Could not restore the site isolation state after a failed single-site query", e);
                }
            }
        }
    }
    
    private void checkIfSingleSiteContextIsSame(SiteIsolationStateRecorder recordedOldState, ISiteContext newSiteContext)
    {
        String logMessage = "Existing Single Site Context is different from the new context used in SingleSiteQueryHandler, "
                + "which is not supported. Old context: %s. New Context: %s";
        // A nested call for the same site is allowed, and so is any call made while cross-site.
        // Only a different single-site context that is already set is rejected, and nothing has
        // been changed when this throws.
        if(!recordedOldState.isCrossSite() && recordedOldState.wasDifferentSingleSiteContextSet(newSiteContext))
        {
            Optional<ISiteContext> oldContext = recordedOldState.getRecordedSiteContext();
            if(LOGGER.isTraceEnabled())
            {
                if(oldContext.isPresent())
                {
                    LOGGER.trace(String.format(logMessage, oldContext.get(), newSiteContext));
                }
            }
            throw new UnsupportedOperationException(String.format(logMessage, oldContext.map(ISiteContext::toLogString).orElse("(empty)"),
                    newSiteContext.toLogString()));
        }
        else if(!recordedOldState.getRecordedSiteContext().isPresent())
        {
            LOGGER.debug(String.format(logMessage, "(empty)", newSiteContext.toLogString()));
        }
    }
    
    private void setSingleSiteContextInDBIfNecessary(SiteIsolationStateRecorder recordedOldState, ISiteContext siteContext)
    {
        if(!recordedOldState.isDatabaseInDesiredSingleSiteContextState(siteContext))
        {
            // The thread context is changed only when the database also needs changing. If the
            // database already matches, the existing thread context is kept as it is.
            SiteContextProvider.setContext(siteContext);
            
            // Set the site isolation state in the database to match the new context.
            m_siteIsolationCore.setCurrentSiteIsolationStateInDatabase();
        }
    }
    
    private void resetCrossSiteStateIfNecessary(SiteIsolationStateRecorder stateRecorder)
    {
        if(stateRecorder.isCrossSite())
        {
            // Cross-site is switched off before the flush, so that cached entities loaded
            // cross-site are flushed before any single-site work runs.
            SiteIsolationThreadLocal.unset();
            
            // Flush the Hibernate cache after leaving cross-site mode.
            m_siteIsolationCore.flushHibernateCache();
        }
    }
    
    private static void log()
    {
        if(LOGGER.isTraceEnabled())
        {
            StackTraceElement caller = null;
            // This walks the stack only when trace logging is enabled. It skips the getStackTrace
            // frame and this class's own frames, and reports the first frame outside them as the
            // caller.
            for(StackTraceElement e : Thread.currentThread().getStackTrace())
            {
                // Skip the getStackTrace element
                if(e.getMethodName().equals("getStackTrace"))
                {
                    continue;
                }
                else
                {
                    // Skip frames from this class to find the actual caller.
                    if(e.getClassName().equals(MethodHandles.lookup().lookupClass().getName()))
                    {
                        continue;
                    }
                    caller = e;
                    break;
                }
            }
            
            assert caller != null;
            LOGGER.trace("Making single-site query from {}::{} at {}.", caller.getClassName(), caller.getMethodName(), caller.getLineNumber());
        }
    }
}
