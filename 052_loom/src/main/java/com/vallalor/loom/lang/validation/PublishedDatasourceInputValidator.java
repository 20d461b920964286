/*
 * Lets validation get, from an input compiler's result T, the published data sources its node
 * reads.
 */
package com.vallalor.loom.lang.validation;

import java.util.List;

/**
 * An input compiler whose node may read published data sources; it names them for validation.
 */
public interface PublishedDatasourceInputValidator<T> {
    /**
     * Returns the names of the data sources the node reads.
     */
    List<String> collectPublishedDatasourceInputs(T internalResults);
}
