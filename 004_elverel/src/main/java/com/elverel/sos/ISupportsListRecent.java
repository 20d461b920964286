/*
 * Exposes the lists of ids recently added and recently deleted.
 */
package com.elverel.sos;

import java.util.List;

public interface ISupportsListRecent {
    List<String> listRecentlyAdded();
    List<String> listRecentlyDeleted();
}
