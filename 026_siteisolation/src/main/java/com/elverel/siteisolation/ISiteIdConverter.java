/*
 * Maps a site's numeric id to its luid and back; either lookup may return empty.
 */
package com.elverel.siteisolation;

import java.util.Optional;

public interface ISiteIdConverter {
    Optional<String> convertSiteIdToSiteLuid(int siteId);
    Optional<Integer> convertSiteLuidToSiteId(String siteLuid);
    /**
     * Defaults to the implementing class's fully qualified name.
     */
    default String getName() { return this.getClass().getName(); }
}
