package com.vallalor.loom.nativeApi;

import com.vallalor.loom.doc.exceptions.LoomIOException;
import com.vallalor.loom.nativeapi.enums.ConnectionErrorCode;
import com.vallalor.loom.nativeapi.enums.TablePillIcon;
import com.vallalor.loom.nativeapi.presmodels.ConnectionErrorPresModel;
import com.vallalor.loom.nativeapi.presmodels.ConnectionTableInfoPresModel;
import com.elverel.minerva.exceptions.DataSourceException;
import com.elverel.minerva.exceptions.MinervaRuntimeException;
import com.elverel.minerva.utils.Table;
import com.elverel.server.status.reporting.ServerStatusInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class MinervaUtils {
    /**
     * Gets a comprehensive summary message of a DataSourceException, by concatenating its headline and details fields.
     * @param e DataSourceException to generate the summary from
     * @return A string of headline and details concatenated
     */
    public static String getDatasourceExceptionSummary(DataSourceException e)
    {
        String headline = e.getHeadline();
        List<String> details = e.getDetails();

        // A null headline is treated as empty.
        StringBuilder errorSummary = new StringBuilder(headline == null ? "" : headline);

        if (details != null && !details.isEmpty())
        {
            // A newline only separates headline from details. "Bad login" with details ["a","b"]
            // gives "Bad login\na\nb". "Bad login\n" gets no second newline, and a null or empty
            // headline yields "a\nb" with no leading break.
            if (headline != null && !headline.isEmpty() && !headline.endsWith("\n"))
                errorSummary.append("\n");
            errorSummary.append(String.join("\n", details));
        }

        // When there is nothing to report, this falls back to the exception's simple class name,
        // so the summary is never empty.
        return errorSummary.isEmpty() ? e.getClass().getSimpleName() : errorSummary.toString();
    }

    /**
     * Gets a concise error message from a Minerva exception. It appends the headline and details fields from Minerva Server response if available.
     * @param e the exception in Minerva client API call.
     * @return The string of headline and details concatenated in DataSourceException, or the string returned from minerva client API call.
     */
    public static String getMinervaRuntimeExceptionSummary(com.elverel.minerva.exceptions.MinervaRuntimeException e)
    {
        // Non-DataSource exceptions without a message get the same class-name fallback.
        return e instanceof DataSourceException
                ? getDatasourceExceptionSummary((DataSourceException) e)
                : e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage();
    }

    /**
     * Converts the table list returned by Minerva to an array of ConnectionTableInfoPresModel.
     * @param tablelist The table list returned by Minerva.
     * @return An array of ConnectionTableInfoPresModel
     */
    public static ConnectionTableInfoPresModel[] convertTableListToTableInfosArray(List<Table> tablelist)
    {
        // A null tablelist throws; the input order is kept in the array.
        var tableInfos = tablelist.stream().map(table ->
        {
            ConnectionTableInfoPresModel tablePresModel = new ConnectionTableInfoPresModel();
            tablePresModel.name = table.getName();
            tablePresModel.caption = table.getCaption();
            tablePresModel.tooltip = table.getTooltip();
            // Sorting uses the caption, so tables sort by displayed text rather than by name.
            tablePresModel.sortKey = table.getCaption();
            tablePresModel.iconEnum = convertNewPillIconToOldFormat(table.getIcon());
            // Every converted table is marked enabled.
            tablePresModel.isEnabled = true;

            return tablePresModel;
        }).collect(Collectors.toList());
        return tableInfos.toArray(new ConnectionTableInfoPresModel[0]);
    }

    /**
     * Maps to the existing pill icon enum.
     * @param pillIcon Table enum returned by Minerva.
     * @return The existing table pill icon enum.
     */
    public static TablePillIcon convertNewPillIconToOldFormat(Table.TablePillIcon pillIcon)
    {
        // A null pillIcon throws NullPointerException from the switch; any icon without a case
        // maps to null.
        return switch (pillIcon)
        {
            case ListItem -> TablePillIcon.listItem;
            case Sheet -> TablePillIcon.sheet;
            case FoundTable -> TablePillIcon.foundTable;
            case NamedRange -> TablePillIcon.namedRange;
            case StoredProcedure -> TablePillIcon.storedProcedure;
            default -> null;
        };
    }

    /**
     * Converts the MinervaRuntimeException thrown by Minerva Client API to a presentation model for the frontend.
     * It will extract the Minerva Server error details (if available) from the exception.
     * This function also embeds the original {@link ServerStatusInfo} in the compatible presentation model {@link ConnectionErrorWithServerStatus}
     * which is a subclass of {@link com.vallalor.loom.nativeapi.presmodels.ConnectionErrorPresModel}.
     * @param e the Minerva exception.
     * @return the presentation model.
     */
    public static ConnectionErrorPresModel convertMinervaRuntimeExceptionToPresModel(MinervaRuntimeException e)
    {
        ConnectionErrorWithServerStatus errorPresModel = new ConnectionErrorWithServerStatus((e.getServerStatusInfo()));

        // A LoomIOException cause supplies the headline in place of the wrapper's own message.
        if (e.getCause() != null && e.getCause() instanceof LoomIOException) {
            errorPresModel.headline = e.getCause().getMessage();
        }else{
            errorPresModel.headline = e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage();
        }

        if (e instanceof DataSourceException dse)
        {
            // Null details become an empty array, so details is never null for a
            // DataSourceException. Other exceptions leave details at the model's default.
            List<String> errorDetails = dse.getDetails() == null ? new ArrayList<>() : dse.getDetails();
            errorPresModel.details = errorDetails.toArray(new String[0]);
            errorPresModel.errorCode = connectionErrorCodeAdapter(dse.getConnectionErrorCode());
        }
        else
        {
            // For other Minerva runtime exceptions, set a general error code.
            errorPresModel.errorCode = ConnectionErrorCode.general;
        }

        return errorPresModel;
    }


    /**
     * Extracts the original {@link ServerStatusInfo} object embedded in the {@link ConnectionErrorWithServerStatus}.
     * The returned object may be null if connectionError is not a {@link ConnectionErrorWithServerStatus}.
     * @param connectionError the connection error to inspect.
     * @return the ServerStatusInfo object used to construct the connection error or null if none was found.
     */
    public static ServerStatusInfo getOriginalStatusInfo(ConnectionErrorPresModel connectionError) {
        // Only ConnectionErrorWithServerStatus carries a status; any other model gives null.
        if (connectionError instanceof ConnectionErrorWithServerStatus connectionErrorWithServerStatus) {
            return connectionErrorWithServerStatus.getServerStatusInfo();
        }

        return null;
    }

    /**
     * Extracts the original {@link ServerStatusInfo} object embedded in the {@link ConnectionErrorWithServerStatus}.
     * If none can be found, then the fallbackStatusInfo is returned.
     * @param connectionError the connection error to inspect.
     * @param fallback the fallback status info object.
     * @return the ServerStatusInfo or fallback.
     */
    public static ServerStatusInfo getOriginalOrFallbackStatusInfo(ConnectionErrorPresModel connectionError, ServerStatusInfo fallback) {
        ServerStatusInfo originalStatusInfo = getOriginalStatusInfo(connectionError);
        // This also covers a ConnectionErrorWithServerStatus whose embedded status was null.
        if (originalStatusInfo == null) {
            return fallback;
        }

        return originalStatusInfo;
    }

    private static ConnectionErrorCode connectionErrorCodeAdapter(
            com.vallalor.minerva.protobuf.ConnectionErrorCode e
    ) {
        // A null code throws NullPointerException; every code other than NoDriver and BadPassword
        // becomes general.
        return switch (e) {
            case NoDriver -> ConnectionErrorCode.noDriver;
            case BadPassword -> ConnectionErrorCode.badPassword;
            default -> ConnectionErrorCode.general;
        };
    }
}
