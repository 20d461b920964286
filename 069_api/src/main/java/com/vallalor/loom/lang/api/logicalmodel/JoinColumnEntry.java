/*
 * An immutable map entry, so equality and hashing compare both column names, and entries fit
 * anywhere a Map.Entry is expected.
 */
package com.vallalor.loom.lang.api.logicalmodel;

import java.util.AbstractMap;

/** A join of a data entity: key is the connection entity's column, value the data column. */
public class JoinColumnEntry extends AbstractMap.SimpleImmutableEntry<String, String> {
    public JoinColumnEntry(String connectionColumn, String dataColumn) {
        super(connectionColumn, dataColumn);
    }
}
