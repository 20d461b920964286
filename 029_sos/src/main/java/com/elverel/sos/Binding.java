package com.elverel.sos;

import com.elverel.sos.interfaces.AbstractCacheV2;
import com.elverel.sos.interfaces.AbstractProviderV2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** {@code Binding} is a context object for data accessors, allowing them to access the components which compose a factory. */
public final class Binding
{
    /** Constructs a {@code Binding}. */
    Binding(final Type type)
    {
        // The type is fixed here for the life of the binding; cache and primary stay null until
        // the package-private setters run.
        m_type = type;
    }

    /** Gets the Type object for this binding. */
    public Type getType()
    {
        return m_type;
    }

    /** Gets the archiver cache. */
    public AbstractCacheV2 getCache()
    {
        // Returns null unless setCache has been called.
        return m_cache;
    }

    /** Sets the archiver cache. */
    void setCache(final AbstractCacheV2 cache)
    {
        m_cache = cache;
    }

    /** Gets the primary archiver. */
    public AbstractProviderV2 getPrimary()
    {
        return m_primary;
    }

    /** Sets the primary archiver. */
    void setPrimary(final AbstractProviderV2 archiver)
    {
        m_primary = archiver;
    }

    /** Gets the secondary archivers. */
    public List<AbstractProviderV2> getSecondaries()
    {
        // Returns a read-only view, not a copy. Later addSecondary or clearSecondaries calls show
        // through, but callers cannot change the list.
        return Collections.unmodifiableList(m_secondaries);
    }

    /** Adds a secondary archiver. */
    void addSecondary(final AbstractProviderV2 archiver)
    {
        // No duplicate check is made, so adding the same archiver twice lists it twice.
        m_secondaries.add(archiver);
    }

    /** Clears the list of secondary archivers. */
    void clearSecondaries()
    {
        m_secondaries.clear();
    }

    /** Gets all enabled archivers (active and standby). */
    public  List<AbstractProviderV2> getAllProviders()
    {
        // Also a live read-only view, like getSecondaries.
        return Collections.unmodifiableList(m_allProviders);
    }

    /** Adds an enabled archiver (active or standby) */
    void addAllProviders(final AbstractProviderV2 archiver)
    {
        m_allProviders.add(archiver);
    }

    /** Clears the list of all    archivers. */
    void cleanAllProviders()
    {
        m_allProviders.clear();
    }
    /** The archivers defined as secondaries for this type. */
    private final List<AbstractProviderV2> m_secondaries = new ArrayList<>();

    /** The list of all providers (including active standy ones) for this type. */
    private final List<AbstractProviderV2> m_allProviders = new ArrayList<>();

    /** The Type object this Binding references. */
    private final Type m_type;

    /** The cache interface or null if none is configured. */
    private AbstractCacheV2 m_cache;

    /** The primary interface. */
    private AbstractProviderV2 m_primary;
}
