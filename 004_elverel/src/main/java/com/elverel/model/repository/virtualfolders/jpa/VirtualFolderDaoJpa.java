/*
 * Implements virtual folder storage with a JPA EntityManager and JPQL queries over
 * VirtualFolderEntity. Most methods call the EntityManager directly. The lookup and the delete by
 * site, type and id instead pack their arguments into an Object array and hand it, wrapped in a
 * closure, to the Spring transaction advice. The advice then calls the static aroundBody method
 * that holds the real query. Those two paths use the static join point descriptors set once in the
 * static block.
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

import org.aspectj.lang.JoinPoint$StaticPart;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

@Repository
public class VirtualFolderDaoJpa implements IVirtualFolderDao {

    /**
     * Injected for the workgroup persistence unit; the static body methods reach it through their
     * ajc$this argument, since they have no this.
     */
    @PersistenceContext(unitName = "workgroup")
    protected EntityManager m_entityManager;
    /**
     * Describe the two transactional method executions to the advice; set by the static
     * initializer before any instance method can run.
     */
    private static JoinPoint$StaticPart ajc$tjp_0;
    private static JoinPoint$StaticPart ajc$tjp_1;

    @Override
    public String findSosIdBySosTypeAndSosId(String sosType, String sosId) {
        TypedQuery<String> query = this.m_entityManager.createQuery("SELECT vf.sosId FROM VirtualFolderEntity vf WHERE vf.sosType = :sosType AND vf.sosId = :sosId", String.class);
        query.setParameter("sosType", sosType);
        query.setParameter("sosId", sosId);
        // The query selects only the sos id, which equals the argument, so the result acts as an
        // existence check across every site.
        return DaoUtils.getSingleResultFromQuery(query);
    }

    @Override
    @Transactional(readOnly = true, noRollbackFor = {Exception.class})
    public VirtualFolderEntity findBySiteIdAndSosTypeAndSosId(int siteId, String sosType, String sosId) {
        // The body runs inside the woven transaction advice via the closure
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // Slot 0 holds the target and slots 1 to 3 the arguments; VirtualFolderDaoJpa$AjcClosure1
        // reads them by the same indexes, so both orders must agree.
        Object[] state = new Object[4];
        state[0] = this;
        state[1] = Conversions.intObject(siteId);
        state[2] = sosType;
        state[3] = sosId;
        // The transaction is read-only and is not marked for rollback when an exception is thrown.
        return (VirtualFolderEntity) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new VirtualFolderDaoJpa$AjcClosure1(state), ajc$tjp_0);
    }

    @Override
    @Transactional
    public int deleteBySiteIdAndSosTypeAndSosId(int siteId, String sosType, String sosId) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] state = new Object[4];
        state[0] = this;
        // For siteId 7 this slot carries Integer 7, which the closure turns back into int 7 for
        // the body.
        state[1] = Conversions.intObject(siteId);
        state[2] = sosType;
        state[3] = sosId;
        // The advice returns Object, so the boxed row count produced by the closure is unboxed
        // here.
        return Conversions.intValue(aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new VirtualFolderDaoJpa$AjcClosure3(state), ajc$tjp_1));
    }

    @Override
    public List<VirtualFolderIdentifier> listAllIdentifiers(String sosType) {
        // Each row becomes a VirtualFolderIdentifier from siteId, sosId and lastUpdatedAt, in that
        // order, for every site holding folders of this sos type.
        TypedQuery<VirtualFolderIdentifier> query = this.m_entityManager.createQuery("SELECT NEW com.elverel.model.repository.virtualfolders.entity.VirtualFolderIdentifier(vf.siteId, vf.sosId, vf.lastUpdatedAt) FROM VirtualFolderEntity vf WHERE vf.sosType = :sosType", VirtualFolderIdentifier.class);
        query.setParameter("sosType", sosType);
        return query.getResultList();
    }

    @Override
    public void persist(VirtualFolderEntity virtualFolderEntity) {
        // Runs before persist so that entries cascaded with the folder are inserted with
        // normalized paths; paths changed after this call are not normalized here.
        ensurePathNormalization(virtualFolderEntity);
        this.m_entityManager.persist(virtualFolderEntity);
    }

    @Override
    public void flush() {
        this.m_entityManager.flush();
    }

    @Override
    public void refresh(VirtualFolderEntity virtualFolderEntity) {
        this.m_entityManager.refresh(virtualFolderEntity);
    }

    @Override
    public List<SiteDeletionStorageResult.TypeAndId> listVirtualFolderForSite(int siteId) {
        TypedQuery<SiteDeletionStorageResult.TypeAndId> query = this.m_entityManager.createQuery("SELECT NEW com.elverel.sos.core.SiteDeletionStorageResult.TypeAndId(vf.sosType, vf.sosId) FROM VirtualFolderEntity vf WHERE vf.siteId = :siteId", SiteDeletionStorageResult.TypeAndId.class);
        // Yields one type and id pair for each folder of the site, across all sos types.
        query.setParameter("siteId", Integer.valueOf(siteId));
        return query.getResultList();
    }

    private void ensurePathNormalization(VirtualFolderEntity virtualFolderEntity) {
        // Rewrites each entry's relative path in place; an empty entry list leaves the folder
        // unchanged.
        for (VirtualFolderEntryEntity virtualFolderEntryEntity : virtualFolderEntity.getFiles()) {
            virtualFolderEntryEntity.setRelativePath(PathUtils.normalize(virtualFolderEntryEntity.getRelativePath()));
        }
    }

    /**
     * Holds the real lookup; it is static and takes the target as ajc$this so the closure can call
     * it.
     */
    static final VirtualFolderEntity findBySiteIdAndSosTypeAndSosId_aroundBody0(VirtualFolderDaoJpa ajc$this, int siteId, String sosType, String sosId) {
        TypedQuery<VirtualFolderEntity> query = ajc$this.m_entityManager.createQuery("SELECT vf FROM VirtualFolderEntity vf WHERE vf.siteId = :siteId AND vf.sosType = :sosType AND vf.sosId = :sosId", VirtualFolderEntity.class);
        query.setParameter("siteId", Integer.valueOf(siteId));
        query.setParameter("sosType", sosType);
        query.setParameter("sosId", sosId);
        return DaoUtils.getSingleResultFromQuery(query);
    }

    static final int deleteBySiteIdAndSosTypeAndSosId_aroundBody2(VirtualFolderDaoJpa ajc$this, int siteId, String sosType, String sosId) {
        // The bulk DELETE runs in the database and bypasses the persistence context, so pending
        // changes are flushed first for the statement to see them.
        ajc$this.m_entityManager.flush();
        Query query = ajc$this.m_entityManager.createQuery("DELETE FROM VirtualFolderEntity vf WHERE vf.siteId = :siteId AND vf.sosType = :sosType AND vf.sosId = :sosId");
        query.setParameter("siteId", Integer.valueOf(siteId));
        query.setParameter("sosType", sosType);
        query.setParameter("sosId", sosId);
        // Returns the count of deleted folder rows, which is 0 when none match all three
        // conditions.
        return query.executeUpdate();
    }

    static {
        // Builds the method-execution signatures of the two transactional methods, which the
        // advice receives with each call to identify the method it wraps.
        Factory factory = new Factory("VirtualFolderDaoJpa.java", VirtualFolderDaoJpa.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "findBySiteIdAndSosTypeAndSosId", "com.elverel.model.repository.virtualfolders.jpa.VirtualFolderDaoJpa", "int:java.lang.String:java.lang.String", "siteId:sosType:sosId", "", "com.elverel.model.repository.virtualfolders.entity.VirtualFolderEntity"), 55);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteBySiteIdAndSosTypeAndSosId", "com.elverel.model.repository.virtualfolders.jpa.VirtualFolderDaoJpa", "int:java.lang.String:java.lang.String", "siteId:sosType:sosId", "", "int"), 71);
    }
}
