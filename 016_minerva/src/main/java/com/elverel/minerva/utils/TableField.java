package com.elverel.minerva.utils;

/** Class wrapping a table field. */
public class TableField {
    /**
     * Constructor for TableField object.
     *
     * @param index
     *            the index of the field
     * @param name
     *            the name of the field
     * @param dataType
     *            the data type
     * @param collation
     *            the collation
     * @param width
     *            the width
     * @param containsNull
     *            contains null
     * @param caption
     *            the caption
     * @param ordinal
     *            the ordinal
     * @param remoteType
     *            the remote type
     * @param aggFunction
     *            the agg function
     * @param prettifiedName
     *            The prettified name returned determined by the server
     */
    public TableField(Long index, String name, Long dataType, String collation, Long width, Boolean containsNull, String caption, Long ordinal,
            Long remoteType, String aggFunction, String prettifiedName) {
        // This constructor never sets m_parentName, so getParentName returns null for fields built
        // with it.
        m_index = index;
        m_name = name;
        m_dataType = dataType;
        m_collation = collation;
        m_width = width;
        m_containsNull = containsNull;
        m_caption = caption;
        m_ordinal = ordinal;
        m_remoteType = remoteType;
        m_aggFunction = aggFunction;
        // No argument is validated or normalised; each value is kept exactly as passed.
        m_prettifiedName = prettifiedName;
    }

    /**
     * Constructor for TableField object.
     *
     * @param index
     *            the index of the field
     * @param name
     *            the name of the field
     * @param dataType
     *            the data type
     * @param collation
     *            the collation
     * @param width
     *            the width
     * @param containsNull
     *            contains null
     * @param caption
     *            the caption
     * @param ordinal
     *            the ordinal
     * @param remoteType
     *            the remote type
     * @param aggFunction
     *            the agg function
     * @param prettifiedName
     *            The prettified name returned determined by the server
     * @param parentName
     *            The name of the parent object of the field.
     */
    public TableField(Long index, String name, Long dataType, String collation, Long width, Boolean containsNull, String caption, Long ordinal,
            Long remoteType, String aggFunction, String prettifiedName, String parentName) {
        // Same assignments as the shorter constructor plus the parent name. When adding a member,
        // set it in both constructors.
        m_index = index;
        m_name = name;
        m_dataType = dataType;
        m_collation = collation;
        m_width = width;
        m_containsNull = containsNull;
        m_caption = caption;
        m_ordinal = ordinal;
        m_remoteType = remoteType;
        m_aggFunction = aggFunction;
        m_prettifiedName = prettifiedName;
        m_parentName = parentName;
    }

    /** Get field index.
     * @return The index of the field
     */
    public Long getIndex() {
        return m_index;
    }

    /** Get field name.
     * @return Name of the field
     */
    public String getName() {
        return m_name;
    }

    /** Get field datatype.
     * @return datatype of the field
     */
    public Long getDataType() {
        return m_dataType;
    }

    /** Get field collation.
     * @return Collation of the field
     */
    public String getCollation() {
        return m_collation;
    }

    /** Get field width.
     * @return Width of the field
     */
    public Long getWidth() {
        return m_width;
    }

    /** Get field contains null.
     * @return Does the field contain null
     */
    public Boolean getContainsNull() {
        return m_containsNull;
    }

    /** Get field caption.
     * @return Caption of the field
     */
    public String getCaption() {
        return m_caption;
    }

    /** Get field ordinal.
     * @return Ordinal of the field
     */
    public Long getOrdinal() {
        return m_ordinal;
    }

    /** Get field remote type.
     * @return remote type of the field
     */
    public Long getRemoteType() {
        return m_remoteType;
    }

    /** Get field agg function.
     * @return AggFunction of the field
     */
    public String getAggFunction() {
        return m_aggFunction;
    }

    /** Get field prettified Name.
     * @return Prettified Name of the field returned determined by the server
     */
    public String getPrettifiedName() {
        return m_prettifiedName;
    }

    /** Get field parent name.
     * @return the parent name of the field
     */
    public String getParentName() {
        // Null when the object came from the constructor without a parentName argument.
        return m_parentName;
    }

    /**
     * The numeric and flag members are boxed and stored unchecked, so any of them may be null.
     * Unboxing one, for example comparing getIndex() with an int, can throw NullPointerException.
     */
    private Long m_index;
    private String m_name;
    private Long m_dataType;
    private String m_collation;
    private Long m_width;
    private Boolean m_containsNull;
    private String m_caption;
    private Long m_ordinal;
    private Long m_remoteType;
    private String m_aggFunction;
    private String m_prettifiedName;
    private String m_parentName;
}
