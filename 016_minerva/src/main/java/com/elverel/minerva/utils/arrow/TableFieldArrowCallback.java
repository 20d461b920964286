/*
 * Converts rows of field metadata into TableField objects, one per row, appended to a list that
 * accumulates across every batch passed to process. Twelve columns are looked up by name and read
 * with the shared ArrowReader getters: INDEX, DATA_TYPE, CHAR_WIDTH, ORDINAL and REMOTE_TYPE as
 * 64-bit integers, ALLOW_NULL as a bit, and the other six as UTF-8 strings. getTableFields returns
 * the same list the callback appends to.
 */
package com.elverel.minerva.utils.arrow;

import static com.elverel.minerva.utils.arrow.ArrowReader.getBigInt;
import static com.elverel.minerva.utils.arrow.ArrowReader.getBoolean;
import static com.elverel.minerva.utils.arrow.ArrowReader.getString;

import com.elverel.minerva.utils.INextResultCallback;
import com.elverel.minerva.utils.TableField;

import java.util.ArrayList;
import java.util.List;

import org.apache.arrow.vector.FieldVector;
import org.apache.arrow.vector.VectorSchemaRoot;

/**
 * This class is the TableField Arrow Callback
 *
 */
public class TableFieldArrowCallback implements INextResultCallback<VectorSchemaRoot> {

    private final List<TableField> m_tableFields;

    public TableFieldArrowCallback()
    {
        m_tableFields = new ArrayList<TableField>();
    }

	/**
	 * Get the list of table field
	 *
	 * @return list of table fields
	 */
    public List<TableField> getTableFields()
    {
    	return m_tableFields;
    }

	/**
	 * Process the schema to get the table field
	 *
	 * @param data
	 */
	@Override
    public void process(VectorSchemaRoot data) {
		// Column lookups happen once per batch, outside the row loop, and each column must have
		// the type its getter casts to.
		FieldVector colIndex = data.getVector("INDEX");
		FieldVector colName = data.getVector("NAME");
		FieldVector colDataType = data.getVector("DATA_TYPE");
		FieldVector colCollation = data.getVector("COLLATION");
		FieldVector colWidth = data.getVector("CHAR_WIDTH");
		FieldVector colContainsNull = data.getVector("ALLOW_NULL");
		FieldVector colCaption = data.getVector("CAPTION");
		FieldVector colOrdinal = data.getVector("ORDINAL");
		FieldVector colRemoteType = data.getVector("REMOTE_TYPE");
		FieldVector colAggFunc = data.getVector("DEFAULT_AGG_FUNC");
		FieldVector colPrettifiedName = data.getVector("PRETTIFIED_NAME");
		FieldVector colParentName = data.getVector("PARENT_NAME");

		final int rowCount = data.getRowCount();
		// A batch with zero rows adds nothing to the list.
		for (int i=0; i<rowCount; i++) {
			// Add the data into the tableFields 
			Long index = getBigInt(colIndex, i);
			String columnName = getString(colName, i);
			Long dataType = getBigInt(colDataType, i);
			String collation = getString(colCollation, i);
			Long width = getBigInt(colWidth, i);
			// The ALLOW_NULL bit becomes containsNull, true only when the stored bit is 1.
			Boolean containsNull = getBoolean(colContainsNull, i);
			String caption = getString(colCaption, i);
			Long ordinal = getBigInt(colOrdinal, i);
			Long remoteType = getBigInt(colRemoteType, i);
			String aggFunc = getString(colAggFunc, i);
			String prettifiedName = getString(colPrettifiedName, i);
			String parentName =  getString(colParentName, i);

			// Argument order must match the TableField constructor, because several neighbouring
			// parameters share a type (Long or String) and a swap would still compile.
			m_tableFields.add(new TableField(index, columnName, dataType, collation, width, containsNull,
					caption, ordinal, remoteType, aggFunc, prettifiedName, parentName));
		}
	}
}
