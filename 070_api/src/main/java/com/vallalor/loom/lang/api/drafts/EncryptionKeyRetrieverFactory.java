/*
 * Creates one EncryptionKeyRetriever for each flow edit session passed in.
 */
package com.vallalor.loom.lang.api.drafts;

import com.vallalor.loom.common.FlowEditSession;

/** Makes the retriever of the key of the extract files of the flow edited in a session. */
public interface EncryptionKeyRetrieverFactory {
    EncryptionKeyRetriever create(FlowEditSession flowEditSession);
}
