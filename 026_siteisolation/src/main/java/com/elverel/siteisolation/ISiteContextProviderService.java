/*
 * Supplies the current site's numeric id and its luid, each possibly empty.
 */
package com.elverel.siteisolation;

import java.util.Optional;

public interface ISiteContextProviderService {
    Optional<Integer> getCurrentSiteId();
    Optional<String> getCurrentSiteLuid();
}
