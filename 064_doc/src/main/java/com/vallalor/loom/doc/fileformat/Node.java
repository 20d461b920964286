/*
 * Base of every flow step: it holds a name, an id, a base type, outgoing edges and a description,
 * and Jackson reads and writes it. The concrete class is chosen by the "nodeType" name registered
 * in the subtype list. Keys this class does not map are dropped on reading, so a node read and
 * written again loses them. Subclasses call the base-type constructor to fix their kind and the
 * copy constructor to duplicate the common fields, and setters return this so calls chain. equals
 * requires the exact same class and compares all five fields.
 */
package com.vallalor.loom.doc.fileformat;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A step of a flow. Its JSON names its class in "nodeType" as the file format version package
 * and class name, e.g. ".v1.LoadCsv".
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "nodeType")
@JsonSubTypes({
    // The name registered for a class is what Jackson writes into "nodeType" and what it matches
    // when reading, so a registered name cannot change without breaking stored flows. The package
    // part tells apart classes that share a simple name: ".v1.LoadCsv" and ".v2022_4_1.LoadCsv"
    // map to different classes. A nodeType that matches no name has no class to be read into, so
    // each new node class needs an entry here.
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.future.WriteToHyper.class, name = ".future.WriteToHyper"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.AddColumn.class, name = ".v1.AddColumn"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.Aggregate.class, name = ".v1.Aggregate"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.BulkRenameColumns.class, name = ".v1.BulkRenameColumns"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.ChangeColumnType.class, name = ".v1.ChangeColumnType"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.ConditionalRemap.class, name = ".v1.ConditionalRemap"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.Container.class, name = ".v1.Container"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.CreateUniqueKey.class, name = ".v1.CreateUniqueKey"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.CustomFiscalYearCalcColumn.class, name = ".v1.CustomFiscalYearCalcColumn"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.Dummy.class, name = ".v1.Dummy"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.DuplicateColumn.class, name = ".v1.DuplicateColumn"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.FilterOperation.class, name = ".v1.FilterOperation"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.FindAndReplaceValues.class, name = ".v1.FindAndReplaceValues"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.KeepOnlyColumns.class, name = ".v1.KeepOnlyColumns"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.LoadCsv.class, name = ".v1.LoadCsv"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.LoadCsvInputUnion.class, name = ".v1.LoadCsvInputUnion"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.LoadCsvInputUnionAnalysis.class, name = ".v1.LoadCsvInputUnionAnalysis"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.LoadExcel.class, name = ".v1.LoadExcel"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.LoadExcelInputUnion.class, name = ".v1.LoadExcelInputUnion"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.LoadExcelInputUnionAnalysis.class, name = ".v1.LoadExcelInputUnionAnalysis"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.LoadSql.class, name = ".v1.LoadSql"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.LoadSqlInputUnion.class, name = ".v1.LoadSqlInputUnion"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.MergeColumns.class, name = ".v1.MergeColumns"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.ModifyColumn.class, name = ".v1.ModifyColumn"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.MultiRowCalc.class, name = ".v1.MultiRowCalc"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.PublishExtract.class, name = ".v1.PublishExtract"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.QuickCalcColumn.class, name = ".v1.QuickCalcColumn"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.QuickDateCalcColumn.class, name = ".v1.QuickDateCalcColumn"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.QuickDateNameCalcColumn.class, name = ".v1.QuickDateNameCalcColumn"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.RangeFilter.class, name = ".v1.RangeFilter"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.Remap.class, name = ".v1.Remap"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.RemoveColumn.class, name = ".v1.RemoveColumn"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.RemoveColumns.class, name = ".v1.RemoveColumns"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.RemoveUniqueKey.class, name = ".v1.RemoveUniqueKey"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.RenameColumn.class, name = ".v1.RenameColumn"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.RichDiscreteValueFilter.class, name = ".v1.RichDiscreteValueFilter"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.RichNullFilter.class, name = ".v1.RichNullFilter"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.RichRangeFilter.class, name = ".v1.RichRangeFilter"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.RichRelativeDateFilter.class, name = ".v1.RichRelativeDateFilter"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.RichWildcardFilter.class, name = ".v1.RichWildcardFilter"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.SimpleJoin.class, name = ".v1.SimpleJoin"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.SimpleUnion.class, name = ".v1.SimpleUnion"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.SortOperation.class, name = ".v1.SortOperation"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.UniquenessFilter.class, name = ".v1.UniquenessFilter"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.ValueFilter.class, name = ".v1.ValueFilter"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.WriteToCsv.class, name = ".v1.WriteToCsv"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.WriteToHyper.class, name = ".v1.WriteToHyper"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.WriteToJson.class, name = ".v1.WriteToJson"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.WriteToTde.class, name = ".v1.WriteToTde"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2018_2_3.SuperAggregate.class, name = ".v2018_2_3.SuperAggregate"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2018_2_3.SuperJoin.class, name = ".v2018_2_3.SuperJoin"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2018_2_3.SuperTransform.class, name = ".v2018_2_3.SuperTransform"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2018_2_3.SuperUnion.class, name = ".v2018_2_3.SuperUnion"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2018_3_1.LoadSqlInputUnion.class, name = ".v2018_3_1.LoadSqlInputUnion"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2018_3_1.LoadSqlInputUnionAnalysis.class, name = ".v2018_3_1.LoadSqlInputUnionAnalysis"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2018_3_3.Pivot.class, name = ".v2018_3_3.Pivot"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2018_3_3.SuperPivot.class, name = ".v2018_3_3.SuperPivot"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2018_3_4.SuperUnpivotExtended.class, name = ".v2018_3_4.SuperUnpivotExtended"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2018_3_4.Unpivot.class, name = ".v2018_3_4.Unpivot"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2019_1_4.LoadSqlWithVariables.class, name = ".v2019_1_4.LoadSqlWithVariables"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2019_1_4.LoadSqlWithVariablesAnalysis.class, name = ".v2019_1_4.LoadSqlWithVariablesAnalysis"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2019_2_2.ExtensibilityNode.class, name = ".v2019_2_2.ExtensibilityNode"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2019_2_2.SuperExtensibilityNode.class, name = ".v2019_2_2.SuperExtensibilityNode"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2019_3_1.ChangeSemanticRole.class, name = ".v2019_3_1.ChangeSemanticRole"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2019_3_1.LoadSqlProxy.class, name = ".v2019_3_1.LoadSqlProxy"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2019_3_1.PublishDataRole.class, name = ".v2019_3_1.PublishDataRole"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2019_4_2.LoadStatInputUnion.class, name = ".v2019_4_2.LoadStatInputUnion"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2019_4_2.LoadStatInputUnionAnalysis.class, name = ".v2019_4_2.LoadStatInputUnionAnalysis"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2020_3_1.WriteToDatabase.class, name = ".v2020_3_1.WriteToDatabase"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2020_3_3.Group.class, name = ".v2020_3_3.Group"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2021_1_1.WriteToExcel.class, name = ".v2021_1_1.WriteToExcel"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2021_1_3.PredictionNode.class, name = ".v2021_1_3.PredictionNode"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2021_1_3.SuperPredictionNode.class, name = ".v2021_1_3.SuperPredictionNode"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2021_2_1.SimpleJoinAnalysis.class, name = ".v2021_2_1.SimpleJoinAnalysis"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2021_3_1.NewRows.class, name = ".v2021_3_1.NewRows"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2021_3_1.SuperNewRows.class, name = ".v2021_3_1.SuperNewRows"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2022_2_1.LoadCsvInputUnion.class, name = ".v2022_2_1.LoadCsvInputUnion"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2022_2_1.LoadCsvInputUnionAnalysis.class, name = ".v2022_2_1.LoadCsvInputUnionAnalysis"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2022_2_1.LoadExcelInputUnion.class, name = ".v2022_2_1.LoadExcelInputUnion"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2022_2_1.LoadExcelInputUnionAnalysis.class, name = ".v2022_2_1.LoadExcelInputUnionAnalysis"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2022_2_1.LoadStatInputUnion.class, name = ".v2022_2_1.LoadStatInputUnion"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2022_2_1.LoadStatInputUnionAnalysis.class, name = ".v2022_2_1.LoadStatInputUnionAnalysis"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2022_3_1.WriteToCrmAnalytics.class, name = ".v2022_3_1.WriteToCrmAnalytics"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2022_4_1.LoadCsv.class, name = ".v2022_4_1.LoadCsv"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2022_4_1.LoadExcel.class, name = ".v2022_4_1.LoadExcel"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2023_3_1.WriteToDataCloud.class, name = ".v2023_3_1.WriteToDataCloud"),
})
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public abstract class Node {
    // name, id, baseType and nextNodes all feed hashCode, so changing any of them while the node
    // is in a HashSet or is a HashMap key makes it unfindable there.
    @JsonProperty("name")
    private String name;
    @JsonProperty("id")
    private String id;
    // Set by subclasses through the protected constructor or read from JSON. LoomDoc filters input
    // and output nodes on it with ==.
    @JsonProperty("baseType")
    private NodeBaseType baseType;
    // New nodes start with an empty edge list, so getNextNodes returns non-null unless the list is
    // set to null or read as null from JSON.
    @JsonProperty("nextNodes")
    private List<NodeEdge> nextNodes = new ArrayList<>();
    // Under NON_NULL a null description is left out of the written JSON.
    @JsonProperty("description")
    private String description;

    // Leaves baseType null until setBaseType or JSON sets it.
    protected Node() {
    }

    // Subclasses pass their kind here, as InputNode passes input, so the type is already right
    // before any JSON is read.
    protected Node(NodeBaseType baseType) {
        this.baseType = baseType;
    }

    /** Copies the fields every node has. */
    protected Node(Node other) {
        // The id is copied as is, so the copy and the original share an id until setId is called
        // on one of them.
        this.name = other.name;
        this.id = other.id;
        this.baseType = other.baseType;
        // A new edge list is made, so adding or removing edges on the copy leaves the original's
        // list alone. The NodeEdge elements are shared, and a null list stays null.
        this.nextNodes = other.nextNodes == null ? null : new ArrayList<>(other.nextNodes);
        this.description = other.description;
    }

    public String getName() {
        return name;
    }

    // Setters return this typed as Node, so a caller chaining subclass setters must call those
    // first or cast.
    public Node setName(String name) {
        this.name = name;
        return this;
    }

    public String getId() {
        // Returns null for a node built without an id, until setId or JSON supplies one.
        return id;
    }

    // Only this field changes; the node is not moved to a new key in any container's nodes map, so
    // the caller must update that map.
    public Node setId(String id) {
        this.id = id;
        return this;
    }

    public NodeBaseType getBaseType() {
        return baseType;
    }

    public Node setBaseType(NodeBaseType baseType) {
        // A changed base type moves the node between LoomDoc's input and output lists on their
        // next call.
        this.baseType = baseType;
        return this;
    }

    public List<NodeEdge> getNextNodes() {
        // Returns the node's own list, not a copy, so adding to it changes the node and its
        // equality with other nodes.
        return nextNodes;
    }

    public Node setNextNodes(List<NodeEdge> nextNodes) {
        // Stores the caller's list itself, so later changes to that list show in the node.
        this.nextNodes = nextNodes;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public Node setDescription(String description) {
        this.description = description;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Using getClass instead of instanceof makes equality exact by class: a v1.LoadCsv and a
        // v2022_4_1.LoadCsv never match, and neither do a class and its subclass with equal
        // fields.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        Node other = (Node) obj;
        // The nextNodes lists are compared in order with each NodeEdge's equals, so the same edges
        // in a different order make two nodes unequal.
        return Objects.equals(name, other.name) && Objects.equals(id, other.id)
            && baseType == other.baseType && Objects.equals(nextNodes, other.nextNodes)
            && Objects.equals(description, other.description);
    }

    @Override
    public int hashCode() {
        // description is left out, so nodes that differ only in description share a hash but are
        // still unequal. Equal nodes always hash alike, because all four hashed fields are
        // compared in equals.
        return Objects.hash(name, id, baseType, nextNodes);
    }
}
