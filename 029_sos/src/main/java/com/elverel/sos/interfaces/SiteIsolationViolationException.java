package com.elverel.sos.interfaces;

/**
 * Indicates that some interaction with SOS broke the SiteIsolation contract that must be followed.
 * Thrown by SiteContext validators.
 */
public class SiteIsolationViolationException extends RuntimeException
{
    private final String m_type;
    private final String m_id;

    public SiteIsolationViolationException(String typeName, String id, String details)
    {
        // For type "t" and id "42" the message starts "t/42 failed in site isolation validation:
        // ". Null arguments print as "null".
        super(typeName + "/" + id + " failed in site isolation validation: " + details);
        m_type = typeName;
        m_id = id;
    }

    public String getType()
    {
        return m_type;
    }

    public String getId()
    {
        return m_id;
    }
}
