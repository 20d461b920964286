/*
 * Base for bin creators that carry a hash of their properties. The binner properties are hashed
 * once, with a fixed seed, at construction. contentHash then folds that value into the domain
 * count provider's own content hash.
 */
package com.vallalor.loom.analyzers.baseBinners;

import com.vallalor.loom.analyzers.providerHelpers.AbstractDomainCountProvider;
import com.vallalor.loom.common.ObjectHashingFun;

public abstract class HashableBinner <T extends AbstractDomainCountProvider> implements BinCreator<T> {
    protected final long propertiesHash;

    public HashableBinner(BinnerProperties binnerProperties) {
        this.propertiesHash = ObjectHashingFun.hashValue(-267518227L, binnerProperties);
    }

    protected long contentHash(T domainCountProvider) {
        return domainCountProvider.contentHash(this.propertiesHash);
    }
}
