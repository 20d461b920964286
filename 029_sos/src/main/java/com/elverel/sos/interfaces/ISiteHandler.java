package com.elverel.sos.interfaces;

import com.elverel.sos.core.SiteDeletionResult;

/**
 * an interface for custom site deletion logic. Allows storage providers to implement site deletion logic where native site isolation support doesn't exist .
 */
public interface ISiteHandler
{
    /**
     * Implementations receive the site whose stored data is to be removed.
     */
    SiteDeletionResult deleteSite(ISosSiteContext siteContext);
}
