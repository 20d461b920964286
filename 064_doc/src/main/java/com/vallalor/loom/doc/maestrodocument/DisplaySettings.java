/*
 * Holds the editor's display settings of a flow: a format version as two Integers, the field
 * order, and every other JSON property, collected into a layout map. Properties without a matching
 * field go through the any-setter into the layout. The any-getter writes them back as top-level
 * properties, so unknown layout keys survive a read-write round trip in their order. The version
 * fields stay null until set; MaestroDocument fills them with the CURRENT constants when they are
 * missing.
 */
package com.vallalor.loom.doc.maestrodocument;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * How the flow is shown in the editor (the "displaySettings" entry of a flow file): its format
 * version, the field order, and the layout settings (node positions, colors ...) it keeps as
 * written.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DisplaySettings {
    /**
     * The version stamped on settings that lack one, e.g. 1.0 from these two constants.
     */
    public static final int CURRENT_MAJOR_VERSION = 1;
    public static final int CURRENT_MINOR_VERSION = 0;

    @JsonProperty("majorVersion")
    private Integer majorVersion;
    @JsonProperty("minorVersion")
    private Integer minorVersion;
    @JsonProperty("fieldOrder")
    private FieldOrder fieldOrder;
    /**
     * LinkedHashMap keeps the written key order. The field is final, so only its content ever
     * changes.
     */
    private final Map<String, Object> layout = new LinkedHashMap<>();

    public Integer getMajorVersion() {
        return majorVersion;
    }

    public void setMajorVersion(Integer majorVersion) {
        this.majorVersion = majorVersion;
    }

    public Integer getMinorVersion() {
        return minorVersion;
    }

    public void setMinorVersion(Integer minorVersion) {
        this.minorVersion = minorVersion;
    }

    public FieldOrder getFieldOrder() {
        return fieldOrder;
    }

    public void setFieldOrder(FieldOrder fieldOrder) {
        this.fieldOrder = fieldOrder;
    }

    /** The layout settings, by name, as written in the document. */
    @JsonAnyGetter
    public Map<String, Object> getLayout() {
        return layout;
    }

    @JsonAnySetter
    void setLayout(String name, Object value) {
        layout.put(name, value);
    }

    @Override
    public boolean equals(Object obj) {
        // Uses instanceof rather than an exact-class check, and null fails it, so equals returns
        // false for null.
        if (!(obj instanceof DisplaySettings)) {
            return false;
        }
        DisplaySettings other = (DisplaySettings) obj;
        return Objects.equals(majorVersion, other.majorVersion) && Objects.equals(minorVersion, other.minorVersion)
            && Objects.equals(fieldOrder, other.fieldOrder) && Objects.equals(layout, other.layout);
    }

    @Override
    public int hashCode() {
        return Objects.hash(majorVersion, minorVersion, fieldOrder, layout);
    }
}
