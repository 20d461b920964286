package com.elverel.db.resourcegovernance;

import java.util.Optional;

/**
 * Accessors for information about Tableau and user context for a transaction.
 */
public interface ITransactionActorContext
{
    /**
     * @return Information about the actor context that initiated this transaction, and is the "parent" to the current
     * transaction.
     */
    Optional<ITransactionActorContext> getInitiatingContext();

    /**
     * @return The Tableau user id of the user that triggered this transaction directly, if known, or the Tableau
     * user id of the user that created the data source, the workbook, or the extract,
     * if their id is known but the requesting user id is not known.
     */
    Optional<Integer> getUserId();

    /**
     * @return The Tableau user Luid of the user that triggered this transaction directly, if known, or the Tableau
     * user Luid of the user that created the data source, the workbook, or the extract, if their Luid is known but
     * the requesting user Luid is not known.
     */
    Optional<String> getUserLuid();

    /**
     * @return The Tableau site id of the transaction, if known.
     */
    Optional<Integer> getSiteId();

    /**
     * @return The Tableau site Luid of the transaction, if known.
     */
    Optional<String> getSiteLuid();

    /**
     * @return the Tableau session id
     */
    public Optional<String> getSessionId();

    /**
     * @return a flag indicating whether the user performing the action is an anonymous guest ("External Data Source")
     */
    boolean isGuest();

    /**
     * @return a flag indicating whether the user performing the action is in trusted mode
     */
    boolean isTrustedSession();

    /**
     * @return a flag indicating whether the user performing the action is a member of the Tableau Server "System
     * Admin" group
     */
    boolean isSystemAdmin();

    /**
     * @return a flag indicating whether the user performing the action should have access to all of the content of
     * the site
     * (site admin or other similarly empowered admin)
     */
    boolean isSiteAdmin();

    /**
     * @return a flag indicating whether the actor is the special "Default Service Process" service principal
     */
    boolean isServiceProcessUser();
}

// eof - ITransactionActorContext.java - vim:sw=4:ts=4:et:nowrap
