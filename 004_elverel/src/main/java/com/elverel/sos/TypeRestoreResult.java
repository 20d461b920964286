package com.elverel.sos;

import java.util.List;

/**
 * Outcome of restoring one type: restored count and duplicate ids.
 */
public class TypeRestoreResult
{
    private final int          m_numRestoredObjects;
    private final List<String> m_duplicatesWithType;

    /**
     * Creates a result object for the restore operation.
     */
    public TypeRestoreResult(List<String> duplicates, int numRestoredObjects)
    {
        m_numRestoredObjects = numRestoredObjects;
        // The list is stored as passed, without copying, and is returned by reference.
        m_duplicatesWithType = duplicates;
    }

    /**
     * @return the number of objects that were restored by this operation.
     */
    public int getNumRestoredObjects()
    {
        return m_numRestoredObjects;
    }

    /**
     * @return a list of duplicate objects in the given <type>/<id> format.
     */
    public List<String> getDuplicatesWithType()
    {
        return m_duplicatesWithType;
    }
}
