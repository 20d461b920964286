/*
 * Maps one flow edit session onto a row of flow_edit_sessions through JPA. The public constructor
 * fixes every column from the caller's values, and the getters read them back. The id is the one
 * value assigned afterwards, by the database or through setId. The site LUID arrives twice, as a
 * UUID that is saved and as a string that lives only in memory. The state enum is reduced to its
 * name on the way in, so readers get a string back.
 */
package com.vallalor.loom.floweditor.session.repository.entity;

import com.vallalor.loom.common.FlowEditSession;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

import java.sql.Timestamp;
import java.util.UUID;

/**
 * A flow edit session as a row of the flow_edit_sessions table. The site LUID is kept as a uuid
 * column; the string it was given as is kept alongside, not stored. The state is stored by name.
 */
@Entity
@Table(name = "flow_edit_sessions")
public class FlowEditSessionEntity {
    /**
     * Filled by the database's identity column on insert, so it is null on an entity that has not
     * been saved yet.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private int version;
    @Column(name = "session_id")
    private String sessionId;
    @Column(name = "draft_id")
    private String draftId;
    @Column(name = "site_id")
    private int siteId;
    /**
     * Not persisted, so an entity read back from the table has this null. Code working on loaded
     * rows must use siteLuidUUID instead.
     */
    @Transient
    private String siteLuid;
    @Column(name = "site_luid")
    private UUID siteLuidUUID;
    @Column(name = "user_id")
    private int userId;
    @Column(name = "user_name")
    private String userName;
    @Column(name = "user_luid")
    private String userLuid;
    @Column(name = "workgroup_session_id")
    private String workgroupSessionId;
    @Column(name = "last_access_time")
    private Timestamp lastAccessTime;
    private String language;
    @Column(name = "current_session_db_name")
    private String currentSessionDbName;
    /**
     * Holds the name of a FlowEditSession.State constant, not the enum, so the column stores text.
     * It is null when the constructor got no state.
     */
    private String state;
    @Column(name = "server_config")
    private String serverConfig;
    @Column(name = "user_agent")
    private String userAgent;
    /**
     * A primitive like siteId and userId, so it never holds null; the protected constructor leaves
     * it false.
     */
    @Column(name = "no_need_cache_db")
    private boolean noNeedCacheDb;
    @Column(name = "domain_id")
    private String domainId;
    @Column(name = "system_user_id")
    private String systemUserId;
    @Column(name = "site_role_id")
    private String siteRoleId;

    /**
     * The no-argument constructor JPA needs to build entities it reads from the table. It is
     * protected so application code uses the full constructor.
     */
    protected FlowEditSessionEntity() {
    }

    /**
     * Takes every column except the id, which the database assigns. siteLuid and siteLuidUUID are
     * taken separately and are not checked against each other.
     */
    public FlowEditSessionEntity(int version, String sessionId, String draftId, int siteId, String siteLuid,
                                 UUID siteLuidUUID, int userId, String userName, String userLuid,
                                 String workgroupSessionId, Timestamp lastAccessTime, String language,
                                 String currentSessionDbName, FlowEditSession.State state, String serverConfig,
                                 String userAgent, boolean noNeedCacheDb, String domainId, String systemUserId,
                                 String siteRoleId) {
        this.version = version;
        this.sessionId = sessionId;
        this.draftId = draftId;
        this.siteId = siteId;
        this.siteLuid = siteLuid;
        this.siteLuidUUID = siteLuidUUID;
        this.userId = userId;
        this.userName = userName;
        this.userLuid = userLuid;
        this.workgroupSessionId = workgroupSessionId;
        this.lastAccessTime = lastAccessTime;
        this.language = language;
        this.currentSessionDbName = currentSessionDbName;
        // Keeps a null state as null instead of failing on state.name().
        this.state = state == null ? null : state.name();
        this.serverConfig = serverConfig;
        this.userAgent = userAgent;
        this.noNeedCacheDb = noNeedCacheDb;
        this.domainId = domainId;
        this.systemUserId = systemUserId;
        this.siteRoleId = siteRoleId;
    }

    public Long getId() {
        return id;
    }

    /**
     * The only setter; every other value is fixed by the constructor.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public int getVersion() {
        return version;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getDraftId() {
        return draftId;
    }

    public int getSiteId() {
        return siteId;
    }

    /**
     * Returns the string given to the constructor, which is null after a load from the table.
     */
    public String getSiteLuid() {
        return siteLuid;
    }

    public UUID getSiteLuidUUID() {
        return siteLuidUUID;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserLuid() {
        return userLuid;
    }

    public String getWorkgroupSessionId() {
        return workgroupSessionId;
    }

    public Timestamp getLastAccessTime() {
        return lastAccessTime;
    }

    public String getLanguage() {
        return language;
    }

    public String getCurrentSessionDbName() {
        return currentSessionDbName;
    }

    /**
     * Returns the stored name. Turning it back into FlowEditSession.State, for example with
     * State.valueOf, is left to the caller.
     */
    public String getState() {
        return state;
    }

    public String getServerConfig() {
        return serverConfig;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public boolean isNoNeedCacheDb() {
        return noNeedCacheDb;
    }

    public String getDomainId() {
        return domainId;
    }

    public String getSystemUserId() {
        return systemUserId;
    }

    public String getSiteRoleId() {
        return siteRoleId;
    }
}
