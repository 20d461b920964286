/*
 * Builds a list of Function entries from rows of function metadata, appending across every batch
 * passed to process. The constructor flag decides which columns are read: when true, each row also
 * reads GROUP_NAME and IS_VAR_ARGS and uses the longer Function constructor, otherwise those two
 * columns are never looked up. The list is created once and returned directly by getFunctions, so
 * it reflects every row processed so far.
 */
package com.elverel.minerva.utils.arrow;

import static com.elverel.minerva.utils.arrow.ArrowReader.getBigInt;
import static com.elverel.minerva.utils.arrow.ArrowReader.getBoolean;
import static com.elverel.minerva.utils.arrow.ArrowReader.getString;

import com.elverel.minerva.utils.Function;
import com.elverel.minerva.utils.INextResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.arrow.vector.FieldVector;
import org.apache.arrow.vector.VectorSchemaRoot;

/**
 * This class is the Function Arrow Callback
 *
 */
public class FunctionArrowCallback implements INextResultCallback<VectorSchemaRoot> {

    /**
     * Boxed Boolean that must not be null, since process unboxes it in its if conditions and a
     * null would throw NullPointerException.
     */
    private Boolean m_forHyperFunctions;
    private final List<Function> m_functions;

    public FunctionArrowCallback(Boolean forHyperFunctions)
    {
    	m_forHyperFunctions = forHyperFunctions;
        m_functions = new ArrayList<Function>();
    }

	/**
	 * Get the functions
	 *
	 * @return list of functions
	 */
    public List<Function> getFunctions()
    {
    	return m_functions;
    }

	/**
	 * Process the schema to create the functions
	 *
	 * @param data
	 */
    @Override
    public void process(VectorSchemaRoot data) {

		FieldVector colFunctionName = data.getVector("FUNCTION_NAME");
		FieldVector colIsAggregate = data.getVector("IS_AGGREGATE");
		FieldVector colIsTableCalc = data.getVector("IS_TABLE_CALC");
		FieldVector colIsAnalytical = data.getVector("IS_ANALYTICAL");
		FieldVector colReturnType = data.getVector("RETURN_TYPE");
		FieldVector colParamSig = data.getVector("PARAMETERS");
		FieldVector colGroup = data.getVector("GROUPS");

        // These stay null without the flag, and they are read only under the same flag check
        // inside the loop.
        FieldVector colGroupName = null;
        FieldVector colIsVarArgs = null;
		
 		if (m_forHyperFunctions) {
 	        colGroupName = data.getVector("GROUP_NAME");
            colIsVarArgs = data.getVector("IS_VAR_ARGS");
	    }

        final int rowCount = data.getRowCount();
        for (int i=0; i<rowCount; i++) {
            String functionName = getString(colFunctionName, i);
            Boolean isAggregate = getBoolean(colIsAggregate, i);
            Boolean isTableCalc = getBoolean(colIsTableCalc, i);
            Boolean isAnalytical = getBoolean(colIsAnalytical, i);
            String returnType = getString(colReturnType, i);
            String paramSig = getString(colParamSig, i);
            // GROUPS is read as a 64-bit integer column and boxed to Long.
            Long group = getBigInt(colGroup, i);
	       	// The flag is checked again per row so the right Function constructor is chosen; for
	       	// example, with the flag false a row produces a Function without group name or
	       	// var-args values.
	       	if (m_forHyperFunctions) {
	            String groupName = getString(colGroupName, i);
	            Boolean isVarArgs = getBoolean(colIsVarArgs, i);
	            m_functions.add(new Function(functionName, returnType, paramSig, isAggregate, isTableCalc, isAnalytical, group, groupName, isVarArgs));
	        } else {
	        	m_functions.add(new Function(functionName, returnType, paramSig, isAggregate, isTableCalc, isAnalytical, group));
	        }
        }
    }
}
