/*
 * Exception that carries a file id, a folder type name and a folder id, created only through the
 * nested Builder, whose setters may be called in any order before build. The message joins the
 * three values: file f1, type docs and folder x give "f1 was not found in docs/x".
 */
package com.elverel.sos.virtualfolders;

/**
 * Thrown when an attempted download or delete failed because the file doesn't exist *in that particular
 * folder*.
 */
public final class FileNotPresentInFolderException extends RuntimeException {

    private final String m_fileId;
    private final String m_typeName;
    private final String m_folderId;

    /** Private constructor to force user through Builder. */
    private FileNotPresentInFolderException(String fileId, String typeName, String folderId) {
        // Builder fields left unset are null and appear as the text null in the message, because
        // string concatenation renders null that way.
        super(fileId
            + " was not found in "
            + typeName
            + "/"
            + folderId);

        m_fileId = fileId;
        m_typeName = typeName;
        m_folderId = folderId;
    }

    public String getFileId() {
        return m_fileId;
    }

    public String getTypeName() {
        return m_typeName;
    }

    public String getFolderId() {
        return m_folderId;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each with-method stores one value and returns the same builder for chaining. Build can be
     * called repeatedly and creates a new exception each time.
     */
    public static final class Builder {

        private String m_fileId;
        private String m_typeName;
        private String m_folderId;

        private Builder() {
        }

        public Builder withFileId(String fileId) {
            m_fileId = fileId;
            return this;
        }

        public Builder withFolderTypeName(String typeName) {
            m_typeName = typeName;
            return this;
        }

        public Builder withFolderId(String folderId) {
            m_folderId = folderId;
            return this;
        }

        public FileNotPresentInFolderException build() {
            return new FileNotPresentInFolderException(m_fileId, m_typeName, m_folderId);
        }
    }
}
