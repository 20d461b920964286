/*
 * Unchecked exception carrying a type name and id, with a message such as "wb/42 already exists".
 */
package com.elverel.sos;

public class ItemAlreadyExistsException extends RuntimeException {
    private final String m_type;
    private final String m_id;

    public ItemAlreadyExistsException(String typeName, String id) {
        super(typeName + "/" + id + " already exists");
        m_type = typeName;
        m_id = id;
    }

    public String getType() { return m_type; }

    public String getId() { return m_id; }

}
