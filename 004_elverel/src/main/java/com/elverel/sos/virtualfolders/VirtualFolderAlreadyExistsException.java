package com.elverel.sos.virtualfolders;

import com.elverel.sos.ItemAlreadyExistsException;

/**
 * Thrown when an attempted add failed because a folder with that id is already registered.
 */
public final class VirtualFolderAlreadyExistsException extends ItemAlreadyExistsException {

    /** Private constructor to force user through Builder. */
    private VirtualFolderAlreadyExistsException(String typeName, String id) {
        // Being an ItemAlreadyExistsException, this is also caught by handlers written for that
        // type.
        super(typeName, id);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Unset type name or id is passed on as null.
     */
    public static final class Builder {

        private String m_typeName;
        private String m_id;

        private Builder() {
        }

        public Builder withTypeName(String typeName) {
            m_typeName = typeName;
            return this;
        }

        public Builder withId(String id) {
            m_id = id;
            return this;
        }

        public VirtualFolderAlreadyExistsException build() {
            return new VirtualFolderAlreadyExistsException(m_typeName, m_id);
        }
    }
}
