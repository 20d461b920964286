/*
 * Holds what is known about one node's output: a row count, a node id, and column signatures keyed
 * by output field, kept in two maps, one for ordinary and one for spatial columns. The
 * constructors store the caller's maps by reference and turn a null map into an empty HashMap, so
 * both maps start non-null. merge folds another signature into this one in place and returns this,
 * so calls can be chained and repeated as more data arrives.
 */
package com.vallalor.loom.adp.suggestions.datastructures;

import com.vallalor.loom.lang.api.OutputField;

import java.util.HashMap;
import java.util.Map;

public class NodeSignature
{

    /**
     * The getter hands out this same map, so a caller that changes it changes the signature.
     */
    private Map<OutputField, ColumnSignature> columns;
    private Map<OutputField, ColumnSignature> spatialColumns;
    /**
     * Boxed so that null can mean no count is known; createEmpty starts with null, and merge keeps
     * the current value when the incoming one is null.
     */
    private Long rowCount;
    private String nodeId;

    public NodeSignature(Long rowCount, Map<OutputField, ColumnSignature> columns)
    {
        // Spatial columns start as a fresh empty map.
        this(rowCount, columns, new HashMap<>());
    }

    public NodeSignature(Long rowCount, Map<OutputField, ColumnSignature> columns,
        Map<OutputField, ColumnSignature> spatialColumns)
    {
        this.rowCount = rowCount;
        this.columns = columns == null ? new HashMap<>() : columns;
        this.spatialColumns = spatialColumns == null ? new HashMap<>() : spatialColumns;
    }

    public static NodeSignature createEmpty()
    {
        // The row count is null and both maps are empty, so a following merge takes over the other
        // signature's maps and any non-null row count.
        return new NodeSignature(null, new HashMap<>(), new HashMap<>());
    }

    public void addColumnIfAbsent(OutputField field)
    {

    }

    public Map<OutputField, ColumnSignature> getColumns()
    {
        return columns;
    }

    public Map<OutputField, ColumnSignature> getSpatialColumns()
    {
        return spatialColumns;
    }

    public ColumnSignature getColumn(OutputField field)
    {
        return columns.get(field);
    }

    public void removeColumn(OutputField field)
    {
        // Removes only from the ordinary columns; spatialColumns is left as it is.
        this.columns.remove(field);
    }

    public Long getRowCount()
    {
        return rowCount;
    }

    public void setRowCount(Long rowCount)
    {
        this.rowCount = rowCount;
    }

    public String getNodeId()
    {
        return nodeId;
    }

    public void setNodeId(String nodeId)
    {
        this.nodeId = nodeId;
    }

    /**
     * Merges all the sub signatures (i.e., columnSignatures) in this NodeSignature.
     * <p>
     * A non-null row count from newNodeSignature overwrites the existing one; columns present
     * in both are merged, others are added. If this object has no columns (or spatial columns),
     * those of newNodeSignature are taken over as they are.
     */
    public NodeSignature merge(NodeSignature newNodeSignature)
    {
        // A null argument leaves this signature unchanged.
        if (newNodeSignature == null)
            return this;

        if (newNodeSignature.rowCount != null)
            this.rowCount = newNodeSignature.rowCount;

        // merge columns
        if (this.columns != null && !this.columns.isEmpty())
        {
            for (Map.Entry<OutputField, ColumnSignature> entry : newNodeSignature.columns.entrySet())
            {
                OutputField outputField = entry.getKey();
                ColumnSignature newSignature = entry.getValue();
                // A field seen only in the incoming signature is added with that same signature
                // object; a field seen in both is replaced by the result of ColumnSignature.merge.
                ColumnSignature currSignature = this.columns.get(outputField);
                if (currSignature == null)
                {
                    this.columns.put(outputField, newSignature);
                }
                else
                {
                    ColumnSignature mergedSignature = currSignature.merge(newSignature);
                    this.columns.put(outputField, mergedSignature);
                }
            }
        }else
        {
            // Takes over the other signature's map object rather than copying it, so both
            // signatures then share one map, and later changes through either show in the other.
            this.columns = newNodeSignature.columns;
        }

        // merge spatialColumns
        if (this.spatialColumns != null && !this.spatialColumns.isEmpty())
        {
            // Spatial fields are combined the same way as ordinary columns; a null incoming map
            // adds nothing.
            if (newNodeSignature.spatialColumns != null)
            {
                for (Map.Entry<OutputField, ColumnSignature> entry : newNodeSignature.spatialColumns.entrySet())
                {
                    OutputField outputField = entry.getKey();
                    ColumnSignature newSignature = entry.getValue();
                    ColumnSignature currSignature = this.spatialColumns.get(outputField);
                    if (currSignature == null)
                    {
                        this.spatialColumns.put(outputField, newSignature);
                    }
                    else
                    {
                        ColumnSignature mergedSignature = currSignature.merge(newSignature);
                        this.spatialColumns.put(outputField, mergedSignature);
                    }
                }
            }
        }else
        {
            // As with columns, the incoming map object is shared, not copied.
            this.spatialColumns = newNodeSignature.spatialColumns;
        }
        return this;
    }

}
