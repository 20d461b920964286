/*
 * Looks up a column provider by exact name with a linear scan. It returns the first match, or null
 * when no provider matches.
 */
package com.vallalor.loom.analyzers.providerHelpers;

import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;

public class ProviderUtils
{

    public static AbstractColumnProvider findColumn(String name, AbstractColumnProvider[] providers)
    {
        for (AbstractColumnProvider provider : providers)
        {
            if (provider.getName().equals(name))
            {
                return provider;
            }
        }
        return null;
    }

}
