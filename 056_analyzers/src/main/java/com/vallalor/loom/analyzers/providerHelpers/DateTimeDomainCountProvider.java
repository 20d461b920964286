/*
 * Date-time domain-count provider with two ZonedDateTime views: one at the shared cursor, and one
 * at the last row of the last remaining provider, which ignores the cursor and needs a provider
 * left.
 */
package com.vallalor.loom.analyzers.providerHelpers;

import com.vallalor.loom.lang.api.model.providers.DateTimeColumnProvider;

import java.time.ZonedDateTime;

public class DateTimeDomainCountProvider extends LongDomainCountProviderBase<DateTimeColumnProvider> {
    public final ZonedDateTime peekDomainAsDateTime() {
        assert(started);
        return currContext.currDomainProvider.getAsDate(currContext.currInProvider);
    }

    public final ZonedDateTime peekLastAsDateTime() {
        assert(started);
        DateTimeColumnProvider lastProvider = domainProviders.get(domainProviders.size() - 1);
        return lastProvider.getAsDate(lastProvider.getSize() - 1);
    }
}
