/*
 * Declares one operation, deleteSite, which takes a site context and returns a
 * SiteDeletionStorageResult.
 */
package com.elverel.sos.interfaces;

import com.elverel.sos.core.SiteDeletionStorageResult;

public interface ISiteDeletion {
    SiteDeletionStorageResult deleteSite(ISosSiteContext context);
}
