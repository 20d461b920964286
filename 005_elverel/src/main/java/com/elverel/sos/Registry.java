/*
 * Gives access to storage types, providers, the virtual folder manager and site jobs, passing each
 * request to a RegistryHelper. The helper is either handed over directly or fetched from the
 * Spring application context on first use and then cached. A type counts as enabled only when it
 * has an entry in the type configurations; getAccess, getType and bind return null for disabled
 * types instead of failing.
 */
package com.elverel.sos;

import com.google.common.base.Preconditions;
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
public class Registry implements IRegistry {
    private final ApplicationContext m_appContext;
    private RegistryHelper m_registry;

    @Autowired
    public Registry(ApplicationContext appContext) {
        m_appContext = appContext;
    }

    Registry(RegistryHelper registry) {
        m_appContext = null;
        m_registry = registry;
    }

    @Override
    public boolean isEnabled(String type) {
        // A null or blank type throws IllegalArgumentException instead of returning false.
        Preconditions.checkArgument(StringUtils.isNotBlank(type), "type is blank or null");
        return getRegistry().getTypeConfigurations().get(type) != null;
    }

    @Override
    public IAccess getAccess(String type) {
        if (!isEnabled(type)) {
            return null;
        }
        return getRegistry().getAccess(type);
    }

    @Override
    public Type getType(String type) {
        if (!isEnabled(type)) {
            return null;
        }

        return getRegistry().getTypes().get(type);
    }

    @Override
    public IVirtualFolderManager getVirtualFolderManager() {
        return getRegistry().getVirtualFolderManager();

    }

    @Override
    public List<AbstractProviderV2> getActiveProviders() {
        Map<String, AbstractProviderV2> providers = getRegistry().getProviders();
        Map<String, TypeConfiguration> typeConfigurations = getRegistry().getTypeConfigurations();
        // Gives one entry per type configuration, the primary provider looked up by name; a
        // provider shared by two types appears twice, and a name with no provider gives null.
        return typeConfigurations.values().stream().map(config -> providers.get(config.getPrimary())).collect(Collectors.toList());
    }

    @Override
    public Map<String, TypeConfiguration> getTypeConfigurations() {
        return getRegistry().getTypeConfigurations();
    }

    @Override
    public TypeConfiguration getCompleteTypeConfiguration(String typeName) {
        return getRegistry().getCompleteTypeConfiguration(typeName);
    }

    public IArchiver getArchiver() {
        // A new Archiver is built on each call.
        return new Archiver(this);
    }

    @Override
    public <T> T bind(BindingSpec spec, Function<Binding, T> bound) {
        Preconditions.checkArgument(spec != null, "spec is null");
        Preconditions.checkArgument(bound != null, "bound is null");
        if (!isEnabled(spec.getTypeName())) {
            // Type is disabled, so bound is not called.
            return null;
        }

        // Reached only for enabled types, so bound runs only when the type is configured.
        return getRegistry().bind(spec, bound);
    }

    @Override
    public ISiteHandler getSiteHandler() {
        // Each call builds a new handler around the cached helper.
        return new SiteHandler(getRegistry());
    }

    @Override
    public CleanupEmptyFoldersJob getCleanupEmptyFoldersJob(){
        return new CleanupEmptyFoldersJob(getRegistry());
    }

    /**
     * Synchronized so concurrent first calls fetch the helper once and no caller sees it half set.
     */
    private synchronized RegistryHelper getRegistry() {
        if (m_registry != null) {
            return m_registry;
        }

        try {
            m_registry = m_appContext.getBean(RegistryHelper.class);
        } catch (BeansException ex) {
            // m_registry stays null on failure, so the next call tries the lookup again.
            throw new IllegalStateException("SimpleObjectStorage is enabled, but no Registry is available", ex);
        }

        return m_registry;
    }
}
