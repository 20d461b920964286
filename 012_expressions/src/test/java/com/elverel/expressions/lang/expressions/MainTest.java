/*
 * Runs Main on single expressions and checks its console output: the compiled expression as XML,
 * the fields it depends on and its type. Output is captured by swapping System.out for a buffer,
 * which a finally block restores, so a failing run does not leave later tests writing into the
 * buffer.
 */
package com.elverel.expressions.lang.expressions;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elverel.expressions.aqlFormat.FixedType;
import com.elverel.expressions.aqlFormat.LogicalExpElt;
import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionError;

import jakarta.xml.bind.JAXBContext;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;

import org.junit.jupiter.api.Test;

class MainTest {

    @Test
    void printsTheCompiledExpressionItsFieldsAndItsType() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true, UTF_8));
        try {
            Main.main(new String[] {"IF [a] > 1 THEN \"x\" ELSE \"y\" END"});
        } finally {
            System.setOut(stdout);
        }
        String text = out.toString(UTF_8);
        assertTrue(text.contains("<caseExp class=\"logical-expression\">"), text);
        // The printed XML escapes > as &gt;, so the check searches for the escaped form.
        assertTrue(text.contains("<funcallExp function=\"&gt;\" shape=\"scalar\""), text);
        assertTrue(text.contains("<identifierExp identifier=\"[a]\""), text);
        // Each field name is followed by a space, and this line ends with a newline, while the
        // type line ends the output with none.
        assertTrue(text.contains("Depends on fields: a \n"), text);
        assertTrue(text.endsWith("Type: string"), text);
    }

    @Test
    void aFixedExpressionPrintsAsFixedExpAndReadsBackAsAFixedType() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true, UTF_8));
        try {
            Main.main(new String[] {"{FIXED [city] : SUM([qty])}"});
        } finally {
            System.setOut(stdout);
        }
        String text = out.toString(UTF_8);
        assertTrue(text.contains("<fixedExp"), text);
        // Cuts out just the logicalExpElt element so it can be read back with JAXB, showing that
        // the printed XML round-trips to a FixedType.
        String xml = text.substring(text.indexOf("<logicalExpElt"), text.indexOf("</logicalExpElt>") + "</logicalExpElt>".length());
        LogicalExpElt read = (LogicalExpElt) JAXBContext.newInstance(LogicalExpElt.class).createUnmarshaller()
            .unmarshal(new StringReader(xml));
        assertInstanceOf(FixedType.class, read.getLogicalExp(), xml);
    }

    @Test
    void anExpressionWithASyntaxErrorIsReportedAsAnExpressionError() {
        // Main lets the ExpressionError escape, and its message quotes the input expression.
        ExpressionError error = assertThrows(ExpressionError.class, () -> Main.main(new String[] {"IF [a] THEN"}));
        assertEquals("The expression IF [a] THEN is not valid.", error.getMessage());
    }
}
