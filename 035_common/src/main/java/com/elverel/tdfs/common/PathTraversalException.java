package com.elverel.tdfs.common;

/**
 * Raised by {@link PathComponentValidator} when a path component value would allow escaping
 * the directory it is concatenated onto.
 */
public class PathTraversalException extends IllegalArgumentException
{
    private static final long serialVersionUID = 1L;

    public PathTraversalException(final String field, final String value, final String reason)
    {
        // Example: field "siteId", value "a/b" gives "Rejected siteId value [a/b]: must not
        // contain a path separator".
        super(String.format("Rejected %s value [%s]: %s", field, value, reason));
    }
}
