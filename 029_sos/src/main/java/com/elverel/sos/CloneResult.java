/*
 * Immutable pair describing a folder clone: the id of the newly created folder and the local File
 * holding its contents.
 */
package com.elverel.sos;

import java.io.File;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class CloneResult
{
    private final String m_id;
    private final File m_location;

    public CloneResult(String id, File location)
    {
        m_id = id;
        m_location = location;
    }

    public File getLocation()
    {
        return m_location;
    }

    public String getId()
    {
        return m_id;
    }

    /**
     * Reflection prints both fields by name, so any field added later appears here without extra
     * code.
     */
    @Override
    public String toString()
    {
        return ReflectionToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
}
