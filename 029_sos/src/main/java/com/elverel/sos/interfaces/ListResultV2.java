/*
 * Listing result holding item identifiers and an error count; a null list becomes an empty one,
 * and the list is exposed read-only.
 */
package com.elverel.sos.interfaces;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ListResultV2
{
    private final List<SosItemIdentifier>   m_items;
    private final int                       m_errors;

    public ListResultV2(List<SosItemIdentifier> items)
    {
        this(items, 0);
    }

    public ListResultV2(List<SosItemIdentifier> items, int errors)
    {
        // The read-only wrapper is a view, so changes the caller later makes to its own list still
        // show through getItems.
        m_items = items == null
                ? Collections.<SosItemIdentifier>emptyList()
                : Collections.unmodifiableList(items);
        m_errors = errors;
    }

    public List<SosItemIdentifier> getItems()
    {
        return m_items;
    }

    public int getErrors()
    {
        return m_errors;
    }

    public boolean isEmpty()
    {
        return m_items.isEmpty();
    }

    @Override
    public String toString()
    {
        // Builds the text from every field by reflection, including the whole item list.
        return ReflectionToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
}
