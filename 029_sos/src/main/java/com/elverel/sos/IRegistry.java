package com.elverel.sos;

import com.elverel.sos.core.CleanupEmptyFoldersJob;
import com.elverel.sos.interfaces.AbstractProviderV2;
import com.elverel.sos.interfaces.ISiteHandler;
import com.elverel.sos.virtualfolders.IVirtualFolderManager;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** {@code IRegistry} defines an interface for the registry which knows how to create and manage access to data type. */
public interface IRegistry extends IArchiverFactory
{
    /** Checks whether a configuration is available for a given type. */
    boolean isEnabled(String type);

    /** Resolves a type name to an {@link IAccess} object which handles the given data type. */
    IAccess getAccess(String type);

    /** Maps the given id to relevant type information. */
    Type getType(String id);
    
    /** Accesses the virtual folder manager */
    IVirtualFolderManager getVirtualFolderManager();

    /** Returns a list of all the active archivers. */
    List<AbstractProviderV2> getActiveProviders();

    /** Returns an object describing the current type configuration. */
    Map<String, TypeConfiguration> getTypeConfigurations();
    
    /**
     * Gets the complete type configuration for a configured type. This includes provider for the
     * type as well as any fallbacks, etc. This method is not intended to be used for the generation end points
     * but rather for lower level code which needs to know how a type is configured (eg: worksheet exports).
     */
    TypeConfiguration getCompleteTypeConfiguration(String type);

    /** Binds for a given binding scope, returns an opaque object capturing the lifetime of the binding. */
    <T> T bind(final BindingSpec bindSpec, final Function<Binding, T> f);
    
    /** SosSiteHandler */
    ISiteHandler getSiteHandler();
    
    /**
     * Returns null unless overridden, so a registry without an empty-folder cleanup job needs no
     * code. Callers must check for null before using the job.
     */
    default CleanupEmptyFoldersJob getCleanupEmptyFoldersJob()
    {
        return null;
    }
    
    
}
