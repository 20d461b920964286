/*
 * Command-line tool that compiles its first argument as a scalar expression without field context,
 * using the default function set. It prints the compiled tree as formatted XML, then the fields
 * the expression reads and its type.
 */
package com.elverel.expressions.lang.expressions;

import com.google.common.collect.ImmutableListMultimap;
import com.elverel.expressions.aqlFormat.LogicalExpElt;
import com.elverel.expressions.aqlFormat.ObjectFactory;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionError;
import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionIOException;
import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionPropertyError;
import com.elverel.expressions.lang.expressions.api.types.ExpressionFunction;
import com.elverel.expressions.lang.expressions.api.utils.FederatedFunctionLoader;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.output.StringBuilderWriter;

/**
 * This program compiles an expression and prints it in XML format.
 */
@SuppressWarnings("WeakerAccess")
public class Main {


  // Generate XML object factories.
  public static final ObjectFactory OBJECT_FACTORY = new ObjectFactory();

  /**
   * With no argument it prints a usage message and returns normally; arguments after the first are
   * ignored.
   */
  public static void main(String[] params) throws ExpressionIOException, ExpressionError, JAXBException {

    // Get the program command line parameters.
    if (params.length < 1) {
      System.out.println("Needs to have an expression string");
      return;
    }

    String query = params[0];

    // A failure to load the function set propagates out of main.
    ImmutableListMultimap<String, ExpressionFunction> availableFunctions =
        FederatedFunctionLoader.loadFunctions("default-functions");

    // Create the expression compiler.
    ExpressionCompiler compiler = new ExpressionCompiler(availableFunctions);
    List<ExpressionPropertyError> outErrors = new ArrayList<>();

    // Compile the expressions.
    CompiledExpression compiledExpression = compiler.contextlessCompile(query, ExpressionType.Scalar, outErrors);

    // The compiled expression is wrapped in a LogicalExpElt so JAXB has a root element to marshal.
    LogicalExpElt logicalExpElt = OBJECT_FACTORY.createLogicalExpElt();
    logicalExpElt.setLogicalExp(compiledExpression);

    JAXBContext context = JAXBContext.newInstance(LogicalExpElt.class);
    Marshaller marshaller = context.createMarshaller();

    marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
    // Marshals into an in-memory writer so the XML can be printed in one piece.
    StringBuilderWriter writer = new StringBuilderWriter();
    marshaller.marshal(logicalExpElt, writer);
    System.out.println(writer.toString());

    // Also print some diagnostic information.
    System.out.print("Depends on fields: ");
    // Field names go on one line, each followed by a space.
    for (String fieldName : compiledExpression.getFieldDependencies()) {
      System.out.print(fieldName);
      System.out.print(" ");
    }
    System.out.println();
    // Uses print, not println, so no newline follows the type.
    System.out.print("Type: " + compiledExpression.getType().prettyPrint());
  }
}
