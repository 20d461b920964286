package com.elverel.minerva.utils.arrow;

import static com.elverel.minerva.utils.arrow.ArrowReader.getBoolean;
import static com.elverel.minerva.utils.arrow.ArrowReader.getString;

import com.elverel.minerva.utils.INextResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.apache.arrow.vector.FieldVector;
import org.apache.arrow.vector.VectorSchemaRoot;

/**
 * This class is the Capability Arrow Callback
 *
 */
public class CapabilityArrowCallback implements INextResultCallback<VectorSchemaRoot> {

    /**
     * Filled across all batches of a read; a capability name seen twice keeps the value from the
     * later row.
     */
    private final Map<String, Boolean> m_map;

    public CapabilityArrowCallback()
    {
        m_map = new HashMap<String, Boolean>();
    }

	/**
	 * Get the map of capabilities
	 *
	 * @return map
	 */
    public Map<String, Boolean> getCapabilities()
    {
    	return m_map;
    }

	/**
	 * Process the schema to create the map of capabilities
	 *
	 * @param data
	 */
    @Override
    public void process(VectorSchemaRoot data) {
        // CAPABILITY must be a VarChar column and VALUE a Bit column, matched by exact name.
        FieldVector colCapability = data.getVector("CAPABILITY");
        FieldVector colValue = data.getVector("VALUE");

        final int rowCount = data.getRowCount();
        for (int i=0; i<rowCount; i++) {
            String key = getString(colCapability, i);
            Boolean value = getBoolean(colValue, i);
            m_map.put(key, value);
        }
    }
}
