/*
 * Describes a function by name, return type, parameter text, three boxed flags and a numeric
 * group, all fixed at construction and read through getters. The shorter constructor leaves the
 * group name and var-args flag unset, so those two getters return null for such instances.
 */
package com.elverel.minerva.utils;

public class Function {
    private String m_name;
    private String m_returnType;
    private String m_parameters;
    private Boolean m_isAggregate;
    private Boolean m_isTableCalc;
    private Boolean m_isAnalytical;
    private Long m_group;
    private String m_groupName;
    private Boolean m_isVarArgs;

    public Function(final String name,
                    final String returnType,
                    final String parameters,
                    final Boolean isAggregate,
                    final Boolean isTableCalc,
                    final Boolean isAnalytical,
                    final Long group) {
        m_name = name;
        m_returnType = returnType;
        m_parameters = parameters;
        m_isAggregate = isAggregate;
        m_isTableCalc = isTableCalc;
        m_isAnalytical = isAnalytical;
        m_group = group;
    }

    public Function(final String name,
                    final String returnType,
                    final String parameters,
                    final Boolean isAggregate,
                    final Boolean isTableCalc,
                    final Boolean isAnalytical,
                    final Long group,
                    final String groupName,
                    final Boolean isVarArgs) {
        m_name = name;
        m_returnType = returnType;
        m_parameters = parameters;
        m_isAggregate = isAggregate;
        m_isTableCalc = isTableCalc;
        m_isAnalytical = isAnalytical;
        m_group = group;
        m_groupName = groupName;
        m_isVarArgs = isVarArgs;
    }

    public String getName() {
        return m_name;
    }

    public String getReturnType() {
        return m_returnType;
    }

    public String getParameters() {
        return m_parameters;
    }

    /**
     * Returns a boxed Boolean that is null if null was passed in; using it directly in an if
     * statement then throws NullPointerException.
     */
    public Boolean isAggregate() {
        return m_isAggregate;
    }

    public Boolean isTableCalc() {
        return m_isTableCalc;
    }

    public Boolean isAnalytical() {
        return m_isAnalytical;
    }

    /**
     * Boxed Long, so compare values with equals rather than ==, which compares references outside
     * the small cached range.
     */
    public Long getGroup() {
        return m_group;
    }

    public String getGroupName() {
        return m_groupName;
    }

    /**
     * Null for objects built with the seven-argument constructor, so check for null before
     * unboxing.
     */
    public Boolean isVarArgs() {
        return m_isVarArgs;
    }

}
