package com.elverel.expressions.serialization;

import com.elverel.expressions.aqlFormat.LogicalQueryType;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.JAXBIntrospector;
import jakarta.xml.bind.Unmarshaller;

import java.io.StringReader;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * This class unmarshals aqlFormat package classes via xml.  The XML tags correspond to classes
 * within the aqlFormat package.
 */
public class JaxbDeserializer implements IDeserializer {
    /**
     * JAXBContext is thread-safe and costly to build, so one is shared. Unmarshallers are not
     * thread-safe and are created per call.
     */
    private static final JAXBContext CONTEXT;
    static {
        try {
            CONTEXT = JAXBContext.newInstance("com.elverel.expressions.aqlFormat");
        } catch (JAXBException e) {
            // Thrown from a static initializer, this surfaces as ExceptionInInitializerError.
            // Later uses of the class then fail with NoClassDefFoundError.
            throw DeserializationException.getBuilder()
                    .withDescription("Exception in IDeserializer constructor while creating Unmarshaller")
                    .withCause(e)
                    .build();
        }
    }

    /**
     * Creates a stream reader that resolves neither DTDs nor external entities.
     */
    private static XMLStreamReader createSecureReader(StringReader reader) throws XMLStreamException {
        XMLInputFactory inputFactory = XMLInputFactory.newFactory();
        // Both properties must be set before createXMLStreamReader, because the reader takes its
        // configuration when it is created.
        inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        return inputFactory.createXMLStreamReader(reader);
    }

    /**
     * Attempts to unmarshal xml information into an object model.
     * @param xml The logical op as serialized xml.
     * @return A logical op object.
     */
    public LogicalQueryType deserialize(String xml) {
        // A null xml fails in the StringReader constructor with NullPointerException, outside the
        // catch below.
        try (StringReader reader = new StringReader(xml)) {
            Unmarshaller unmarshaller = CONTEXT.createUnmarshaller();
            // getValue strips a JAXBElement wrapper if one is present. A root of another type
            // throws ClassCastException, which is not wrapped.
            return (LogicalQueryType) JAXBIntrospector.getValue(unmarshaller.unmarshal(createSecureReader(reader)));
        } catch (JAXBException | XMLStreamException ex) {
            // withXml puts at most the first 255 characters of the input into the message.
            throw DeserializationException.getBuilder()
                    .withDescription("Exception unmarshalling XML string")
                    .withXml(xml)
                    .withCause(ex)
                    .build();
        }
    }

    /**
     * Attempts to unmarshal xml information into an compiled expression object model.
     * @param xml The xml as serialized logical op.
     * @return A CompiledExpression
     */
    public CompiledExpression deserializeToExpression(String xml) {
        try (StringReader reader = new StringReader(xml)) {
            Unmarshaller unmarshaller = CONTEXT.createUnmarshaller();
            // Unwrapped the same way as in deserialize. A root that is not a CompiledExpression
            // throws ClassCastException, which is not wrapped.
            return (CompiledExpression) JAXBIntrospector.getValue(unmarshaller.unmarshal(createSecureReader(reader)));
        } catch (JAXBException | XMLStreamException ex) {
            throw DeserializationException.getBuilder()
                    .withDescription("Exception unmarshalling expression XML string")
                    .withXml(xml)
                    .withCause(ex)
                    .build();
        }
    }
}
