/*
 * Generates random UUID ids without recording them, so list() holds only ids passed to addId.
 */
package com.elverel.sos;

import java.util.UUID;

public class InternalTypeWithVirtualFolder extends InternalType {

    public InternalTypeWithVirtualFolder() {
        this("testvirtualfolder");
    }

    public InternalTypeWithVirtualFolder(String typeName) {
        super(typeName);
    }

    @Override
    public String generateId() {
        return UUID.randomUUID().toString();
    }

    public void addId(String id) {
        m_ids.add(id);
    }

}
