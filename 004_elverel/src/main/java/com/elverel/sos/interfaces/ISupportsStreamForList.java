package com.elverel.sos.interfaces;

/**
 * Allows the implementer to provide a call to list site artifacts as a stream.
 */
public interface ISupportsStreamForList {

    /**
     * Lists the items of the given site.
     *
     * @param site virtual or real site id, depending on the workflow
     * @return the listed items
     */
    ListResultStreamV2 list(String site);
}
