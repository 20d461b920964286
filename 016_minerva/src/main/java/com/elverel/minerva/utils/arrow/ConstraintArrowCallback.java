/*
 * Turns rows of constraint metadata into one Constraint object that accumulates across every batch
 * passed to process. Each row's CONSTRAINT_TYPES string picks how it is recorded: primary keys add
 * the field name to the primary key list, unique constraints and foreign keys go through the
 * Constraint's own add methods, and any other type aborts with a runtime error. The Constraint is
 * created once in the constructor and only appended to, so getConstraint returns the combined
 * result of all batches processed so far.
 */
package com.elverel.minerva.utils.arrow;

import static com.elverel.minerva.utils.arrow.ArrowReader.getString;

import com.elverel.minerva.exceptions.MinervaRuntimeException;
import com.elverel.minerva.utils.Constraint;
import com.elverel.minerva.utils.INextResultCallback;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import org.apache.arrow.vector.FieldVector;
import org.apache.arrow.vector.VectorSchemaRoot;

/**
 * This class is the Constraint Arrow Callback
 *
 */
public class ConstraintArrowCallback implements INextResultCallback<VectorSchemaRoot> {

    private final Constraint m_constraint;

    public ConstraintArrowCallback()
    {
        m_constraint = new Constraint();
    }

	/**
	 * Get the constraint
	 *
	 * @return constraint
	 */
    public Constraint getConstraint()
    {
    	return m_constraint;
    }

	/**
	 * Process the schema to create a constraint
	 *
	 * @param data
	 */
    @Override
    public void process(VectorSchemaRoot data) {
        // Columns are looked up once per batch by exact name; the two PRIMARY_* columns are read
        // only for foreign key rows.
        FieldVector colConstraintType = data.getVector("CONSTRAINT_TYPES");
        FieldVector colConstraintName = data.getVector("CONSTRAINT_NAMES");
        FieldVector colFieldName = data.getVector("FIELD_NAMES");
        FieldVector colPrimaryFieldName = data.getVector("PRIMARY_FIELD_NAMES");
        FieldVector colPrimaryTableName = data.getVector("PRIMARY_TABLE_NAMES");

        final int rowCount = data.getRowCount();
        for (int i=0; i<rowCount; i++) {
            // Types are matched by exact, case-sensitive string comparison against three fixed
            // values.
            String sType = getString(colConstraintType, i);
            String fieldName = getString(colFieldName, i);
            String constraintName = getString(colConstraintName, i);
            if (sType.equals("PrimaryKey")) {
                // A primary key row records only its field name.
                m_constraint.primaryKeys.add(fieldName);
            } else if (sType.equals("UniqueConstraint")) {
                m_constraint.addConstraint(fieldName, constraintName);
            } else if (sType.equals("ForeignKey")) {
            	m_constraint.addForeignKey(fieldName, constraintName,
               		getString(colPrimaryFieldName, i), getString(colPrimaryTableName, i));
            } else {
                // An unknown type stops processing mid-batch, and rows before it in the same batch
                // have already been added to the constraint.
                throw new MinervaRuntimeException("Unknown type of constraint",
                                new ServerStatusInfo(new TableauErrorCode(-460534189),
                                        TableauErrorSource.System, TableauStatusCode.INTERNAL));
            }
        }
    }
}
