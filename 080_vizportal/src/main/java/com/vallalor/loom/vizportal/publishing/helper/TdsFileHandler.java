/*
 * Prepares a TDS datasource document for publishing. getTdsFile resolves the path and checks that
 * the file exists, getTdsString reads the file as UTF-8 text, and transformTdsString rewrites that
 * text. The rewrite parses the XML with SafeDocumentBuilderFactory, edits every connection element
 * in place, then serializes the document back to a string with a JAXP Transformer. Hyper
 * connections are marked as extract engines, may get an update time and have dbname pointed at the
 * archive entry name. Server-related attributes are blanked on every connection.
 */
package com.vallalor.loom.vizportal.publishing.helper;

import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.lang.api.utils.LoomFileUtils;
import com.vallalor.loom.rest.spring.EnableFlowOrchestrationCondition;
import com.vallalor.maestro.vizportal.SafeDocumentBuilderFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/** Transform the TDS file to a new TDS file. */
@Service
@Conditional(EnableFlowOrchestrationCondition.class)
public class TdsFileHandler {

  private static final Logger log = LoggerFactory.getLogger(TdsFileHandler.class);

  private static final String ERROR_FILE_NOT_FOUND = "File %s does not exist";
  private static final String LOG_TDS_FILE_PATH = "The TDS file local full path is {}";

  /**
   * Uses the US locale and a 12-hour clock with AM/PM, with no zero padding on month, day or hour.
   */
  private static final DateTimeFormatter UPDATE_TIME_FORMATTER =
      DateTimeFormatter.ofPattern("M/d/yyyy h:mm:ss a", Locale.US);

  public File getTdsFile(String tdsFilePathWithSampleOutput) throws FileNotFoundException {
    String resolvedTdsFilePath = LoomFileUtils.resolveSampleTflOutputPath(tdsFilePathWithSampleOutput);
    log.info(LOG_TDS_FILE_PATH, resolvedTdsFilePath);

    File tdsFile = new File(resolvedTdsFilePath);
    // The FileNotFoundException message names the resolved path, not the path the caller passed
    // in.
    checkFileExists(tdsFile, resolvedTdsFilePath);
    return tdsFile;
  }

  private void checkFileExists(File tdsFile, String tdsFilePath) throws FileNotFoundException {
    if (!tdsFile.exists()) {
      throw new FileNotFoundException(String.format(ERROR_FILE_NOT_FOUND, tdsFilePath));
    }
  }

  public String getTdsString(File tdsFile) throws IOException {
    byte[] tdsFileBytes = Files.readAllBytes(Paths.get(tdsFile.getAbsolutePath()));
    // The bytes are decoded as UTF-8 whatever encoding the XML declaration names.
    return new String(tdsFileBytes, StandardCharsets.UTF_8);
  }

  public String transformTdsString(String tdsString, String tdsFileNameInARCHIVE) {
    // A null input passes through as null without parsing.
    if (tdsString == null) {
      return null;
    }

    try {
      DocumentBuilder documentBuilder = SafeDocumentBuilderFactory.newDocumentBuilder();
      Document document =
          documentBuilder.parse(new InputSource(new StringReader(tdsString)));

      transformTdsDocument(document, tdsFileNameInARCHIVE);
      return documentToString(document);

    } catch (ParserConfigurationException | SAXException | IOException | TransformerException e) {
      log.error("Failed to transform TDS XML using secure DOM parser", e);
      // Parser, IO and serialization errors are all rethrown unchecked, so callers only ever see
      // RuntimeException.
      throw new RuntimeException("Failed to transform TDS XML", e);
    }
  }

  private void transformTdsDocument(Document document, String tdsFileNameInARCHIVE) {
    // Find all <connection> elements
    NodeList connectionElements = document.getElementsByTagName("connection");
    // getElementsByTagName finds connection elements at any depth. The list is live, but only
    // attributes change, so its length stays fixed during the loop.
    for (int i = 0; i < connectionElements.getLength(); i++) {
      Element connectionElement = (Element) connectionElements.item(i);
      transformConnectionElement(connectionElement, tdsFileNameInARCHIVE);
    }
  }

  private void transformConnectionElement(Element connection, String tdsFileNameInARCHIVE) {
    String connectionClass = connection.getAttribute("class");
    // Only class "hyper" gets the extract attributes; every other class goes straight to the
    // blanking below, which applies to all connections.
    if ("hyper".equals(connectionClass)) {
      connection.setAttribute("extract-engine", "true");
      // The flag is read and the current time taken separately for each hyper connection.
      if (FeatureFlags.isFeatureFlagEnabled("setUpdateTimeOnHyperPublish")) {
        connection.setAttribute("update-time", UPDATE_TIME_FORMATTER.format(LocalDateTime.now()));
      }
      // dbname is replaced only when an archive name is given and the attribute already exists; it
      // is never added.
      if (tdsFileNameInARCHIVE != null && connection.hasAttribute("dbname")) {
        connection.setAttribute("dbname", tdsFileNameInARCHIVE);
      }
    }
    // These four keep their name but get an empty value when present, and are not added when
    // absent. access_mode, by contrast, is removed outright.
    removeConnectionAttribute(connection, "database-persistence", "");
    removeConnectionAttribute(connection, "authentication", "");
    removeConnectionAttribute(connection, "server", "");
    removeConnectionAttribute(connection, "port", "");
    connection.removeAttribute("access_mode");
  }

  private void removeConnectionAttribute(
      Element connectionElementContent, String attributeName, String value) {
    // Both branches write the value. With the empty string that every caller here passes, the
    // attribute ends up present and blank.
    if (connectionElementContent.hasAttribute(attributeName)) {
      if (value.isEmpty()) {
        connectionElementContent.setAttribute(attributeName, "");
      } else {
        connectionElementContent.setAttribute(attributeName, value);
      }
    }
  }

  /**
   * Utility method to convert a DOM Document back to a String.
   *
   * @param document The DOM Document to convert
   * @return The XML content as String
   * @throws TransformerException if there's an error during transformation
   */
  private String documentToString(Document document) throws TransformerException {
    TransformerFactory transformerFactory = TransformerFactory.newInstance();
    configureTransformerSecurity(transformerFactory);
    
    Transformer transformer = transformerFactory.newTransformer();
    // The output keeps the XML declaration, is not indented and declares UTF-8, though the result
    // is still a Java String.
    transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
    transformer.setOutputProperty(OutputKeys.METHOD, "xml");
    transformer.setOutputProperty(OutputKeys.INDENT, "no");
    transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
    
    StringWriter stringWriter = new StringWriter();
    transformer.transform(new DOMSource(document), new StreamResult(stringWriter));
    return stringWriter.toString();
  }

  private void configureTransformerSecurity(TransformerFactory transformerFactory)
      throws TransformerConfigurationException {
    // Secure processing plus empty allowed-protocol lists for external DTDs and stylesheets stop
    // the transformer from loading external resources. A TransformerConfigurationException here
    // propagates up to transformTdsString.
    transformerFactory.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", true);
    transformerFactory.setAttribute("http://javax.xml.XMLConstants/property/accessExternalDTD", "");
    transformerFactory.setAttribute(
        "http://javax.xml.XMLConstants/property/accessExternalStylesheet", "");
  }
}
