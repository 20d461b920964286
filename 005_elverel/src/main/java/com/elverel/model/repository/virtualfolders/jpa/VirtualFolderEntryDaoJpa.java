/*
 * Read and remove access for virtual folder entry rows through the "workgroup" EntityManager. The
 * queries filter by sosType and either return the entry sosIds found among a given set or project
 * each entry into a VirtualFolderIdentifier. Removal deletes one managed entity.
 */
package com.elverel.model.repository.virtualfolders.jpa;

import com.elverel.model.repository.virtualfolders.dao.IVirtualFolderEntryDao;
import com.elverel.model.repository.virtualfolders.entity.VirtualFolderEntryEntity;
import com.elverel.model.repository.virtualfolders.entity.VirtualFolderIdentifier;
import com.elverel.utils.PathUtils;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.TypedQuery;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class VirtualFolderEntryDaoJpa implements IVirtualFolderEntryDao {
    @PersistenceContext(unitName = "workgroup")
    protected EntityManager m_entityManager;

    @Override
    @Transactional(readOnly = true)
    public List<String> findSosIdsBySosTypeAndSosId(String sosType, Set<String> sosIds) {
        // A null set is handled the same way as an empty one.
        if (sosIds == null || sosIds.isEmpty()) {
            // Return early rather than build a query with 'WHERE ... IN ()'.
            return Collections.emptyList();
        }

        // There is no DISTINCT, so the list has one element per matching entry row; an sosId held
        // by several entries repeats, and ids with no entry are absent.
        TypedQuery<String> query = m_entityManager.createQuery(
            "SELECT vfe.sosId FROM VirtualFolderEntryEntity vfe " +
            "WHERE vfe.sosType = :sosType " +
            "AND vfe.sosId IN (:sosIds)", String.class);
        query.setParameter("sosType", sosType);
        // The whole Set is bound as a collection parameter, which expands into the IN list.
        query.setParameter("sosIds", sosIds);
        return query.getResultList();
    }

    @Override
    public List<VirtualFolderIdentifier> listAllSosIds(String sosType) {
        // Entries have no last-updated column, so createdAt supplies the third constructor
        // argument of VirtualFolderIdentifier.
        TypedQuery<VirtualFolderIdentifier> query = m_entityManager.createQuery(
            "SELECT NEW com.elverel.model.repository.virtualfolders.entity.VirtualFolderIdentifier(vfe.siteId, vfe.sosId, vfe.createdAt) " +
            "FROM VirtualFolderEntryEntity vfe " +
            "WHERE vfe.sosType = :sosType", VirtualFolderIdentifier.class);
        query.setParameter("sosType", sosType);
        return query.getResultList();
    }

    @Override
    public void remove(VirtualFolderEntryEntity virtualFolderEntryEntity) {
        // The entity must be managed in the current persistence context, since JPA rejects a
        // detached instance with IllegalArgumentException; the row is deleted when the context
        // flushes.
        m_entityManager.remove(virtualFolderEntryEntity);
    }

    private Set<String> ensurePathNormalization(Set<String> relativePaths) {
        return relativePaths.stream()
                .map(PathUtils::normalize)
                .collect(Collectors.toSet());
    }

    private <T> Set<T> nullToEmptySet(Set<T> set) {
        if (set == null) {
            return Collections.emptySet();
        }
        return set;
    }
}
