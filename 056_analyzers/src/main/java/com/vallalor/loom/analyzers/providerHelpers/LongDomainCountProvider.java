/*
 * Binds the long domain-count base to plain LongColumnProvider domain columns.
 */
package com.vallalor.loom.analyzers.providerHelpers;

import com.vallalor.loom.lang.api.model.providers.LongColumnProvider;

public class LongDomainCountProvider extends LongDomainCountProviderBase<LongColumnProvider>
{
}
