/*
 * Binds the connection element of a data source and the elements nested in it. The connection's
 * children sit in one ordered list whose entries are typed by element name, while all its own
 * settings go through a free attribute map keyed by QName. Relations can nest through their mixed
 * content, and a named connection holds a full connection, so the structure is recursive. Lists
 * are created on first access and returned live, so callers build a document by adding to them
 * rather than through setters.
 */
package com.vallalor.formats.tds;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAnyAttribute;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlElementRefs;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlMixed;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * A connection of a data source. Its settings ("class", "dbname", "filename", ...) are free
 * attributes; its children are named connections (of a federated connection), the variables of
 * its relation and relations.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataConnection-Connection-CT", propOrder = {"namedConnectionsOrConnectionCustomizationOrSmartSlice"})
public class DataConnectionConnectionCT {
    // Each element name is bound to one class, so the element an entry is written as comes from
    // its runtime class: NamedConnections gives named-connections, Variables gives variables,
    // Relation gives relation. Entries should be instances of those three classes.
    @XmlElements({
        @XmlElement(name = "named-connections", type = NamedConnections.class),
        @XmlElement(name = "variables", type = Variables.class),
        @XmlElement(name = "relation", type = Relation.class)
    })
    protected List<Object> namedConnectionsOrConnectionCustomizationOrSmartSlice;
    // Attributes that are not declared as fields are collected here on reading and written from
    // here on writing. Keys are QNames, so a plain attribute uses the empty namespace, e.g. new
    // QName("class").
    @XmlAnyAttribute
    private final Map<QName, String> otherAttributes = new HashMap<>();

    /** The live list of children, written in list order. */
    public List<Object> getNamedConnectionsOrConnectionCustomizationOrSmartSlice() {
        // Created lazily so that an element with no children needs no list; after the first call
        // the same list instance is always returned.
        if (namedConnectionsOrConnectionCustomizationOrSmartSlice == null) {
            namedConnectionsOrConnectionCustomizationOrSmartSlice = new ArrayList<>();
        }
        return namedConnectionsOrConnectionCustomizationOrSmartSlice;
    }

    /** The live map of the connection's attributes. */
    public Map<QName, String> getOtherAttributes() {
        return otherAttributes;
    }

    /** The connections a federated connection joins, each under its name. */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"namedConnection"})
    public static class NamedConnections {
        @XmlElement(name = "named-connection")
        protected List<NamedConnection> namedConnection;

        public List<NamedConnection> getNamedConnection() {
            if (namedConnection == null) {
                namedConnection = new ArrayList<>();
            }
            return namedConnection;
        }

        /** One connection and the name relations refer to it by. */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"connection"})
        public static class NamedConnection {
            // The nested connection is the full connection type, so each named connection can
            // carry its own attributes, relations and further named connections.
            @XmlElement(required = true)
            protected DataConnectionConnectionCT connection;
            @XmlAttribute(name = "name", required = true)
            protected String name;

            public void setConnection(DataConnectionConnectionCT connection) {
                this.connection = connection;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }

    /**
     * What is read from a connection: a table, query text, or a collection of relations. The
     * content mixes the query text with child relations and the columns element.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"content"})
    public static class Relation {
        // Mixed content: text between child elements comes back as String entries and the relation
        // and columns children as JAXBElements, in document order. The two element names resolve
        // through ObjectFactory's factories scoped to Relation.
        @XmlElementRefs({
            @XmlElementRef(name = "relation", type = JAXBElement.class, required = false),
            @XmlElementRef(name = "columns", type = JAXBElement.class, required = false)
        })
        @XmlMixed
        protected List<Serializable> content;
        @XmlAttribute(name = "connection")
        protected String connection;
        @XmlAttribute(name = "name")
        protected String name;
        @XmlAttribute(name = "table")
        protected String table;
        @XmlAttribute(name = "type", required = true)
        protected RelationTypeST type;

        /**
         * The live content list: query text as String, child relations and the columns element as
         * the JAXBElements {@link ObjectFactory} makes.
         */
        public List<Serializable> getContent() {
            // Relation itself is not Serializable, so a child relation can only go into this list
            // wrapped by ObjectFactory's relation factory scoped to Relation; columns go in the
            // same way.
            if (content == null) {
                content = new ArrayList<>();
            }
            return content;
        }

        public String getConnection() {
            return connection;
        }

        public void setConnection(String connection) {
            this.connection = connection;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTable() {
            return table;
        }

        public void setTable(String table) {
            this.table = table;
        }

        public void setType(RelationTypeST type) {
            this.type = type;
        }

        /** The columns of a relation; the relation's own attributes (e.g. "max-rows") are free attributes. */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"column"})
        public static class Columns {
            // No XmlElement annotation, so JAXB takes the element name from the field name and
            // each entry is written as a column element.
            protected List<Column> column;
            @XmlAnyAttribute
            private final Map<QName, String> otherAttributes = new HashMap<>();

            public List<Column> getColumn() {
                if (column == null) {
                    column = new ArrayList<>();
                }
                return column;
            }

            public Map<QName, String> getOtherAttributes() {
                return otherAttributes;
            }

            /** A column of the relation: "name", "datatype", "ordinal" as free attributes. */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Column {
                /**
                 * A column declares no fields of its own, so every attribute it has, including
                 * name, datatype and ordinal, is stored here as a plain string; nothing converts
                 * or validates them.
                 */
                @XmlAnyAttribute
                private final Map<QName, String> otherAttributes = new HashMap<>();

                public Map<QName, String> getOtherAttributes() {
                    return otherAttributes;
                }
            }
        }
    }

    /** The query variables of a connection's relation. */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"variableG"})
    public static class Variables {
        // Written as repeated variable elements, as the XmlElement name sets, even though the
        // field is named variableG.
        @XmlElement(name = "variable")
        protected List<Variable> variableG;

        public List<Variable> getVariableG() {
            if (variableG == null) {
                variableG = new ArrayList<>();
            }
            return variableG;
        }

        /**
         * One variable: its settings as attributes, and as content its free attributes
         * ({@code attr}), its values ({@code value}) and its prompt options.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"content"})
        public static class Variable {
            // Only JAXBElements fit here: wrap an AttrCT, DatabaseVariableValuesCT or
            // PromptEditOptionsCT with the matching ObjectFactory method scoped to Variable, and
            // the element names attr, value and prompt-edit-options come from those wrappers.
            // Unlike Relation this content is not marked mixed, so the list holds no text entries.
            @XmlElementRefs({
                @XmlElementRef(name = "attr", type = JAXBElement.class, required = false),
                @XmlElementRef(name = "value", type = JAXBElement.class, required = false),
                @XmlElementRef(name = "prompt-edit-options", type = JAXBElement.class, required = false)
            })
            protected List<JAXBElement<?>> content;
            @XmlAttribute(name = "datatype")
            protected DataTypeST datatype;
            @XmlAttribute(name = "description")
            protected String description;
            @XmlAttribute(name = "id")
            protected String id;
            // Boolean and Integer wrappers let each of these attributes be absent: a null field is
            // left out rather than written as false or 0.
            @XmlAttribute(name = "multiple-values")
            protected Boolean multipleValues;
            @XmlAttribute(name = "name", required = true)
            protected String name;
            @XmlAttribute(name = "ops")
            protected String ops;
            @XmlAttribute(name = "required")
            protected Boolean required;
            @XmlAttribute(name = "schema")
            protected String schema;
            @XmlAttribute(name = "single-values")
            protected Boolean singleValues;
            @XmlAttribute(name = "strlen")
            protected Integer strlen;

            public List<JAXBElement<?>> getContent() {
                if (content == null) {
                    content = new ArrayList<>();
                }
                return content;
            }

            public void setDatatype(DataTypeST datatype) {
                this.datatype = datatype;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setMultipleValues(Boolean multipleValues) {
                this.multipleValues = multipleValues;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setOps(String ops) {
                this.ops = ops;
            }

            public void setRequired(Boolean required) {
                this.required = required;
            }

            public void setSchema(String schema) {
                this.schema = schema;
            }

            public void setSingleValues(Boolean singleValues) {
                this.singleValues = singleValues;
            }

            public void setStrlen(Integer strlen) {
                this.strlen = strlen;
            }
        }
    }
}
