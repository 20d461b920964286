package com.elverel.sos;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Defines the result of a SoS List operation.
 * At a minimum, the result must contain a valid list of items
 * as returned from the SoS service.
 * It may also contain any number of errors which were encountered.
 */
public class ListResult
{
    private final List<String> m_items;
    private final int m_errors;

    public ListResult(List<String> items)
    {
        // The error count defaults to 0.
        this(items, 0);
    }

    public ListResult(List<String> items, int errors)
    {
        // Null becomes an empty list, so getItems and isEmpty never see null. Otherwise this is a
        // read-only view of the caller's list, and later changes to that list show through.
        m_items = (items == null) ? Collections.emptyList() : Collections.unmodifiableList(items);
        m_errors = errors;
    }

    public List<String> getItems()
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
        return ReflectionToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
}
