/*
 * Describes a stored procedure parameter by name, a numeric data type code and a position, all
 * boxed values fixed at construction.
 */
package com.elverel.minerva.utils;

public class StoredProcedureParameter {
    private String m_name;
    private Long m_dataType;
    private Long m_position;

    public StoredProcedureParameter(final String name, final Long dataType, final Long position){
        m_name = name;
        m_dataType = dataType;
        m_position = position;
    }
    public String getName(){
        return m_name;
    }

    public Long getDataType() {
        return m_dataType;
    }

    public Long getPosition() {
        return m_position;
    }
}
