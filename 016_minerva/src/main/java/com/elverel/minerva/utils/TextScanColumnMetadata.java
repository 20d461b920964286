package com.elverel.minerva.utils;

/** Class wrapping a text scan column metadata. */
public class TextScanColumnMetadata {
    /** Types of data that can be found in the results of a text file scan. */
    public enum DataType {
        /**
         * Reordering these constants changes their ordinal() values and their compareTo order for
         * any code relying on them.
         */
        Integer,
        Real,
        String,
        DateTime,
        Boolean,
        Date,
        Spatial
    }

    /** Constructor.
     * @param name Name of the column
     * @param dataType Data type of the column
     * @param collation The collation of the column
     * @param ordinalPosition ordinal position 
     * @param isHidden is the column hidden
     */
    public TextScanColumnMetadata(String name, DataType dataType, String collation, int ordinalPosition, boolean isHidden) {
        // Nothing is validated: dataType and name may be null, and ordinalPosition is kept even if
        // negative.
        m_name = name;
        m_dataType = dataType;
        m_collation = collation;
        m_ordinalPosition = ordinalPosition;
        m_isHidden = isHidden;
    }

    /** Get the name of the column.
     * @return Name of the column
     */
    public String getName() {
        return m_name;
    }

    /** Get the data type of the column.
     * @return Data type of the column
     */
    public DataType getDataType() {
        return m_dataType;
    }

    /** Get the collation of the column.
     * @return The collation of the column
     */
    public String getCollation() {
        return m_collation;
    }

    /** Get the ordinal position of the column.
     * @return The ordinal position of the column
     */
    public int getOrdinalPosition() {
        return m_ordinalPosition;
    }

    /** Is this column hidden.
     * @return Is the column hidden
     */
    public boolean getIsHidden() {
        return m_isHidden;
    }

    /**
     * There are no setters, so an instance keeps its constructor values.
     */
    private String m_name;
    private DataType m_dataType;
    private String m_collation;
    private int m_ordinalPosition;
    private boolean m_isHidden;
}
