package com.elverel.sos.interfaces;

import java.util.Optional;

/**
 * A site context that is sent to the SOS API.
 * <p/>
 * This context can send either the site ID or site LUID to SOS, depending on which identifier is more convenient. SOS allows inbound connections validate that
 * the identifier they were given matches the other identifier they were expecting.
 */
public interface ISosSiteContext
{
    /**
     *  Get the site's LUID.  Empty if it doesn't exist.
    */
    Optional<String> getSiteLuid();
 
    /**
     * Get the site's ID.  Empty if it doesn't exist.
     */
    Optional<Integer> getSiteId();
}
