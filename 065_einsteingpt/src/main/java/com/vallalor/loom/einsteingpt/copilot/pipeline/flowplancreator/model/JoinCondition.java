/*
 * Describes one join condition as a left field name, a right field name and the comparator
 * relating them. These are bound from JSON through the setters or set by the three-argument
 * constructor.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model;

import com.fasterxml.jackson.annotation.JsonAlias;

public class JoinCondition {
    
    /**
     * Names are plain strings; nothing here checks that they exist on either side.
     */
    @JsonAlias("leftField")
    private String leftField;
    @JsonAlias("rightField")
    private String rightField;
    /**
     * Comparator here is a type from this package, not java.util.Comparator, which is not
     * imported.
     */
    @JsonAlias("joinComparator")
    private Comparator joinComparator;

    public String getLeftField() {
        return leftField;
    }

    public String getRightField() {
        return rightField;
    }

    public Comparator getJoinComparator() {
        return joinComparator;
    }

    @JsonAlias("leftField")
    public void setLeftField(String leftField) {
        this.leftField = leftField;
    }

    @JsonAlias("rightField")
    public void setRightField(String rightField) {
        this.rightField = rightField;
    }

    @JsonAlias("joinComparator")
    public void setJoinComparator(Comparator joinComparator) {
        this.joinComparator = joinComparator;
    }

    public JoinCondition() {
    }

    public JoinCondition(String leftField, String rightField, Comparator joinComparator)
    {
        this.leftField = leftField;
        this.rightField = rightField;
        this.joinComparator = joinComparator;
    }
    
}
