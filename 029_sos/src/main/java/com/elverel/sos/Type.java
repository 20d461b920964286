/*
 * Defines an abstract resource type with a non-empty name that generates random UUID ids and lists
 * the ids of its resources. Listing runs either in one call through list() or in pages through
 * list(int, int) when isPagedListEnabled is overridden to return true. The static list performs
 * one listing step: the caller passes the previous TypeListResult, starting with the no-argument
 * one whose next start id is -1, and passes each result back until its next start id is -1. A null
 * return from any list step reports failure to the caller.
 */
package com.elverel.sos;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Strings.isNullOrEmpty;
import static java.util.UUID.randomUUID;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents a type of resource.
 */
public abstract class Type {

    /**
     * getClass makes the logger name the concrete subclass.
     */
    private final Logger m_logger = LoggerFactory.getLogger(getClass());
    private final String m_name;

    @SuppressWarnings("WeakerAccess")
    protected Type(String name) {
        checkArgument(!isNullOrEmpty(name), "name is null or empty");
        m_name = name;
    }

    public String generateId() { return randomUUID().toString(); }
    public abstract List<String> list();

    @SuppressWarnings("unused")
    public List<ListItem> list(int startId, int maxItems) {
        return null;
    }

    @SuppressWarnings("unused")
    public boolean isPagedListEnabled() {
        return false;
    }

    public static TypeListResult list(Type type, TypeListResult lastResult, int maxItems) {
        type.getLogger().info("start list for type {} with startid {} and pagesize {}", type, lastResult.getNextStartId(), maxItems);
        checkArgument(lastResult != null, "lastResult is null");
        // A paged type is asked for at most maxItems items after the previous next start id.
        if (type.isPagedListEnabled()) {
            List<ListItem> ids = type.list(lastResult.getNextStartId(), maxItems);
            if (ids == null) {
                type.getLogger().error("paged list failed for type {} with startid {} and pagesize {}", type, lastResult.getNextStartId(), maxItems);
                return null;
            }
            TypeListResult newResult = new TypeListResult(ids, maxItems);
            // Guards forward progress, e.g. previous next start 99 and a full page ending at index
            // 99 throws rather than looping forever.
            if (newResult.getNextStartId() != -1 && newResult.getNextStartId() <= lastResult.getNextStartId()) {
                type.getLogger().error("paged list for type {} returned wrong result, input startid {} and output startId {}", type, lastResult.getNextStartId(), newResult.getNextStartId());
                throw new RuntimeException("the new start id should be greater than the previous ones");
            }
            return newResult;
        } else if (lastResult.getNextStartId() != -1) {
            type.getLogger().error("list for type {} is not paged, the startid should be -1, actual startid {}", type, lastResult.getNextStartId());
            return null;
        }
        List<String> ids = type.list();
        if (ids == null) {
            type.getLogger().error("list failed for type {}", type);
            return null;
        }
        return new TypeListResult(ids);
    }

    public final String getName() { return m_name; }

    protected final Logger getLogger() { return m_logger; }

    @Override public String toString() { return "type." + m_name; }

    /**
     * Pairs an id with a non-negative index that the paged result uses as its next start id.
     */
    public static class ListItem {
        private final String m_id;
        private final int m_index;

        public ListItem(String id, int index) {
            checkArgument(StringUtils.isNotBlank(id), "id is blank or null");
            checkArgument(index >= 0, "Index must be >= 0, but got: %s", index);

            m_id = id;
            m_index = index;
        }

        public String getId() { return m_id; }
        public int getIndex() { return m_index ; }

        @Override public String toString() {
            return String.format("%s, %d", m_id, m_index);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public static class TypeListResult {
        private final List<String> m_stringIds;
        private final int m_nextStartId;

        //Unpaged result: all ids are treated as one page
        private TypeListResult(List<String> ids) {
            checkArgument(ids != null, "ids is null");
            m_stringIds = ids;
            m_nextStartId = -1;
        }

        /**
         * The initial cursor: no ids and next start id -1.
         */
        public TypeListResult() {
            m_nextStartId = -1;
            m_stringIds = null;
        }

        private TypeListResult(List<ListItem> lastResult, int maxItems) {
            checkArgument(lastResult != null, "lastResult is null");
            checkArgument(lastResult.size() <= maxItems, "lastResult's size is greater than expectation, maxItem: " + maxItems);
            m_stringIds = lastResult.stream().map(ListItem::getId).collect(Collectors.toList());
            // A full page continues from its last item's index, and a short page ends the listing;
            // e.g. maxItems 3 with indexes 4, 7, 9 gives 9, while two items give -1.
            m_nextStartId = (lastResult.size() != maxItems) ? -1 : (lastResult.get(lastResult.size() - 1).getIndex());
        }

        public List<String> getStringIds() {
            return m_stringIds;
        }
        public int getNextStartId() {
            return m_nextStartId;
        }
    }
}
