/*
 * Binds the root data source document: one connection, an optional aliases switch and the list of
 * columns, written in that order as propOrder fixes. The class carries no element name of its own,
 * so ObjectFactory's datasource factory wraps it before it is marshalled as a root. Nested Column
 * objects describe each field with required datatype, name, role and type attributes and an
 * optional formula.
 */
package com.vallalor.formats.tds;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * A data source document: its connection, the alias setting and its columns. Written as the
 * element {@code datasource} (see {@link ObjectFactory#createDatasource}).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataSource-CT", propOrder = {"connection", "aliases", "columnG"})
public class DataSourceCT {
    // No XmlElement name, so it is written as an element named connection after the field;
    // relations, variables and named connections all hang off it.
    protected DataConnectionConnectionCT connection;
    protected Aliases aliases;
    // Each column is written as its own column element directly under the root, not inside a
    // wrapper element.
    @XmlElement(name = "column")
    protected List<Column> columnG;
    @XmlAttribute(name = "formatted-name")
    protected String formattedName;
    // Boolean so that an unset flag is left out rather than written as false.
    @XmlAttribute(name = "inline")
    protected Boolean inline;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "session-id")
    protected String sessionId;
    // Written as the enum's document text, e.g. MAC as mac.
    @XmlAttribute(name = "source-platform")
    protected OSShortNameST sourcePlatform;
    @XmlAttribute(name = "version")
    protected String version;

    public void setConnection(DataConnectionConnectionCT connection) {
        this.connection = connection;
    }

    public void setAliases(Aliases aliases) {
        this.aliases = aliases;
    }

    /** The live list of columns; add to it to add a column. */
    public List<Column> getColumnG() {
        if (columnG == null) {
            columnG = new ArrayList<>();
        }
        return columnG;
    }

    public void setFormattedName(String formattedName) {
        this.formattedName = formattedName;
    }

    public void setInline(Boolean inline) {
        this.inline = inline;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSourcePlatform(OSShortNameST sourcePlatform) {
        this.sourcePlatform = sourcePlatform;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /** Whether the aliases of column values are used. */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Aliases {
        /**
         * A required enum attribute, so the element is written with enabled set to yes or no, the
         * only two texts DataSourceYesNoST has.
         */
        @XmlAttribute(name = "enabled", required = true)
        protected DataSourceYesNoST enabled;

        public void setEnabled(DataSourceYesNoST enabled) {
            this.enabled = enabled;
        }
    }

    /** A column of the data source, optionally calculated by a formula. */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"calculation"})
    public static class Column {
        // Null for a plain column, and then no calculation child is written; set it to make the
        // column calculated.
        protected Calculation calculation;
        @XmlAttribute(name = "caption")
        protected String caption;
        @XmlAttribute(name = "datatype", required = true)
        protected DataTypeST datatype;
        // defaultRole and defaultType sit beside role and type and use the same enums, so a column
        // can hold a role or type that differs from its default.
        @XmlAttribute(name = "default-role")
        protected FieldRoleST defaultRole;
        @XmlAttribute(name = "default-type")
        protected FieldTypeST defaultType;
        @XmlAttribute(name = "name", required = true)
        protected String name;
        @XmlAttribute(name = "role", required = true)
        protected FieldRoleST role;
        @XmlAttribute(name = "type", required = true)
        protected FieldTypeST type;

        public void setCalculation(Calculation calculation) {
            this.calculation = calculation;
        }

        public void setCaption(String caption) {
            this.caption = caption;
        }

        public void setDatatype(DataTypeST datatype) {
            this.datatype = datatype;
        }

        public void setDefaultRole(FieldRoleST defaultRole) {
            this.defaultRole = defaultRole;
        }

        public void setDefaultType(FieldTypeST defaultType) {
            this.defaultType = defaultType;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRole(FieldRoleST role) {
            this.role = role;
        }

        public void setType(FieldTypeST type) {
            this.type = type;
        }

        /** The formula of a calculated column and the language it is written in. */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Calculation {
            /**
             * Named clazz because class is a Java keyword; it is still written as the class
             * attribute.
             */
            @XmlAttribute(name = "class", required = true)
            protected DataSourceCalculationTypeST clazz;
            @XmlAttribute(name = "formula")
            protected String formula;

            public void setClazz(DataSourceCalculationTypeST clazz) {
                this.clazz = clazz;
            }

            public void setFormula(String formula) {
                this.formula = formula;
            }
        }
    }
}
