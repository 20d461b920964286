/*
 * Each call makes a new factory and returns a new builder. A DocumentBuilder is not safe to share
 * between threads, so each parse should take its own.
 */
package com.vallalor.maestro.vizportal;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Document builders for server answers: no DOCTYPE, no outside entities, so an answer can't make
 * the parser read local files or other hosts.
 */
public final class SafeDocumentBuilderFactory {
    private SafeDocumentBuilderFactory() {}

    public static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // A document that has a DOCTYPE fails to parse with an exception. setFeature throws
        // ParserConfigurationException if the parser in use doesn't know this feature.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        factory.setExpandEntityReferences(false);
        return factory.newDocumentBuilder();
    }
}
