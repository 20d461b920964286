/*
 * Holds an immutable description of who is acting in a transaction: the user, session and site
 * identifiers, the initiating context and five role flags. Callers set any subset of values on the
 * nested Builder, and build() copies them once into final fields. Each nullable reference is
 * wrapped in an Optional, so no getter returns null. Flags that are never set stay false.
 */
package com.elverel.db.resourcegovernance;

import java.util.Optional;

public final class SimpleTransactionActorContext extends AbstractTransactionActorContext {
  private final Optional<ITransactionActorContext> m_initiatingContextOptional;
  private final Optional<Integer> m_userIdOptional;
  private final Optional<String> m_userLuidOptional;
  private final Optional<String> m_sessionIdOptional;

  private final Optional<Integer> m_siteIdOptional;
  private final Optional<String> m_siteLuidOptional;
  private final boolean m_isGuest;
  private final boolean m_isTrustedSession;
  private final boolean m_isSystemAdmin;
  private final boolean m_isSiteAdmin;
  private final boolean m_isServiceProcessUser;

  /**
   * The constructor is private, so instances come only from Builder.build(). Optional.ofNullable
   * turns both an unset value and an explicit null into Optional.empty(); for example,
   * withUserId(null) and never calling withUserId both make getUserId() empty.
   */
  private SimpleTransactionActorContext(Builder builder) {
    this.m_initiatingContextOptional = Optional.ofNullable(builder.m_initiatingContext);
    this.m_userIdOptional = Optional.ofNullable(builder.m_userId);
    this.m_userLuidOptional = Optional.ofNullable(builder.m_userLuid);
    this.m_sessionIdOptional = Optional.ofNullable(builder.m_sessionId);

    this.m_siteIdOptional = Optional.ofNullable(builder.m_siteId);
    this.m_siteLuidOptional = Optional.ofNullable(builder.m_siteLuid);
    this.m_isGuest = builder.m_isGuest;
    this.m_isTrustedSession = builder.m_isTrustedSession;
    this.m_isSystemAdmin = builder.m_isSystemAdmin;
    this.m_isSiteAdmin = builder.m_isSiteAdmin;
    this.m_isServiceProcessUser = builder.m_isServiceProcessUser;
  }

  /**
   * Each call returns the same Optional made at construction. The wrapped initiating context is
   * the very object passed to the Builder, held by reference.
   */
  @Override
  public Optional<ITransactionActorContext> getInitiatingContext() {
    return m_initiatingContextOptional;
  }

  @Override
  public Optional<Integer> getUserId() {
    return m_userIdOptional;
  }

  @Override
  public Optional<String> getUserLuid() {
    return m_userLuidOptional;
  }

  @Override
  public Optional<Integer> getSiteId() {
    return m_siteIdOptional;
  }

  @Override
  public Optional<String> getSiteLuid() {
    return m_siteLuidOptional;
  }

  @Override
  public Optional<String> getSessionId() {
    return m_sessionIdOptional;
  }

  @Override
  public boolean isGuest() {
    return m_isGuest;
  }

  @Override
  public boolean isTrustedSession() {
    return m_isTrustedSession;
  }

  @Override
  public boolean isSystemAdmin() {
    return m_isSystemAdmin;
  }

  @Override
  public boolean isSiteAdmin() {
    return m_isSiteAdmin;
  }

  @Override
  public boolean isServiceProcessUser() {
    return m_isServiceProcessUser;
  }

  /**
   * Setters return this so calls can be chained. Reference fields start null and flags start
   * false, so build() with no setter calls yields a context where every Optional is empty and
   * every flag is false.
   */
  public static class Builder {
    private ITransactionActorContext m_initiatingContext;
    private Integer m_userId;
    private String m_userLuid;
    private String m_sessionId;
    private Integer m_siteId;
    private String m_siteLuid;
    boolean m_isGuest;
    boolean m_isTrustedSession;
    boolean m_isSystemAdmin;
    boolean m_isSiteAdmin;
    boolean m_isServiceProcessUser;

    public Builder withInitiatingContext(ITransactionActorContext initiatingContext) {
      this.m_initiatingContext = initiatingContext;
      return this;
    }

    public Builder withUserId(Integer userId) {
      this.m_userId = userId;
      return this;
    }

    public Builder withUserLuid(String userLuid) {
      this.m_userLuid = userLuid;
      return this;
    }

    public Builder withSessionId(String sessionId) {
      this.m_sessionId = sessionId;
      return this;
    }

    public Builder withSiteId(Integer siteId) {
      this.m_siteId = siteId;
      return this;
    }

    public Builder withSiteLuid(String siteLuid) {
      this.m_siteLuid = siteLuid;
      return this;
    }

    public Builder withIsGuest(boolean isGuest) {
      this.m_isGuest = isGuest;
      return this;
    }

    public Builder withIsTrustedSession(boolean isTrustedSession) {
      this.m_isTrustedSession = isTrustedSession;
      return this;
    }

    /**
     * Unlike the other flag setters, this name has no "Is"; it sets the system-admin flag.
     */
    public Builder withSystemAdmin(boolean isSystemAdmin) {
      this.m_isSystemAdmin = isSystemAdmin;
      return this;
    }

    public Builder withIsSiteAdmin(boolean isSiteAdmin) {
      this.m_isSiteAdmin = isSiteAdmin;
      return this;
    }

    public Builder withIsServiceProcessUser(boolean isServiceProcessUser) {
      this.m_isServiceProcessUser = isServiceProcessUser;
      return this;
    }

    /**
     * Each call makes a new context from the builder's current values. Changing the builder
     * afterwards does not affect contexts already built, so one builder can produce several
     * contexts.
     */
    public SimpleTransactionActorContext build() {
      return new SimpleTransactionActorContext(this);
    }
  }
}
