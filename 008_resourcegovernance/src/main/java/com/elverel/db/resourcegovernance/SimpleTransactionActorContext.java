/*
 * Holds a fixed snapshot of the actor data for a transaction. A caller sets values on the nested
 * Builder through chained with-methods, then build() copies them into the final fields of a new
 * context, whose accessors return those fields unchanged. Unset reference values become empty
 * Optionals, while unset flags read as false. The string form comes from the abstract base class.
 */
package com.elverel.db.resourcegovernance;

import java.util.Optional;

/**
 * A Builder-constructed container of all of the information an {@link ITransactionActorContext} can return.
 * <p>
 * Immutable; reentrant and thread-safe.
 */
public class SimpleTransactionActorContext extends AbstractTransactionActorContext
{


    /**
     * Constructed by the Builder.
     */
    private SimpleTransactionActorContext(final Builder builder)
    {
        // Optional.ofNullable maps every builder field left null to Optional.empty, so no accessor
        // returns null. The values are read once here, so later builder calls do not change an
        // already built context.
        m_initiatingContextOptional = Optional.ofNullable(builder.m_initiatingContext);
        m_userIdOptional = Optional.ofNullable(builder.m_userId);
        m_userLuidOptional = Optional.ofNullable(builder.m_userLuid);

        m_sessionIdOptional = Optional.ofNullable(builder.m_sessionId);

        m_siteIdOptional = Optional.ofNullable(builder.m_siteId);
        m_siteLuidOptional = Optional.ofNullable(builder.m_siteLuid);

        // These flags represent boolean roles, and cannot be "empty" or "present"
        m_isGuest = builder.m_isGuest;
        // A flag whose with-method was never called keeps the builder field's default of false.
        m_isTrustedSession = builder.m_isTrustedSession;
        m_isSystemAdmin = builder.m_isSystemAdmin;
        m_isSiteAdmin = builder.m_isSiteAdmin;
        m_isServiceProcessUser = builder.m_isServiceProcessUser;

    }



    @Override
    public Optional<ITransactionActorContext> getInitiatingContext()
    {
        // Returns the same Optional instance on every call; it was fixed when the context was
        // built.
        return m_initiatingContextOptional;
    }

    @Override
    public Optional<Integer> getUserId()
    {
        return m_userIdOptional;
    }

    @Override
    public Optional<String> getUserLuid()
    {
        return m_userLuidOptional;
    }

    @Override
    public Optional<Integer> getSiteId() { return  m_siteIdOptional; }

    @Override
    public Optional<String> getSiteLuid() { return  m_siteLuidOptional; }

    @Override
    public Optional<String> getSessionId() {
        return m_sessionIdOptional;
    }

    @Override
    public boolean isGuest()
    {
        return m_isGuest;
    }

    @Override
    public boolean isTrustedSession()
    {
        return m_isTrustedSession;
    }

    @Override
    public boolean isSystemAdmin()
    {
        return m_isSystemAdmin;
    }

    @Override
    public boolean isSiteAdmin()
    {
        return m_isSiteAdmin;
    }

    @Override
    public boolean isServiceProcessUser()
    {
        return m_isServiceProcessUser;
    }



    /*
     * Fields
     */

    private final Optional<ITransactionActorContext> m_initiatingContextOptional;
    /**
     * These Optionals and flags are assigned only in the constructor and never change afterwards.
     */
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
     * Fluent builder for a {@link SimpleTransactionActorContext}.
     * <p>
     * NOT thread-safe
     */
    public static class Builder
    {



        /**
         * Passing null clears a context set earlier, and the built context then reports an empty
         * initiating context.
         */
        public Builder withInitiatingContext(final ITransactionActorContext context)
        {
            m_initiatingContext = context;
            return this;
        }

        /**
         * The int is boxed into the Integer field, so any value, including 0, becomes present. For
         * example, withUserId(0) yields Optional.of(0), and no builder method resets the user id
         * to empty.
         */
        public Builder withUserId(int userId) {
            m_userId = userId;
            return this;
        }

        /**
         * A null luid leaves the field unset, and build() turns it into an empty Optional.
         */
        public Builder withUserLuid(String userLuid) {
            m_userLuid = userLuid;
            return this;
        }

        /**
         * A null session id clears any earlier value and gives an empty session id after build.
         */
        public Builder withSessionId(final String sessionId)
        {
            m_sessionId = sessionId;
            return this;
        }

        /**
         * As with withUserId, any int, including 0 or a negative value, becomes a present site id.
         */
        public Builder withSiteId(int siteId) {
            m_siteId = siteId;
            return this;
        }

        public Builder withSiteLuid(String siteLuid) {
            m_siteLuid = siteLuid;
            return this;
        }

        public Builder withIsGuest(final boolean isGuest)
        {
            m_isGuest = isGuest;
            return this;
        }

        public Builder withIsTrustedSession(final boolean trustedSession)
        {
            m_isTrustedSession = trustedSession;
            return this;
        }

        public Builder withSystemAdmin(final boolean systemAdmin)
        {
            m_isSystemAdmin = systemAdmin;
            return this;
        }

        public Builder withIsSiteAdmin(final boolean isSiteAdmin)
        {
            m_isSiteAdmin = isSiteAdmin;
            return this;
        }

        public Builder withIsServiceProcessUser(final boolean isServiceProcessUser)
        {
            m_isServiceProcessUser = isServiceProcessUser;
            return this;
        }



        /**
         * May be called repeatedly. Each call creates a new context from the builder's values at
         * that moment, so one builder can produce several contexts that differ by the setters
         * called between builds.
         */
        public SimpleTransactionActorContext build()
        {
            return new SimpleTransactionActorContext(this);
        }

        /*
         * Fields needed by Builder
         */

        private ITransactionActorContext m_initiatingContext;
        /**
         * Null here means "not set" and becomes Optional.empty in the built context.
         */
        private Integer m_userId;
        private String m_userLuid;
        private String m_sessionId;
        private Integer m_siteId;
        private String m_siteLuid;
        /**
         * These flags are package-private primitives that default to false, unlike the private
         * reference fields above.
         */
        boolean m_isGuest;
        boolean m_isTrustedSession;
        boolean m_isSystemAdmin;
        boolean m_isSiteAdmin;
        boolean m_isServiceProcessUser;


    }

}

// eof - SimpleTransactionActorContext.java - vim:sw=4:ts=4:et:nowrap
