/*
 * Adds to the generated JAXB object factory an element declaration that wraps a CompiledExpression
 * as a root element named compiled-expression in no namespace. JaxbSerializer marshals expressions
 * through this wrapper.
 */
package com.elverel.expressions.serialization;

import com.elverel.expressions.aqlFormat.ObjectFactory;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

@XmlRegistry
public class ExtendedObjectFactory extends ObjectFactory {
    private static final QName COMPILED_EXPRESSION_QNAME = new QName("", "compiled-expression");

    @XmlElementDecl(namespace = "", name = "compiled-expression")
    public JAXBElement<CompiledExpression> createCompiledExpression(CompiledExpression value) {
        // A null scope makes this a global element declaration rather than one tied to an
        // enclosing class.
        return new JAXBElement<CompiledExpression>(COMPILED_EXPRESSION_QNAME,
                                                   CompiledExpression.class,
                                                   null,
                                                   value);
    }
}
