package com.elverel.sos.reconciler;

import com.google.common.base.Strings;
import com.google.common.collect.Iterators;
import com.elverel.sos.Type;
import com.elverel.sos.interfaces.SiteIsolationHelper;
import com.elverel.sos.interfaces.SosItemIdentifier;
import com.elverel.sos.interfaces.type.ISupportsListAll;
import com.elverel.sos.interfaces.type.ISupportsListIter;
import com.elverel.sos.interfaces.type.ISupportsListPaged;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.SortedMap;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A helper class to enumerate ids of a given type properly.
 */
public class TypeListHelper {
    /**
     * Logger, type, page size and listing choice are all fixed at construction and never change.
     */
    private final Logger m_logger;
    private final Type m_type;
    private final int m_pageSize;
    private final TypeListOperation m_listOperation;

    /**
     * Constructor with the object type and pagesize used at enumeration.
     * @param type The type to use.
     * @param pageSize The page size used by the paged and iterator based listings.
     */
    public TypeListHelper(Type type, int pageSize) {
        m_type = type;
        m_pageSize = pageSize;

        // determine what we want to call, in order of preference
        if (type instanceof ISupportsListIter) {
            // Listing methods are tried in order of preference: iterator, then paged, then
            // list-all. A type implementing several of these interfaces uses the first match.
            m_listOperation = TypeListOperation.V2ListIter;
        } else if (type instanceof ISupportsListPaged) {
            m_listOperation = TypeListOperation.V2PagedList;
        } else if (type instanceof ISupportsListAll) {
            m_listOperation = TypeListOperation.V2ListAll;
        } else {
            // V1List is the fallback for types implementing none of the V2 listing interfaces.
            m_listOperation = TypeListOperation.V1List;
        }
        // The logger name carries the type name, so each type's messages can be filtered
        // separately.
        m_logger = LoggerFactory.getLogger(this.getClass().getName() + "." + type.getName());
    }

    /**
     * Wraps a page source so every page is checked as it is pulled. A null page, an oversized
     * page, or a page with any invalid id ends the enumeration with an exception instead of being
     * returned.
     */
    private Iterator<Collection<SosItemIdentifier>> getValidatingIter(Iterator<Collection<SosItemIdentifier>> iter, final boolean checkPageSize) {
        return Iterators.transform(iter, ids -> {
            if (ids == null) {
                m_logger.error("iterator returned null for type {}", m_type);
                throw new IllegalArgumentException("iterator returned null");
            }
            // Only paged and iterator sources are bound by m_pageSize. List-all returns everything
            // as one collection.
            if (checkPageSize) {
                if (ids.size() > m_pageSize) {
                    m_logger.error("returned page for type {} has {} items, more than requested page size={}", m_type, ids.size(), m_pageSize);
                    throw new IllegalArgumentException("returned page has more items than requested");
                }
            }
            // Throws runtime exception if there are invalid items in ids
            validateSOSIdentifiers(ids);
            return ids;
        });
    }

    /**
     * Returns an iterator over ids for the type.
     * It throws IllegalArgumentException if the underlying data is bad.
     * @return The iterator over the object ids for the type of this helper object.
     */
    public Iterator<Collection<SosItemIdentifier>> getV2Iterator() {
        // V1 types have no page listing. Callers check isV2Type() first, otherwise the default
        // branch throws.
        switch (m_listOperation) {
            case V2PagedList:
                return getValidatingIter(new ListPagedIterator(), true);

            case V2ListAll:
                return getValidatingIter(new ListAllIterator(), false);

            case V2ListIter:
                return getValidatingIter(((ISupportsListIter) m_type).getPageIterator(m_pageSize), true);

            default:
                throw new IllegalArgumentException("The type is not a V2 type, should not call this method.");
        }
    }

    /**
     * Checks whether this is a List v2 type.
     * @return True if this is V2 type. (A List V1 type will return false).
     */
    public boolean isV2Type() {
        return m_listOperation != TypeListOperation.V1List;
    }

    /**
     * Unlike cleanInvalidIdFromList, one invalid id rejects the whole page.
     */
    private void validateSOSIdentifiers(Collection<SosItemIdentifier> idList) {
        SosItemIdentifier previous = null;
        int invalidIdCount = 0;
        for (SosItemIdentifier id : idList) {
            if(!validateSosId(id, previous)) { 
                invalidIdCount++;
            }
        }
        if(invalidIdCount > 0) {
            // Every id is validated, and each invalid one logged, before throwing. One failure
            // therefore reports all bad ids in the page.
            throw new RuntimeException("items returned from type " + m_type.getName() + " contains invalid items");
        }
    }

    /**
     * Clean up the passed idList constructing a new one that only contains valid ids.
     * If an guid id is not correct or empty, it is discarded.
     * @param idList The list to verify.
     * @return The new list with valid ids.
     */
    public Collection<SosItemIdentifier> cleanInvalidIdFromList(Collection<SosItemIdentifier> idList) {
        // Builds a new list and leaves the input as it is. previous advances only on valid ids, so
        // each warning names the last accepted id before the rejected one.
        Collection<SosItemIdentifier> cleanList = new ArrayList<>();
        SosItemIdentifier previous = null;
        for (SosItemIdentifier id : idList) {
            if(validateSosId(id, previous)) { 
                previous = id;
                cleanList.add(id);
            }
        }
        return cleanList;
    }

    /**
     * Check if the given id is valid, and log if it is not.
     * @param id the item id to validate.
     * @param previous the previously validated id.
     * @return false if this site id is invalid.
     */
    private boolean validateSosId(SosItemIdentifier id, SosItemIdentifier previous) {
        //id can't be null or null empty
        if(Strings.isNullOrEmpty(id.getId())) {
            // The site is named by site id when present, else by site luid.
            m_logger.warn("Invalid SosId: guid id is null or empty, site:{}, previous:{}",  
                id.getSiteContext() == null ? "" : id.getSiteContext().getSiteId().isPresent() ? id.getSiteContext().getSiteId().get()
                    : id.getSiteContext().getSiteLuid().isPresent() ? id.getSiteContext().getSiteLuid().get() : "",  getIdOrEmpty(previous));
            return false;
        }
        //skip for global type
        if(SiteIsolationHelper.isGlobalType(m_type.getName())) {
            // Global types carry no site, so only the non-empty id is required for them.
            return true;
        }
        //siteContext can't be null
        if(id.getSiteContext() == null) {
            m_logger.warn("Invalid SosId: SiteContext is null, id:{}, previous:{}", id.getId(), getIdOrEmpty(previous));
            return false;
        }
        //siteluid and site id can't all be null
        if(!id.getSiteContext().getSiteId().isPresent() && !id.getSiteContext().getSiteLuid().isPresent()) {
            m_logger.warn("Invalid SosId: both siteid and siteluid are not present, id:{}, previous:{}", id.getId(), getIdOrEmpty(previous));
            return false;
        }
        //if no siteid, siteluid can't be null or null empty
        if(!id.getSiteContext().getSiteId().isPresent() && Strings.isNullOrEmpty(id.getSiteContext().getSiteLuid().get())) {
            m_logger.warn("Invalid SosId: siteluid is null or empty, id:{}, previous:{}", id.getId(), getIdOrEmpty(previous));
            return false;
        }
        // if present, make sure the site luid is a valid guid 
        if(id.getSiteContext().getSiteLuid().isPresent()) {
            try {
                UUID.fromString(id.getSiteContext().getSiteLuid().get());
            } catch (IllegalArgumentException ex) {
                m_logger.warn("Invalid SosId: siteluid is not valid guid:{}, previous:{}", id.getSiteContext().getSiteLuid().get(), id.getId());
                return false;
            }
        }
        return true;
    }

    /**
     * Get the previous id trailer. The policy is to log the previous valid id. This method will therefore log
     * id1 if id2 is found invalid.
     * @param previous The previous id. If it is null, return an empty string.
     * @return A string describing the previous id, or an empty string if not available.
     */
    private String getIdOrEmpty(SosItemIdentifier previous) {
        // A null previous, as for the first item, gives an empty string.
        return previous != null ? previous.getId() : "";
    }

    enum TypeListOperation {
        V1List,
        V2ListAll,
        V2PagedList,
        V2ListIter
    }

    /**
     * Keyset paging: each call asks listPaged for up to m_pageSize entries after the last key
     * seen. A null initial index yields no pages.
     */
    private final class ListPagedIterator implements Iterator<Collection<SosItemIdentifier>> {
        private Comparable m_lastId;

        private ListPagedIterator() {
            m_lastId = ((ISupportsListPaged) m_type).getInitialIndex();
        }

        @Override
        public boolean hasNext() {
            return m_lastId != null;
        }

        @Override
        public Collection<SosItemIdentifier> next() {
            if (m_lastId == null) {
                throw new NoSuchElementException();
            }
            SortedMap<Comparable, SosItemIdentifier> map = ((ISupportsListPaged) m_type).listPaged(m_lastId, m_pageSize);
            if (map == null) {
                m_logger.error("listPaged() for type {} returned null for startid {} and pagesize {}", m_type, m_lastId, m_pageSize);
                // Clearing the key makes hasNext() false after a failure.
                m_lastId = null;  // so this iterator wouldn't be called again
                throw new IllegalArgumentException("listPaged() returned null");
            }

            if (!map.isEmpty()) {
                Comparable firstId = map.firstKey();
                // The first key must be strictly greater than the start key. Otherwise the source
                // is not advancing and the loop would never end.
                if(m_lastId.compareTo(firstId) < 0) {
                    // A full page may have more behind it; a short page is the last. Example: with
                    // page size 3 and start 0, keys {1,2,3} give next start 3, then keys {4,5}
                    // stop. A full final page costs one more call, which returns empty.
                    m_lastId = map.size() == m_pageSize ? map.lastKey() : null; // (note that map is a SortedMap)
                } else {
                    m_logger.error("the new start id should be greater than the previous last index:input startid {} and output startId {}, type {}",
                            m_lastId, firstId, m_type);
                    throw new IllegalArgumentException("the new start id should be greater than the previous one");
                }
            } else {
                m_lastId = null;
            }

            return map.values();
        }
    }

    /**
     * Yields exactly one page holding every id from listAll().
     */
    private class ListAllIterator implements Iterator<Collection<SosItemIdentifier>> {
        private boolean m_done = false;
        @Override
        public boolean hasNext() {
            return !m_done;
        }
        @Override
        public Collection<SosItemIdentifier> next() {
            if (m_done) {
                throw new NoSuchElementException();
            }
            // m_done is set before the call, so a throwing listAll() is not retried by a later
            // next().
            m_done = true;
            Collection<SosItemIdentifier> ids = ((ISupportsListAll) m_type).listAll();
            if (ids == null) {
                m_logger.error("listAll() returned null for type {}", m_type);
                throw new IllegalArgumentException("listAll() returned null");
            }
            return ids;
        }
    }
}
