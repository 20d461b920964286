/*
 * Picks, once per Type at construction, how that type's item identifiers are listed, and exposes
 * the V2 choices as one iterator of pages. getV2Iterator wraps the chosen source so that each page
 * is checked for null, for exceeding the page size (except for list-all) and for invalid
 * identifiers, throwing on the first bad page. cleanInvalidIdFromList applies the same per-id
 * rules but drops bad ids instead of throwing. The inner iterators read the enclosing helper's
 * type, page size and logger.
 */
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

public class TypeListHelper {
    enum TypeListOperation {
        V1List,
        V2ListAll,
        V2PagedList,
        V2ListIter
    };

    private final Logger m_logger;
    private final Type m_type;
    private final int m_pageSize;
    private final TypeListOperation m_listOperation;
    
    public TypeListHelper(Type type, int pageSize) {
        m_type = type;
        m_pageSize = pageSize;
        
        // The order of these checks decides the mode when a type implements several interfaces:
        // iterator listing wins over paged listing, which wins over list-all.
        if (type instanceof ISupportsListIter) {
            m_listOperation = TypeListOperation.V2ListIter;
        } else if (type instanceof ISupportsListPaged) {
            m_listOperation = TypeListOperation.V2PagedList;
        } else if (type instanceof ISupportsListAll) {
           m_listOperation = TypeListOperation.V2ListAll; 
        } else {
            m_listOperation = TypeListOperation.V1List; 
        }
        
        // The type name is appended to the logger name, so each type's messages go to their own
        // logger.
        m_logger = LoggerFactory.getLogger(getClass().getName() + "." + type.getName());
    }
    
    /**
     * Iterators.transform is lazy, so these checks run as each page is pulled, and any exception
     * surfaces from the caller's next() call rather than from here.
     */
    private Iterator<Collection<SosItemIdentifier>> getValidatingIter(Iterator<Collection<SosItemIdentifier>> iter, boolean checkPageSize) {
        return Iterators.transform(iter, ids -> {
            if (ids == null) {
                m_logger.error("iterator returned null for type {}", m_type);
                throw new IllegalArgumentException("iterator returned null");
            }

            // List-all yields everything as a single collection, which is why it is wrapped with
            // checkPageSize false.
            if (checkPageSize && ids.size() > m_pageSize) {
                m_logger.error("returned page for type {} has {} items, more than requested page size={}",
                        m_type, ids.size(), m_pageSize);
                throw new IllegalArgumentException("returned page has more items than requested");
            }
            
            validateSOSIdentifiers(ids);
            return ids;
        });
    }
    
    /**
     * Only valid when isV2Type() is true; a V1 type reaches the default branch and throws.
     */
    public Iterator<Collection<SosItemIdentifier>> getV2Iterator() {
        Iterator<Collection<SosItemIdentifier>> iter = null;
        
        switch (m_listOperation) {
            case V2PagedList:
                iter = new ListPagedIterator();
                return getValidatingIter(iter, true);
                
            case V2ListAll:
                iter = new ListAllIterator();
                return getValidatingIter(iter, false);
                
            case V2ListIter:
                iter = ((ISupportsListIter)m_type).getPageIterator(m_pageSize);
                return getValidatingIter(iter, true);
                
            default:
                throw new IllegalArgumentException("The type is not a V2 type, should not call this method.");
        }
    }
    
    public boolean isV2Type() {
        return m_listOperation != TypeListOperation.V1List;
    }
    
    /**
     * Verifies the identifiers in the list and throws if any of them is invalid. For global types, site context is not checked.
     */
    private void validateSOSIdentifiers(Collection<SosItemIdentifier> idList) {
        // Every id is checked before throwing, so each invalid id gets its own warning ahead of
        // the single exception.
        int invalidIdCount = 0;
        SosItemIdentifier previous = null;
        for (SosItemIdentifier id : idList) {
            if (!validateSosId(id, previous))  {
                invalidIdCount++;
            }
        }

        if (invalidIdCount > 0) {
            throw new RuntimeException("items returned from type " + m_type.getName() + " contains invalid items");
        }
    }

    /**
     * Verifies the identifiers in the set belong to site and removes the invalid ids from the list 
     * @param idList Input list of SosItemIdentifiers
     * @return Subset of the input list with valid ids.
     */
    public Collection<SosItemIdentifier> cleanInvalidIdFromList(Collection<SosItemIdentifier> idList) {
        Collection<SosItemIdentifier> cleanList = new ArrayList<SosItemIdentifier> ();
        // Holds the last id that passed, used only in warnings to locate a bad entry; the kept ids
        // stay in input order.
        SosItemIdentifier previous = null;
        for (SosItemIdentifier id : idList) {
            if (validateSosId(id, previous) == true) {
                previous = id;
                cleanList.add(id);
            }
        }
        
        return cleanList;
    }
    
    /**
     * Validates the given SosItemIdentifer. Specifically it checks to see whether the id is global
     * and if the id is not global, checks the site context.
     * 
     * @param id the id to be validated
     * @param previous the previous id in the list
     * @return true if the id is valid
     */
    private boolean validateSosId(SosItemIdentifier id, SosItemIdentifier previous) {
        // Check the id value.
        if (Strings.isNullOrEmpty(id.getId())) {
            // The site shown is the site id if present, otherwise the site luid, otherwise an
            // empty string.
            m_logger.warn("Invalid SosId: guid id is null or empty, site:{}, previous:{}", 
                    id.getSiteContext() == null ? "" : id.getSiteContext().getSiteId().isPresent() ? id.getSiteContext().getSiteId().get()
                        : id.getSiteContext().getSiteLuid().isPresent() ? id.getSiteContext().getSiteLuid().get() : "", 
                    getIdOrEmpty(previous));
            return false;
        }
        
        // We don't need to check the site context for global items.
        if (SiteIsolationHelper.isGlobalType(m_type.getName())) {
            // For global types only the id string matters; the site context may be null or empty.
            return true;
        }
        
        if (id.getSiteContext() == null) {
            m_logger.warn("Invalid SosId: SiteContext is null, id:{}, previous:{}", id.getId(), getIdOrEmpty(previous));
            return false;
        }
        
        if (!id.getSiteContext().getSiteId().isPresent() && !id.getSiteContext().getSiteLuid().isPresent()) {
            m_logger.warn("Invalid SosId: both siteid and siteluid are not present, id:{}, previous:{}", id.getId(), getIdOrEmpty(previous));
            return false;
        }
        
        // Reached only when at least one of site id and site luid is present, so if the site id is
        // absent the luid is present and get() cannot fail.
        if (!id.getSiteContext().getSiteId().isPresent() && Strings.isNullOrEmpty(id.getSiteContext().getSiteLuid().get())) {
            m_logger.warn("Invalid SosId: siteluid is null or empty, id:{}, previous:{}", id.getId(), getIdOrEmpty(previous));
            return false;
        }
        
        // The luid must parse as a UUID even when a site id is also present; for example, site id
        // 5 with a luid that is not a UUID is rejected.
        if (id.getSiteContext().getSiteLuid().isPresent()) {
            try {
                UUID.fromString(id.getSiteContext().getSiteLuid().get());
            }
            catch(IllegalArgumentException ex)
            {
                m_logger.warn("Invalid SosId: siteluid is not valid guid:{}, previous:{}", id.getSiteContext().getSiteLuid().get(), id.getId());
                return false;
            }
        }
    
        return true;
    }

    private String getIdOrEmpty(SosItemIdentifier previous) {
        return previous != null ? previous.getId() : "";
    }
    
    private final class ListPagedIterator implements Iterator<Collection<SosItemIdentifier>> {
        /**
         * Taken from the type when the iterator is created; a null initial index makes hasNext
         * false before any page is read.
         */
        private Comparable m_lastId = ((ISupportsListPaged) m_type).getInitialIndex();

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
                m_logger.error("listPaged() for type {} returned null for startid {} and pagesize {}",
                        m_type, m_lastId, m_pageSize);
                // Clearing the start index before throwing makes hasNext false, so the iteration
                // ends after this failure.
                m_lastId = null;
                throw new IllegalArgumentException("listPaged() returned null");
            }

            if (!map.isEmpty()) {
                Comparable firstId = map.firstKey();
                // The first key of each page must be strictly greater than the start index passed
                // in, so a type that keeps returning the same or earlier keys fails here instead
                // of repeating pages.
                if (m_lastId.compareTo(firstId) >= 0) {
                    m_logger.error(
                            "the new start id should be greater than the previous last index:input startid {} and output startId {}, type {}",
                            m_lastId, firstId, m_type);
                    throw new IllegalArgumentException("the new start id should be greater than the previous one");
                }
                
                // A full page means more may follow, so the next call starts from its last key; a
                // short page ends the listing. With a page size of 100, keys 1 to 100 give a next
                // start of 100, while 40 entries end it. When the total is an exact multiple of
                // the page size, one extra call returns an empty map and ends it.
                m_lastId = map.size() == m_pageSize ? map.lastKey() : null;
            } else {
                m_lastId = null;
            }
            
            return map.values();
        }
    }
    
    private final class ListAllIterator implements Iterator<Collection<SosItemIdentifier>> {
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

            // The flag is set before listAll runs, so a null result or an exception still ends the
            // iteration and listAll is never called twice.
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
