/*
 * Lists legacy reference ids, imports one by id, and names the legacy table and column.
 */
package com.elverel.sos;

import java.util.List;

import org.apache.commons.lang3.tuple.ImmutablePair;

public interface ISupportsLegacyImport {
    List<Integer> listLegacyReferenceIds();

    String importLegacy(int referenceId);

    ImmutablePair<String, String> getLegacyTableAndColumn();
}
