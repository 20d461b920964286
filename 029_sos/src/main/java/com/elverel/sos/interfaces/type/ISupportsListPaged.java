package com.elverel.sos.interfaces.type;

import com.elverel.sos.interfaces.SosItemIdentifier;

import java.util.SortedMap;

/**
 * A mix-in interface which allows for listing SOS items of a given type using paging.
 */
public interface ISupportsListPaged
{
    /**
     * Given a window key and the size of the window (page), returns a sorted map (page) of item identifiers,
     * keyed by their window offset keys.
     *
     * @param startingItemKey the key of the page offset
     * @param windowSize the size of the page
     * @return the page of item identifiers
     */
    SortedMap<Comparable, SosItemIdentifier> listPaged(Comparable startingItemKey, int windowSize);

    /**
     * Returns the initial starting key for paging.
     *
     * @return the initial starting key
     */
    Comparable getInitialIndex();
}
