/*
 * Adds index-based paging over the ids of InternalType.
 */
package com.elverel.sos;

import java.util.ArrayList;
import java.util.List;

/**
 * An InternalType which supports list paging.
 *
 */
public class InternalPagedType extends InternalType {

    public List<ListItem> list(int startIndex, int limit) {
        List<ListItem> data = new ArrayList<>();
        // startIndex is exclusive and the size caps the end: startIndex 0 and limit 3 over 10 ids
        // return indexes 1 to 3, each tagged with its index.
        for (int i = startIndex+1; i < limit + startIndex +1 && i < m_ids.size(); i++) {
            data.add(new ListItem(m_ids.get(i), i));
        }
        return data;
    }

    @Override
    public boolean isPagedListEnabled() { return true; }

}
