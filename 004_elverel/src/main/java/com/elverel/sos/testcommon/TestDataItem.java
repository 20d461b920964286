package com.elverel.sos.testcommon;

import com.elverel.sos.interfaces.SosItemIdentifier;

import java.nio.file.Path;

// An item stored by a test provider: its path on disk, its type and its identifier
class TestDataItem {
    /**
     * The provider treats a null path as an item with no content.
     */
    Path m_path;
    String m_type;
    SosItemIdentifier m_identifier;
    TestDataItem(Path path, String type, SosItemIdentifier identifier) {
        m_path = path;
        m_identifier = identifier;
        m_type = type;
    }
}
