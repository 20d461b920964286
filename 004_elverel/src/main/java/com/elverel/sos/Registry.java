/*
 * Spring component that answers type-name lookups by forwarding them to a RegistryHelper fetched
 * lazily from the application context. Type-specific calls first check that the type has a
 * configuration and return null when it does not, instead of asking the helper. The helper is
 * resolved once with double-checked locking on a volatile field; the package-private constructor
 * supplies a helper directly and leaves the context null. Archiver, site handler and cleanup job
 * are created anew on each call.
 */
package com.elverel.sos;

import com.google.common.base.Preconditions;
import com.elverel.instrumentation.Instrumented;
import com.elverel.sos.core.CleanupEmptyFoldersJob;
import com.elverel.sos.core.SiteHandler;
import com.elverel.sos.interfaces.AbstractProviderV2;
import com.elverel.sos.interfaces.ISiteHandler;
import com.elverel.sos.virtualfolders.IVirtualFolderManager;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class Registry implements IRegistry
{
    @Autowired
    public Registry(
        ApplicationContext appContext)
    {
        m_appContext = appContext;
    }

    /**
     * The helper is set up front, so getRegistry returns it on its fast path and never reaches the
     * null context.
     */
    Registry(RegistryHelper registry)
    {
        m_appContext = null;
        m_registry = registry;
    }

    public boolean isEnabled(String type)
    {
        Preconditions.checkArgument(StringUtils.isNotBlank(type), "type is blank or null");
        // A type counts as enabled only if its configuration entry is non-null; a blank or null
        // type throws IllegalArgumentException before any lookup.
        return getRegistry().getTypeConfigurations().get(type) != null;
    }

    @Instrumented("registry.getAccess")
    @Override
    public IAccess getAccess(String type)
    {
        if (!isEnabled(type))
        {
            return null;
        }
        return getRegistry().getAccess(type);
    }

    @Override
    public Type getType(String type)
    {
        if (!isEnabled(type))
        {
            return null;
        }
        return getRegistry().getTypes().get(type);
    }

    @Override
    public IVirtualFolderManager getVirtualFolderManager()
    {
        return getRegistry().getVirtualFolderManager();
    }

    /**
     * Yields one element per type configuration, the provider named by its primary; a primary
     * missing from the provider map gives a null element, and two types sharing a primary give the
     * same provider twice.
     */
    public List<AbstractProviderV2> getActiveProviders()
    {
        Map<String, AbstractProviderV2> providers = getRegistry().getProviders();
        Map<String, TypeConfiguration> typeConfigurations = getRegistry().getTypeConfigurations();
        return typeConfigurations.values()
                                 .stream()
                                 .map(config -> providers.get(config.getPrimary()))
                                 .collect(Collectors.toList());
    }

    @Override
    public Map<String, TypeConfiguration> getTypeConfigurations()
    {
        return getRegistry().getTypeConfigurations();
    }

    @Override
    public TypeConfiguration getCompleteTypeConfiguration(String typeName)
    {
        return getRegistry().getCompleteTypeConfiguration(typeName);
    }

    public IArchiver getArchiver()
    {
        return new Archiver(this);
    }

    @Override
    public <T> T bind(BindingSpec spec, Function<Binding, T> bound)
    {
        Preconditions.checkArgument(spec != null, "spec is null");
        Preconditions.checkArgument(bound != null, "bound is null");
        // isEnabled also rejects a blank type name in the spec with IllegalArgumentException,
        // after the null checks above.
        if (!isEnabled(spec.getTypeName()))
        {
            return null;
        }
        return getRegistry().bind(spec, bound);
    }

    public ISiteHandler getSiteHandler()
    {
        return new SiteHandler(getRegistry());
    }

    public CleanupEmptyFoldersJob getCleanupEmptyFoldersJob()
    {
        return new CleanupEmptyFoldersJob(getRegistry());
    }

    private RegistryHelper getRegistry()
    {
        // Fast path reads the volatile field without locking once the helper has been resolved.
        if (m_registry != null)
        {
            return m_registry;
        }
        synchronized (this)
        {
            // Rechecked under the lock so that, when several threads arrive at once, only the
            // first fetches the bean.
            if (m_registry != null)
            {
                return m_registry;
            }
            try
            {
                m_registry = m_appContext.getBean(RegistryHelper.class);
            }
            catch (BeansException ex)
            {
                // A missing or failing RegistryHelper bean surfaces as IllegalStateException,
                // wrapping the original BeansException.
                throw new IllegalStateException("SimpleObjectStorage is enabled, but no Registry is available", ex);
            }
            return m_registry;
        }
    }

    private final ApplicationContext m_appContext;
    /**
     * volatile makes the reference written inside the synchronized block visible to threads taking
     * the unlocked fast path.
     */
    private volatile RegistryHelper m_registry;
}
