/*
 * Unchecked exception naming a virtual folder by type and id, created only through its builder
 * since the constructor is private.
 */
package com.elverel.sos.virtualfolders;

public final class VirtualFolderNotFoundException extends RuntimeException
{
    private final String m_typeName;
    private final String m_id;

    private VirtualFolderNotFoundException(String typeName, String id)
    {
        // Message is type, slash, id and a fixed suffix: type "flows", id "a1" gives "flows/a1 was
        // not found"; unset builder fields give "null/null was not found".
        super(typeName + "/" + id + " was not found");
        m_typeName = typeName;
        m_id = id;
    }

    public String getTypeName()
    {
        return m_typeName;
    }

    public String getId()
    {
        return m_id;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public static final class Builder
    {
        private String m_typeName;
        private String m_id;

        private Builder()
        {
        }

        public Builder withTypeName(String typeName)
        {
            this.m_typeName = typeName;
            return this;
        }

        public Builder withId(String id)
        {
            this.m_id = id;
            return this;
        }

        public VirtualFolderNotFoundException build()
        {
            return new VirtualFolderNotFoundException(m_typeName, m_id);
        }
    }
}
