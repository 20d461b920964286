package com.elverel.sos.interfaces.type;

import com.elverel.sos.interfaces.SosItemIdentifier;

import java.util.Collection;

/**
 * A mix-in interface which allows for listing all SOS items of a given type.
 */
public interface ISupportsListAll
{
    /**
     * Returns a collection of all the sos item identifiers (<type, id>) for given data type
     * @return the collection of all item identifiers
     */
    Collection<SosItemIdentifier> listAll();
}
