/*
 * Interns Element instances in one process-wide map keyed by hashCode, so elements with equal
 * hashes share one stored instance until clear empties it.
 */
package com.elverel.maestro.logicalQuery.builder.utility;

import com.elverel.maestro.logicalQuery.Element;

import java.util.concurrent.ConcurrentHashMap;

public class InstanceCache
{
    /**
     * Shared by all threads; keys use only hashCode, never equals.
     */
    private static ConcurrentHashMap<Integer, Element> s_cache = new ConcurrentHashMap<Integer, Element>();

    public static <T extends Element> T get(final T e)
    {
        // putIfAbsent returns null when it stores the element, so repeat until the cached instance comes back
        Element result = null;
        while (result == null)
        {
            result = s_cache.putIfAbsent(e.hashCode(), e);
        }

        return (T)result;
    }

    /**
     * Returns null when nothing is cached under that hash.
     */
    public static <T extends Element> T get(Integer hashCode)
    {
        return (T)s_cache.get(hashCode);
    }

    public static void clear()
    {
        s_cache.clear();
    }

    public static int size()
    {
        return s_cache.size();
    }
}
