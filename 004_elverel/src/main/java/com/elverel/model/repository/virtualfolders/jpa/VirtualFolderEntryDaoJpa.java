/*
 * Runs JPQL queries over virtual folder entry entities through an entity manager bound to the
 * "workgroup" persistence unit. One query finds which of a given set of ids already have an entry
 * of a type. Another reads every entry of a type as identifier objects. A third method deletes a
 * managed entity. Private helpers normalize path sets and turn a null set into an empty one.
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
    /**
     * The container injects this per persistence unit, and every query here runs in its
     * persistence context.
     */
    @PersistenceContext(unitName = "workgroup")
    protected EntityManager m_entityManager;

    @Override
    @Transactional(noRollbackFor = Exception.class, readOnly = true)
    public List<String> findSosIdsBySosTypeAndSosId(String sosType, Set<String> sosIds) {
        // An empty IN list is not valid JPQL, so short-circuit
        if (sosIds == null || sosIds.isEmpty()) {
            return Collections.emptyList();
        }
        TypedQuery<String> query = m_entityManager.createQuery(
                "SELECT vfe.sosId FROM VirtualFolderEntryEntity vfe WHERE vfe.sosType = :sosType AND vfe.sosId IN (:sosIds)", String.class);
        query.setParameter("sosType", sosType);
        query.setParameter("sosIds", sosIds);
        // The result holds only input ids that have a row for the type. For example, input {a,b,c}
        // with rows for a and c gives [a, c]. There is no DISTINCT, so an id with several rows
        // appears once per row.
        return query.getResultList();
    }

    @Override
    public List<VirtualFolderIdentifier> listAllSosIds(String sosType) {

        // The NEW constructor expression builds each identifier from three columns, so no entities
        // are loaded. JPQL requires the fully qualified class name here.
        TypedQuery<VirtualFolderIdentifier> query = m_entityManager.createQuery(
                "SELECT NEW com.elverel.model.repository.virtualfolders.entity"
                        + ".VirtualFolderIdentifier(vfe.siteId, vfe.sosId, vfe.createdAt) "
                        + "FROM VirtualFolderEntryEntity vfe "
                        + "WHERE vfe.sosType = :sosType", VirtualFolderIdentifier.class);
        query.setParameter("sosType", sosType);

        return query.getResultList();
    }

    @Override
    public void remove(VirtualFolderEntryEntity virtualFolderEntryEntity) {
        // JPA remove only accepts an entity managed by the current persistence context.
        m_entityManager.remove(virtualFolderEntryEntity);
    }

    private Set<String> ensurePathNormalization(Set<String> relativePaths) {
        // Paths that normalize to the same string collapse into one set element.
        return relativePaths.stream()
                .map(PathUtils::normalize)
                .collect(Collectors.toSet());
    }

    private <T> Set<T> nullToEmptySet(Set<T> set) {
        // For null this returns the shared immutable empty set, so callers must not add to it.
        return set == null ? Collections.emptySet() : set;
    }
}
