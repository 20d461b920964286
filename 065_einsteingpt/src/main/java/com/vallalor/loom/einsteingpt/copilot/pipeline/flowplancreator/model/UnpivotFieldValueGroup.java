package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model;

import com.fasterxml.jackson.annotation.JsonAlias;

import java.util.List;

/**
 * One group puts several field value names under a single unpivot name.
 */
public class UnpivotFieldValueGroup { // unpivot field value group
    @JsonAlias("unpivotFieldValueName")
    private String unpivotFieldValueName; // name of the field value that gets separated during the unpivot
    @JsonAlias("fieldValueNames")
    private List<String> fieldValueNames; // names of the field values to be unpivoted
    
    public String getUnpivotFieldValueName() {
        return unpivotFieldValueName;
    }

    public List<String> getFieldValueNames() {
        return fieldValueNames;
    }
    
    @JsonAlias("unpivotFieldValueName")
    public void setUnpivotFieldValueName(String unpivotFieldValueName) {
        this.unpivotFieldValueName = unpivotFieldValueName;
    }

    @JsonAlias("fieldValueNames")
    public void setFieldValueNames(List<String> fieldValueNames) {
        this.fieldValueNames = fieldValueNames;
    }

    public UnpivotFieldValueGroup() {}

    /**
     * The list is stored as given, not copied, so later changes by the caller show through, and
     * null is accepted.
     */
    public UnpivotFieldValueGroup(String unpivotFieldValueName, List<String> fieldValueNames) {
        this.unpivotFieldValueName = unpivotFieldValueName;
        this.fieldValueNames = fieldValueNames;
    }
}
