package com.elverel.minerva.utils.arrow;

import static com.elverel.minerva.utils.arrow.ArrowReader.getString;

import com.elverel.minerva.utils.INextResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.arrow.vector.FieldVector;
import org.apache.arrow.vector.VectorSchemaRoot;

/**
 * This class is the SingleColumn Arrow Callback
 *
 */
public class SingleColumnArrowCallBack implements INextResultCallback<VectorSchemaRoot> {

    private final List<String> m_names;

    public SingleColumnArrowCallBack()
    {
        m_names = new ArrayList<String>();
    }

	/**
	 * Get the list of names
	 *
	 * @return list
	 */
    public List<String> getNames()
    {
    	return m_names;
    }

	/**
	 * Process the schema to get the names
	 *
	 * @param data
	 */
    @Override
    public void process(VectorSchemaRoot data) {
    	
		// Reads the first column by position, whatever its name; it must be VarChar, and any
		// further columns are ignored.
		FieldVector column = data.getVector(0);
		final int rowCount = data.getRowCount();
        for (int i=0; i<rowCount; i++) {
        	// Add the data into the list
        	m_names.add(getString(column, i));
        }
    }
}
