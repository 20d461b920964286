package com.elverel.tdfs.common;

import java.util.regex.Pattern;

/**
 * Path-traversal checks for filestore path components.
 *
 * <ul>
 *   <li>{@link #validateIdComponent} — a single path segment used as an id; no separators at all.</li>
 *   <li>{@link #validateRelativeSubpath} — a relative sub-path; separators allowed but segments
 *       must not be {@code .}/{@code ..} and the value must not be a UNC path or start with a drive letter.</li>
 * </ul>
 *
 * <p>Both reject {@code null}, empty, a drive-letter prefix, a NUL byte, and any
 * {@code .}/{@code ..} segment.
 */
public final class PathComponentValidator
{
    /**
     * Any value whose second character is a colon, e.g. "C:", "c:dir" or "x:y".
     */
    private static final Pattern DRIVE_LETTER_PREFIX = Pattern.compile("^[A-Za-z]:.*");
    /**
     * Two leading separators of either kind, e.g. "//srv/share", "\\srv" or "/\srv".
     */
    private static final Pattern UNC_PREFIX = Pattern.compile("^[/\\\\]{2}.*");

    private PathComponentValidator() {}

    /**
     * Validates a single path component. A component must be non-null and non-empty and must not
     * contain any path separator ({@code /} or {@code \}). It is rejected when it:
     * <ul>
     *   <li>is null or empty</li>
     *   <li>contains a NUL byte</li>
     *   <li>contains any path separator ({@code /} or {@code \})</li>
     *   <li>is a bare dot-segment ({@code .} or {@code ..})</li>
     *   <li>starts with a drive-letter prefix</li>
     * </ul>
     *
     * @param field the caller field name, used in the error message
     * @param value the raw component string
     * @throws PathTraversalException if the value is not a single, well-formed path segment
     */
    public static void validateIdComponent(final String field, final String value)
    {
        // String.valueOf renders null as "null" in the message.
        if (value == null || value.isEmpty())
        {
            throw new PathTraversalException(field, String.valueOf(value), "must not be null or empty");
        }
        rejectNulAndDriveLetter(field, value);
        // The NUL and drive-letter checks run first, so they decide the message for values that
        // also contain a separator.
        if (value.indexOf('/') >= 0 || value.indexOf('\\') >= 0)
        {
            throw new PathTraversalException(field, value, "must not contain a path separator");
        }
        rejectDotSegment(field, value, value);
    }

    /**
     * Validates a relative sub-path. Path separators are permitted, but the value is rejected when it:
     * <ul>
     *   <li>is null or empty</li>
     *   <li>contains a NUL byte</li>
     *   <li>is a UNC path (leading {@code //} or {@code \\})</li>
     *   <li>starts with a drive-letter prefix</li>
     *   <li>has any segment that is {@code .} or {@code ..}</li>
     * </ul>
     *
     * @param field the caller field name, used in the error message
     * @param value the raw sub-path string
     * @throws PathTraversalException if the value is not a safe relative sub-path
     */
    public static void validateRelativeSubpath(final String field, final String value)
    {
        if (value == null || value.isEmpty())
        {
            throw new PathTraversalException(field, String.valueOf(value), "must not be null or empty");
        }
        rejectNulAndDriveLetter(field, value);
        if (UNC_PREFIX.matcher(value).matches())
        {
            throw new PathTraversalException(field, value, "must not be a UNC path");
        }
        // The -1 limit keeps trailing empty strings. Empty segments are skipped, so "a//b" and
        // "a/" pass while "a/../b" and "a/./b" are rejected.
        for (final String segment : value.split("[/\\\\]", -1))
        {
            if (!segment.isEmpty())
            {
                rejectDotSegment(field, value, segment);
            }
        }
    }

    private static void rejectNulAndDriveLetter(final String field, final String value)
    {
        if (value.indexOf('\0') >= 0)
        {
            throw new PathTraversalException(field, value, "must not contain a NUL byte");
        }
        if (DRIVE_LETTER_PREFIX.matcher(value).matches())
        {
            throw new PathTraversalException(field, value, "must not contain a drive-letter prefix");
        }
    }

    private static void rejectDotSegment(final String field, final String value, final String segment)
    {
        // Exact match only: "...", ".hidden" and "a.." pass.
        if (segment.equals(".") || segment.equals(".."))
        {
            throw new PathTraversalException(field, value, "must not contain a '.' or '..' segment");
        }
    }
}
