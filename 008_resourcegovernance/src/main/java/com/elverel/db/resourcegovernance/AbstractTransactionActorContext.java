package com.elverel.db.resourcegovernance;

import java.util.StringJoiner;

/**
 * Abstract base class providing a descriptive {@link Object#toString()} for {@link ITransactionActorContext}
 * implementations.
 */
public abstract class AbstractTransactionActorContext implements ITransactionActorContext
{
    @Override
    public String toString()
    {
        // The prefix uses the runtime class's simple name, so a subclass prints its own name
        // rather than this abstract one.
        final StringJoiner stringJoiner = new StringJoiner(", ", this.getClass().getSimpleName() +"[", "]");
        stringJoiner
                .add("this.hashCode=" + this.hashCode())
                .add("userId=" + getUserId().map(Object::toString).orElse("<none>"))
                .add("userLuid=" + getUserLuid().orElse("<none>"))
                .add("sessionId=" + getSessionId().orElse("<none>"))
                .add("siteId=" + getSiteId().map(Object::toString).orElse("<none>"))
                .add("siteLuid=" + getSiteLuid().orElse("<none>"))
                .add("isGuest=" + isGuest())
                .add("isTrustedSession=" + isTrustedSession())
                .add("isSystemAdmin=" + isSystemAdmin())
                .add("isSiteAdmin=" + isSiteAdmin())
                .add("isServiceProcessUser=" + isServiceProcessUser())
                .add("initiatingContext=" + initatingContextString());
        return stringJoiner.toString();
    }

    protected String initatingContextString()
    {
        final ITransactionActorContext context = getInitiatingContext().orElse(null);
        // Printing only name:hashCode, for example SimpleTransactionActorContext:12345, keeps a
        // chain of parent contexts from nesting every ancestor's full toString output.
        return null == context ? "<none>" : String.format("%s:%d", context.getClass().getSimpleName(), context.hashCode());
    }

}

// eof - AbstractTransactionActorContext.java - vim:sw=4:ts=4:et:nowrap
