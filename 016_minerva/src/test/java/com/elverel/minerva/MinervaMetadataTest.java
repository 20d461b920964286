/*
 * Connects to the fixture's orders.csv and checks the metadata calls. There must be one table
 * named after the file without its extension, six fields in file order whose types are inferred
 * from the values, and a prompt dialog for the connection with no variables.
 */
package com.elverel.minerva;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elverel.minerva.utils.ConnectionInfo;
import com.elverel.minerva.utils.DataType;
import com.elverel.minerva.utils.Table;
import com.elverel.minerva.utils.TableField;
import com.elverel.minerva.utils.promptvariable.VariablePromptDialog;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class MinervaMetadataTest extends EngineFixture {
    @Test
    void listsTablesAndTypedFieldsOfACsvConnectionAndResolvesItsPromptVariables() {
        ConnectionInfo info = client.connectToServer(session, "c1", textConnection("orders.csv"), true, null);
        assertTrue(info.getHasTables());

        List<Table> tables = client.listTables(session, "c1", "", "", "", null);
        // The table list must hold exactly one entry, and its name drops the ".csv" of the file.
        assertEquals(List.of("orders"), tables.stream().map(Table::getName).collect(Collectors.toList()));
        assertEquals(Table.TablePillIcon.ListItem, tables.get(0).getIcon());

        List<TableField> fields = client.listTableFields(session, "c1", "", "orders", "", null);
        assertEquals(List.of("id", "item", "price", "ordered", "shipped", "paid"),
                fields.stream().map(TableField::getName).collect(Collectors.toList()));
        assertEquals(List.of(DataType.Integer, DataType.String, DataType.Real, DataType.Date, DataType.DateTime, DataType.Boolean),
                fields.stream().map(f -> DataType.values()[f.getDataType().intValue()]).collect(Collectors.toList()));

        VariablePromptDialog dialog = client.getPromptDialogVariablesInfo(session, "c1", textConnection("orders.csv"), "orders");
        // The dialog names the connection after its file name.
        assertEquals("orders.csv", dialog.getConnectionName());
        assertTrue(dialog.getIsValid());
        assertTrue(dialog.getVariableList().isEmpty());
    }
}
