/*
 * Collects one Table entry per row of table metadata, reading five named columns and appending to
 * a list that getTable returns. Rows accumulate across every batch passed to process, since the
 * list is created once in the constructor.
 */
package com.elverel.minerva.utils.arrow;

import static com.elverel.minerva.utils.arrow.ArrowReader.getBoolean;
import static com.elverel.minerva.utils.arrow.ArrowReader.getString;

import com.elverel.minerva.utils.INextResultCallback;
import com.elverel.minerva.utils.Table;

import java.util.ArrayList;
import java.util.List;

import org.apache.arrow.vector.FieldVector;
import org.apache.arrow.vector.VectorSchemaRoot;

/**
 * This class is the Table Arrow Callback
 *
 */
public class TableArrowCallback implements INextResultCallback<VectorSchemaRoot> {

    private final List<Table> m_table;

    public TableArrowCallback()
    {
        m_table = new ArrayList<Table>();
    }

	/**
	 * Get the table
	 *
	 * @return table
	 */
    public List<Table> getTable()
    {
    	return m_table;
    }

	/**
	 * Process the schema to get the required table
	 *
	 * @param data
	 */
    @Override
    public void process(VectorSchemaRoot data) {
    	
		// Each column must exist under this exact name and have the type its getter casts to:
		// strings for the first four, a bit column for TABLE_HAS_USER_REFERENCE.
		FieldVector colTableName = data.getVector("TABLE_NAMES");
		FieldVector colTableCaption = data.getVector("TABLE_CAPTIONS");
		FieldVector colTableToolTip = data.getVector("TABLE_TOOLTIP");
		FieldVector colTablePillIcon = data.getVector("TABLE_PILL_ICON"); 
		FieldVector colTableHasUserReference = data.getVector("TABLE_HAS_USER_REFERENCE");

        final int rowCount = data.getRowCount();
        // A batch with zero rows adds nothing; otherwise each row yields exactly one Table.
        for (int i=0; i<rowCount; i++) {
        	// Add the data into the table
        	String columnName = getString(colTableName, i);
        	String columnCaption = getString(colTableCaption, i);
        	String columnTooltip = getString(colTableToolTip, i);
        	String columnTablePillIcon = getString(colTablePillIcon, i);
        	// A bit value of 1 becomes true; any other value becomes false.
        	Boolean columnHasUserReference = getBoolean(colTableHasUserReference, i);
            // Arguments follow the Table constructor's order of name, caption, tooltip, pill icon
            // and user-reference flag.
            m_table.add(new Table(columnName, columnCaption, columnTooltip, columnTablePillIcon, columnHasUserReference));
        }
    }
}
