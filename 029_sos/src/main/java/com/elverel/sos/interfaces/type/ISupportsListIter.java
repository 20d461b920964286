package com.elverel.sos.interfaces.type;

import com.elverel.sos.interfaces.SosItemIdentifier;

import java.util.Collection;
import java.util.Iterator;

/**
 * A mix-in interface which allows for iterating over SOS items of a given type page by page.
 */
public interface ISupportsListIter
{
    /**
     * Sets up paged iteration with pages according to given twoColumnType.
     * @param twoColumnType type used to construct pages for iteration
     * @return the iterator to iterate over pages with
     */
    Iterator<Collection<SosItemIdentifier>> getPageIterator(int twoColumnType);
}
