/*
 * Base of the per-node properties of a flow document. When reading, Jackson picks the concrete
 * class from the nodePropertyType name, and it writes that name back out. Unknown JSON fields are
 * dropped. Each subclass says how two properties of one key combine and when a property counts as
 * empty.
 */
package com.vallalor.loom.doc.fileformat;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * A property a document attaches to a node (keys, refresh options, federation strategy ...),
 * held in the document's nodeProperties by node id and property key. Its JSON names its class in
 * "nodePropertyType", e.g. ".v2019_1_3.PrimaryKey".
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "nodePropertyType")
@JsonSubTypes({
    // Each name maps to exactly one class, and a name missing from this list cannot be mapped to a
    // class. A new property class therefore needs its own entry here, with the name its JSON
    // carries. The prefix of each name matches the package, and so the format version, that the
    // class lives in.
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2019_1_3.ForeignKeyPerField.class, name = ".v2019_1_3.ForeignKeyPerField"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2019_1_3.ForeignKeyPerNode.class, name = ".v2019_1_3.ForeignKeyPerNode"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2019_1_3.PrimaryKey.class, name = ".v2019_1_3.PrimaryKey"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2020_2_1.IncrementalConfiguration.class, name = ".v2020_2_1.IncrementalConfiguration"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2020_2_1.OutputRefreshOptions.class, name = ".v2020_2_1.OutputRefreshOptions"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2020_2_1.RefreshByOutput.class, name = ".v2020_2_1.RefreshByOutput"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2022_1_1.OutputFieldMapping.class, name = ".v2022_1_1.OutputFieldMapping"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2026_1_0.AutomaticFederationStrategy.class, name = ".v2026_1_0.AutomaticFederationStrategy"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2026_1_0.SelectedConnectionFederationStrategy.class, name = ".v2026_1_0.SelectedConnectionFederationStrategy"),
})
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public abstract class NodeProperty {

    /**
     * Combines this property with another of the same key; the result replaces both.
     */
    public abstract NodeProperty merge(NodeProperty other);

    /** True when the property holds nothing worth keeping. */
    @JsonIgnore
    public abstract boolean isEmpty();
}
