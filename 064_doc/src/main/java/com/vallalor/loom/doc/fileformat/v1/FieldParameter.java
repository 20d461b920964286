/*
 * JSON-mapped description of one field, where each attribute is itself a parameter object rather
 * than a plain value. Jackson builds instances through the annotated constructor, code can use the
 * shorter one that omits the prettified name, and equals and hashCode both cover the same seven
 * attributes, so instances can serve as map keys or set members while unchanged.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.parameters.IntParameter;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * Represents fields and possibly columns.
 */
public class FieldParameter {
    StringParameter name;
    StringParameter type;
    StringParameter collation;
    @Nullable StringParameter caption;
    @Nullable IntParameter ordinal;
    @Nullable boolean isGenerated;
    @Nullable StringParameter prettifiedName;

    /**
     * Each argument is bound to the JSON property of the same name, and the values are stored as
     * given, with no checks.
     */
    @JsonCreator
    public FieldParameter(
        @JsonProperty(value = "name") StringParameter name,
        @JsonProperty(value = "type") StringParameter type,
        @JsonProperty(value = "collation") StringParameter collation,
        @JsonProperty(value = "caption") StringParameter caption,
        @JsonProperty(value = "ordinal") IntParameter ordinal,
        @JsonProperty(value = "isGenerated") boolean isGenerated,
        @JsonProperty(value = "prettifiedName") StringParameter prettifiedName) {
        this.name = name;
        this.type = type;
        this.collation = collation;
        this.caption = caption;
        this.ordinal = ordinal;
        this.isGenerated = isGenerated;
        this.prettifiedName = prettifiedName;
    }

    /** Creates a field parameter without a prettified name. */
    public FieldParameter(
        StringParameter name,
        StringParameter type,
        StringParameter collation,
        StringParameter caption,
        IntParameter ordinal,
        boolean isGenerated) {
        // Delegates to the full constructor with null, so getPrettifiedName returns null for
        // objects made this way.
        this(name, type, collation, caption, ordinal, isGenerated, null);
    }

    public StringParameter getName() {
        return name;
    }

    /**
     * The setters for name, type and collation return this for chaining; those for the optional
     * attributes below return void and cannot be chained.
     */
    public FieldParameter setName(StringParameter name) {
        this.name = name;
        return this;
    }

    public StringParameter getType() {
        return type;
    }

    public FieldParameter setType(StringParameter type) {
        this.type = type;
        return this;
    }

    public StringParameter getCollation() {
        return collation;
    }

    public FieldParameter setCollation(StringParameter collation) {
        this.collation = collation;
        return this;
    }

    @Nullable
    public StringParameter getCaption() {
        return caption;
    }

    public void setCaption(@Nullable StringParameter caption) {
        this.caption = caption;
    }

    @Nullable
    public IntParameter getOrdinal() {
        return ordinal;
    }

    public void setOrdinal(@Nullable IntParameter ordinal) {
        this.ordinal = ordinal;
    }

    @Nullable
    public boolean getIsGenerated() {
        return isGenerated;
    }

    public void setIsGenerated(@Nullable boolean isGenerated) {
        this.isGenerated = isGenerated;
    }

    @Nullable
    public StringParameter getPrettifiedName() {
        return prettifiedName;
    }

    public void setPrettifiedName(@Nullable StringParameter prettifiedName) {
        this.prettifiedName = prettifiedName;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof FieldParameter)) {
            return false;
        }
        // Checks stop at the first differing attribute; Objects.equals treats two nulls as equal,
        // so two fields both lacking a caption still match.
        FieldParameter field = (FieldParameter) obj;

        if (!Objects.equals(this.name, field.name)) {
            return false;
        }

        if (!Objects.equals(this.type, field.type)) {
            return false;
        }

        if (!Objects.equals(this.collation, field.collation)) {
            return false;
        }

        if (!Objects.equals(this.caption, field.caption)) {
            return false;
        }

        if (!Objects.equals(this.ordinal, field.ordinal)) {
            return false;
        }

        // isGenerated is a primitive boolean, so it is compared directly rather than through
        // Objects.equals.
        if (this.isGenerated != field.isGenerated) {
            return false;
        }

        if (!Objects.equals(this.prettifiedName, field.prettifiedName)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Uses exactly the attributes equals compares, boxing isGenerated, so equal objects hash
        // alike; changing any attribute after the object is put in a hash set or map changes its
        // hash and it can no longer be found.
        return Objects.hash(
            this.name,
            this.type,
            this.collation,
            this.caption,
            this.ordinal,
            this.isGenerated,
            this.prettifiedName);
    }
}
