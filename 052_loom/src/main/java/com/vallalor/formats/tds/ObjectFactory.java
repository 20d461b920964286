/*
 * Registers the element declarations JAXB uses to map element names to the bound classes and back.
 * Root-level factories wrap a DataSourceCT, Relation or Variables with a null scope so each can be
 * marshalled as a whole document. The scoped factories tie relation, columns, attr, value and
 * prompt-edit-options to the parent class whose content list holds them. Callers who build mixed
 * content must wrap children through these scoped methods, because those lists store JAXBElements
 * rather than bare objects.
 */
package com.vallalor.formats.tds;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * The elements of the data source document: the roots {@code datasource}, {@code relation} and
 * {@code variables}, and the elements of the mixed content of relations and variables. JAXB finds
 * this registry by its name in the package.
 */
@XmlRegistry
public class ObjectFactory {
    /**
     * Every name uses the empty namespace, as do the XmlElementDecl annotations below;
     * RELATION_QNAME serves both the root relation and the nested relation declarations.
     */
    private static final QName DATASOURCE_QNAME = new QName("", "datasource");
    private static final QName RELATION_QNAME = new QName("", "relation");
    private static final QName VARIABLES_QNAME = new QName("", "variables");
    private static final QName COLUMNS_QNAME = new QName("", "columns");
    private static final QName ATTR_QNAME = new QName("", "attr");
    private static final QName VALUE_QNAME = new QName("", "value");
    private static final QName PROMPT_EDIT_OPTIONS_QNAME = new QName("", "prompt-edit-options");

    public ObjectFactory() {
    }

    public AliasedDataValueCT createAliasedDataValueCT() {
        return new AliasedDataValueCT();
    }

    @XmlElementDecl(namespace = "", name = "datasource")
    public JAXBElement<DataSourceCT> createDatasource(DataSourceCT value) {
        // The null third argument marks a global declaration, so this wrapper can serve as a
        // document root.
        return new JAXBElement<>(DATASOURCE_QNAME, DataSourceCT.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "relation")
    public JAXBElement<DataConnectionConnectionCT.Relation> createRelation(DataConnectionConnectionCT.Relation value) {
        return new JAXBElement<>(RELATION_QNAME, DataConnectionConnectionCT.Relation.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "variables")
    public JAXBElement<DataConnectionConnectionCT.Variables> createVariables(DataConnectionConnectionCT.Variables value) {
        return new JAXBElement<>(VARIABLES_QNAME, DataConnectionConnectionCT.Variables.class, null, value);
    }

    /** A relation inside a relation (the members of a collection). */
    @XmlElementDecl(namespace = "", name = "relation", scope = DataConnectionConnectionCT.Relation.class)
    public JAXBElement<DataConnectionConnectionCT.Relation> createDataConnectionConnectionCTRelationRelation(
            DataConnectionConnectionCT.Relation value) {
        // Same name as the root relation, but the scope argument is Relation, so JAXB tells a
        // nested relation apart from a root relation by its enclosing class.
        return new JAXBElement<>(RELATION_QNAME, DataConnectionConnectionCT.Relation.class,
                DataConnectionConnectionCT.Relation.class, value);
    }

    @XmlElementDecl(namespace = "", name = "columns", scope = DataConnectionConnectionCT.Relation.class)
    public JAXBElement<DataConnectionConnectionCT.Relation.Columns> createDataConnectionConnectionCTRelationColumns(
            DataConnectionConnectionCT.Relation.Columns value) {
        return new JAXBElement<>(COLUMNS_QNAME, DataConnectionConnectionCT.Relation.Columns.class,
                DataConnectionConnectionCT.Relation.class, value);
    }

    /**
     * Scoped to Variable, so an attr element is recognised only inside a variable's content, not
     * at the root.
     */
    @XmlElementDecl(namespace = "", name = "attr", scope = DataConnectionConnectionCT.Variables.Variable.class)
    public JAXBElement<AttrCT> createDataConnectionConnectionCTVariablesVariableAttr(AttrCT value) {
        return new JAXBElement<>(ATTR_QNAME, AttrCT.class, DataConnectionConnectionCT.Variables.Variable.class, value);
    }

    @XmlElementDecl(namespace = "", name = "value", scope = DataConnectionConnectionCT.Variables.Variable.class)
    public JAXBElement<DatabaseVariableValuesCT> createDataConnectionConnectionCTVariablesVariableValue(
            DatabaseVariableValuesCT value) {
        // The element is named value, but its type is DatabaseVariableValuesCT, which holds a list
        // of aliased values rather than a single value.
        return new JAXBElement<>(VALUE_QNAME, DatabaseVariableValuesCT.class,
                DataConnectionConnectionCT.Variables.Variable.class, value);
    }

    @XmlElementDecl(namespace = "", name = "prompt-edit-options", scope = DataConnectionConnectionCT.Variables.Variable.class)
    public JAXBElement<PromptEditOptionsCT> createDataConnectionConnectionCTVariablesVariablePromptEditOptions(
            PromptEditOptionsCT value) {
        return new JAXBElement<>(PROMPT_EDIT_OPTIONS_QNAME, PromptEditOptionsCT.class,
                DataConnectionConnectionCT.Variables.Variable.class, value);
    }
}
