/*
 * Data access for virtual folder rows, built on a JPA EntityManager bound to the "workgroup"
 * persistence unit and issuing JPQL against VirtualFolderEntity. Lookups filter by sosType and
 * sosId, and optionally by siteId. The listings project into small value objects through
 * constructor expressions instead of loading whole entities. Writes go through persist, which
 * normalizes each entry's relative path before the cascade saves the entries. The bulk delete
 * flushes first so pending changes reach the database before rows are removed.
 */
package com.elverel.model.repository.virtualfolders.jpa;

import com.elverel.model.repository.virtualfolders.dao.IVirtualFolderDao;
import com.elverel.model.repository.virtualfolders.entity.VirtualFolderEntity;
import com.elverel.model.repository.virtualfolders.entity.VirtualFolderEntryEntity;
import com.elverel.model.repository.virtualfolders.entity.VirtualFolderIdentifier;
import com.elverel.sos.core.SiteDeletionStorageResult;
import com.elverel.utils.DaoUtils;
import com.elverel.utils.PathUtils;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.Query;
import jakarta.persistence.TypedQuery;

import java.util.List;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class VirtualFolderDaoJpa implements IVirtualFolderDao {
    /**
     * Container-managed EntityManager, shared by every call made within the same transaction.
     */
    @PersistenceContext(unitName = "workgroup")
    protected EntityManager m_entityManager;

    @Override
    public String findSosIdBySosTypeAndSosId(String sosType, String sosId) {
        // There is no siteId filter, so a match in any site counts; the selected column is the one
        // filtered on, so a row found yields the same sosId that was passed in.
        TypedQuery<String> query = m_entityManager.createQuery(
            "SELECT vf.sosId FROM VirtualFolderEntity vf " +
            "WHERE vf.sosType = :sosType " +
            "AND vf.sosId = :sosId", String.class);
        query.setParameter("sosType", sosType);
        query.setParameter("sosId", sosId);
        return DaoUtils.getSingleResultFromQuery(query);
    }

    @Override
    @Transactional(readOnly = true)
    public VirtualFolderEntity findBySiteIdAndSosTypeAndSosId(int siteId, String sosType, String sosId) {
        TypedQuery<VirtualFolderEntity> query = m_entityManager.createQuery(
            "SELECT vf FROM VirtualFolderEntity vf " +
            "WHERE vf.siteId = :siteId " +
            "AND vf.sosType = :sosType " +
            "AND vf.sosId = :sosId", VirtualFolderEntity.class);
        query.setParameter("siteId", siteId);
        query.setParameter("sosType", sosType);
        query.setParameter("sosId", sosId);
        return DaoUtils.getSingleResultFromQuery(query);
    }

    @Override
    @Transactional
    public int deleteBySiteIdAndSosTypeAndSosId(int siteId, String sosType, String sosId) {
        // A JPQL bulk delete runs directly in the database and skips the persistence context, so
        // queued inserts or updates are written first; otherwise a pending change could be flushed
        // after the delete runs.
        m_entityManager.flush();

        // Bulk deletes do not apply the CascadeType.ALL declared on getFiles, and entities already
        // loaded stay managed in memory after their rows are gone.
        Query query = m_entityManager.createQuery(
            "DELETE FROM VirtualFolderEntity vf " +
            "WHERE vf.siteId = :siteId " +
            "AND vf.sosType = :sosType " +
            "AND vf.sosId = :sosId");
        query.setParameter("siteId", siteId);
        query.setParameter("sosType", sosType);
        query.setParameter("sosId", sosId);
        // Returns the number of folder rows deleted, or 0 when nothing matched.
        return query.executeUpdate();
    }

    @Override
    public List<VirtualFolderIdentifier> listAllIdentifiers(String sosType) {
        // The constructor arguments (siteId, sosId, lastUpdatedAt) must match a
        // VirtualFolderIdentifier constructor in that order.
        TypedQuery<VirtualFolderIdentifier> query = m_entityManager.createQuery(
            "SELECT NEW com.elverel.model.repository.virtualfolders.entity.VirtualFolderIdentifier(vf.siteId, vf.sosId, vf.lastUpdatedAt) " +
            "FROM VirtualFolderEntity vf " +
            "WHERE vf.sosType = :sosType", VirtualFolderIdentifier.class);
        query.setParameter("sosType", sosType);
        return query.getResultList();
    }

    @Override
    public void persist(VirtualFolderEntity virtualFolderEntity) {
        // Runs before persist so that the entry paths written to the database are the normalized
        // form.
        ensurePathNormalization(virtualFolderEntity);
        // The cascade also persists the entries in getFiles; the folder side is mappedBy, so each
        // entry's virtual_folder_id comes from its own virtualFolder, which callers must set.
        m_entityManager.persist(virtualFolderEntity);
    }

    @Override
    public void flush() {
        m_entityManager.flush();
    }

    @Override
    public void refresh(VirtualFolderEntity virtualFolderEntity) {
        // Overwrites the entity's in-memory state, including any unflushed changes, with the
        // current database row.
        m_entityManager.refresh(virtualFolderEntity);
    }

    @Override
    public List<SiteDeletionStorageResult.TypeAndId> listVirtualFolderForSite(int siteId) {
        TypedQuery<SiteDeletionStorageResult.TypeAndId> query = m_entityManager.createQuery(
            "SELECT NEW com.elverel.sos.core.SiteDeletionStorageResult.TypeAndId(vf.sosType, vf.sosId) " +
            "FROM VirtualFolderEntity vf " +
            "WHERE vf.siteId = :siteId", SiteDeletionStorageResult.TypeAndId.class);
        query.setParameter("siteId", siteId);
        return query.getResultList();
    }

    /**
     * Rewrites each entry's relativePath in place; an empty files list leaves nothing to do.
     */
    private void ensurePathNormalization(VirtualFolderEntity virtualFolderEntity) {
        for (VirtualFolderEntryEntity entity : virtualFolderEntity.getFiles()) {
            entity.setRelativePath(PathUtils.normalize(entity.getRelativePath()));
        }
    }
}
