/*
 * Adds the sign-in flow to a credentials provider: sign-in and its cancellation run within an edit
 * session, while sign-out takes none.
 */
package com.vallalor.loom.salesforce.security;

import com.vallalor.loom.common.FlowEditSession;

/**
 * A credentials provider that signs the user in and out itself.
 */
public interface SalesforceCredentialsStore extends SalesforceCredentialsProvider {
    void signIn(FlowEditSession editSession);

    void cancelSignIn(FlowEditSession editSession);

    void signOut();
}
