/*
 * Describes a relation operator: the required relation to read, optional column aliases, a list of
 * type entries, and the connection and name attributes. It holds no child operator, unlike the
 * filtering and sorting operators. The type list is created lazily and has no setter, so callers
 * fill it through getType. Equality and hash include the base-class state plus all five fields,
 * using the getter for the list so null and empty lists match.
 */
package com.elverel.expressions.aqlFormat;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Relation operator: a table or query of a connection, with its column aliases and schema.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RelateType", propOrder = {
    "relation",
    "cols",
    "type"
})
public class RelateType extends LogicalOpBase {

    @XmlElement(required = true)
    protected RelationType relation;

    protected Cols cols;

    // Null until getType first runs; every read of the list, including equals and hashCode, goes
    // through getType.
    protected List<TypeType> type;

    @XmlAttribute(name = "connection")
    protected String connection;

    @XmlAttribute(name = "name")
    protected String name;

    // Constant class attribute value shared by all relation operators.
    @XmlAttribute(name = "class", required = true)
    public static final String CLASS = "logical-operator";

    public RelationType getRelation() {
        return relation;
    }

    public Cols getCols() {
        return cols;
    }

    /**
     * Live list, created on first use; callers add to it directly.
     */
    public List<TypeType> getType() {
        if (type == null) {
            type = new ArrayList<>();
        }
        return type;
    }

    public String getConnection() {
        return connection;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object object) {
        if ((object == null) || (getClass() != object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        // The comment, compared by LogicalOpBase, comes first.
        if (!super.equals(object)) {
            return false;
        }
        final RelateType that = (RelateType) object;
        return Objects.equals(relation, that.relation)
            && Objects.equals(cols, that.cols)
            && getType().equals(that.getType())
            && Objects.equals(connection, that.connection)
            && Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        // Calling getType here may create the list as a side effect, so hashing is not read-only;
        // the result is the same for a null or an empty list.
        return Objects.hash(super.hashCode(), relation, cols, getType(), connection, name);
    }

    public void setConnection(String value) {
        this.connection = value;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setRelation(RelationType value) {
        this.relation = value;
    }

    public void setCols(Cols value) {
        this.cols = value;
    }
}
