/*
 * In-memory Type that records every generated id and keeps plain lists of recently added, recently
 * deleted and reaped ids. It also holds a set of importable legacy ids and a map from each
 * imported legacy id to its new id. The add and set methods fill this state and the interface
 * methods read it back, so nothing here touches storage.
 */
package com.elverel.sos;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;

public class InternalType extends Type implements ISupportsLegacyImport, ISupportsListRecent, ISupportsReaping {
    /**
     * Protected so subclasses can append ids directly; order is the order of addition.
     */
    protected final List<String> m_ids;
    private final List<String> m_recentlyAdded;
    private final List<String> m_recentlyDeleted;

    /**
     * Insertion-ordered and free of duplicates, so listLegacyReferenceIds returns ids in the order
     * they were added.
     */
    private final Set<Integer> m_importables;
    private final Map<Integer, String> m_imported;

    private final List<String> m_reaped;

    private String m_legacyTable;
    private String m_legacyColumn;

    public InternalType() {
        this("test");
    }

    public InternalType(String typeName) {
        super(typeName);
        m_ids = new ArrayList<>();
        m_recentlyAdded = new ArrayList<>();
        m_recentlyDeleted = new ArrayList<>();
        m_importables = new LinkedHashSet<>();
        m_imported = new HashMap<>();
        m_reaped = new ArrayList<>();

        // Random ten-character names are used until setLegacyTable or setLegacyColumn replaces
        // them.
        m_legacyTable = RandomStringUtils.randomAlphanumeric(10);
        m_legacyColumn = RandomStringUtils.randomAlphanumeric(10);
    }

    @Override
    public String generateId() {
        String id = super.generateId();
        m_ids.add(id);
        return id;
    }

    @Override
    public List<String> list() {
        // A read-only live view, so later generateId calls show up in it.
        return Collections.unmodifiableList(m_ids);
    }

    @Override
    public List<String> listRecentlyAdded() {
        // Returns the backing list itself, unlike list(), which wraps it.
        return m_recentlyAdded;
    }

    public void addRecentlyAdded(String id) {
        m_recentlyAdded.add(id);
    }

    @Override
    public List<String> listRecentlyDeleted() {
        return m_recentlyDeleted;
    }

    public void addRecentlyDeleted(String id) {
        m_recentlyDeleted.add(id);
    }

    @Override
    public String importLegacy(int id) {
        // remove returns false for an id never added or already imported, which makes
        // checkArgument throw IllegalArgumentException; after addImportable(7), a second
        // importLegacy(7) fails.
        Preconditions.checkArgument(m_importables.remove(id));
        String newId = generateId();
        m_imported.put(id, newId);
        return newId;
    }

    @Override
    public List<Integer> listLegacyReferenceIds() {
        return m_importables.stream().collect(Collectors.toList());
    }

    public void addImportable(Integer id) {
        m_importables.add(id);
    }

    public String getImportedId(Integer id) {
        return m_imported.get(id);
    }

    @Override
    public ImmutablePair<String, String> getLegacyTableAndColumn() {
        return new ImmutablePair<>(m_legacyTable, m_legacyColumn);
    }

    public void setLegacyTable(String legacyTable) {
        m_legacyTable = legacyTable;
    }

    public void setLegacyColumn(String legacyColumn) {
        m_legacyColumn = legacyColumn;
    }

    @Override
    public List<String> reapItems() {
        return m_reaped.stream().collect(Collectors.toList());
    }

    public void addReaped(String id) {
        m_reaped.add(id);
    }
}
