/*
 * Adds paging to InternalType by returning a slice of its stored ids, with each id's index as its
 * position.
 */
package com.elverel.sos;

import java.util.ArrayList;
import java.util.List;

/**
 * A specialized InternalType that allows for paged listing.
 */
public class InternalPagedType extends InternalType
{
    @Override
    public List<Type.ListItem> list(final int startId, final int maxItems) {
        List<Type.ListItem> data = new ArrayList<>();

        // startId itself is skipped: startId 2 and maxItems 3 give indexes 3, 4 and 5.
        for (int i = startId + 1; i < maxItems + startId + 1 && i < m_ids.size(); ++i) {
            data.add(new Type.ListItem(m_ids.get(i), i));
        }
        return data;
    }

    @Override
    public boolean isPagedListEnabled() {
        return true;
    }
}
