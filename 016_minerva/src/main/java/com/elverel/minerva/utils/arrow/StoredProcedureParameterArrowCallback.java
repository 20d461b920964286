package com.elverel.minerva.utils.arrow;

import static com.elverel.minerva.utils.arrow.ArrowReader.getBigInt;
import static com.elverel.minerva.utils.arrow.ArrowReader.getString;

import com.elverel.minerva.utils.INextResultCallback;
import com.elverel.minerva.utils.StoredProcedureParameter;

import java.util.ArrayList;
import java.util.List;

import org.apache.arrow.vector.FieldVector;
import org.apache.arrow.vector.VectorSchemaRoot;

/**
 * This class is the StoredProcedureParameter Arrow Callback.
 *
 */
public class StoredProcedureParameterArrowCallback implements INextResultCallback<VectorSchemaRoot> {

    /**
     * The getter returns this same public list, so entries from every batch accumulate in one
     * place and callers can modify it.
     */
    public final List<StoredProcedureParameter> storedProc = new ArrayList<>();

    /**
     * Get the list of the stored procedure parameter
     *
     * @return list of parameter
     */
    public List<StoredProcedureParameter> getStoredProcedureParameters() {
        return this.storedProc;
    }

    /**
     * Process the schema to get the required columns and add it into procedure.
     *
     * @param data
     */
    @Override
    public void process(VectorSchemaRoot data) {
        FieldVector procParamName = data.getVector("PARAM_NAME");
        // TYPE and POSITION must be BigInt columns and PARAM_NAME a VarChar column.
        FieldVector procType = data.getVector("TYPE");
        FieldVector procPosition = data.getVector("POSITION");

        final int rowCount = data.getRowCount();
        for (int i=0; i<rowCount; i++) {
            String name =  getString(procParamName, i);
            Long type = getBigInt(procType, i);
            Long position = getBigInt(procPosition, i);
            // The order of arguments must follow the StoredProcedureParameter constructor; type
            // and position are both Long, so swapping them still compiles.
            storedProc.add(new StoredProcedureParameter(name, type, position));
        }
    }
}
