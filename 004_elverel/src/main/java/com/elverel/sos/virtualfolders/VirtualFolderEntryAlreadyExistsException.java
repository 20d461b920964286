package com.elverel.sos.virtualfolders;

/**
 * Thrown when an attempted add failed because an entry with that id is already registered.
 */
public final class VirtualFolderEntryAlreadyExistsException extends RuntimeException {

    /** Private constructor to force user through Builder. */
    private VirtualFolderEntryAlreadyExistsException(String typeName, String id) {
        // Example: type "wb", id "e1" give "wb/entry/e1 already exists". This is not an
        // ItemAlreadyExistsException, so handlers for that type do not catch it.
        super(typeName + "/entry/" + id + " already exists");
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Unset fields stay null and appear as "null" in the message.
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

        public VirtualFolderEntryAlreadyExistsException build() {
            return new VirtualFolderEntryAlreadyExistsException(m_typeName, m_id);
        }
    }
}
