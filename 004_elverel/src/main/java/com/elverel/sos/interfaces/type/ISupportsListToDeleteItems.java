/*
 * Declares one argument-free operation, listToDeleteItems, which returns a collection of
 * SosItemIdentifier values.
 */
package com.elverel.sos.interfaces.type;

import com.elverel.sos.interfaces.SosItemIdentifier;

import java.util.Collection;

public interface ISupportsListToDeleteItems {
    Collection<SosItemIdentifier> listToDeleteItems();
}
