/*
 * Decodes an Arrow IPC message stream held in a byte array and hands each record batch to a
 * caller-supplied callback. readArrowBuffer reads the first message and takes the schema from it,
 * storing it in the session under the request id, or else reloads a schema already stored for that
 * id. It then builds one VectorSchemaRoot for all batches in the buffer, and processRecordBatch
 * deserializes each record batch into that root before invoking the callback. The static
 * getString, getBoolean and getBigInt helpers cast a vector to its concrete type and read one row,
 * and the callback classes rely on them.
 */
package com.elverel.minerva.utils.arrow;

import com.elverel.minerva.exceptions.MinervaRuntimeException;
import com.elverel.minerva.grpc.MinervaSession;
import com.elverel.minerva.utils.INextResultCallback;
import com.elverel.minerva.utils.MinervaLogger;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.StandardCharsets;

import org.apache.arrow.flatbuf.MessageHeader;
import org.apache.arrow.memory.RootAllocator;
import org.apache.arrow.vector.BigIntVector;
import org.apache.arrow.vector.BitVector;
import org.apache.arrow.vector.FieldVector;
import org.apache.arrow.vector.VarCharVector;
import org.apache.arrow.vector.VectorLoader;
import org.apache.arrow.vector.VectorSchemaRoot;
import org.apache.arrow.vector.ipc.ReadChannel;
import org.apache.arrow.vector.ipc.message.ArrowRecordBatch;
import org.apache.arrow.vector.ipc.message.MessageChannelReader;
import org.apache.arrow.vector.ipc.message.MessageResult;
import org.apache.arrow.vector.ipc.message.MessageSerializer;
import org.apache.arrow.vector.types.pojo.Schema;

public class ArrowReader {
    private static final MinervaLogger LOGGER = new MinervaLogger(ArrowReader.class);

    /**
     * Reads the byte buffer, reconstructs the arrow stream and
     * processes it. Will cache/use schema when available
     *
     * @param requestId
     * @param session
     * @param allocator
     * @param callback
     * @param buffer
     */
    public static void readArrowBuffer(long requestId, MinervaSession session, RootAllocator allocator,
                                       INextResultCallback callback, byte[] buffer) {
        LOGGER.info(session, "ArrowReader: Starting to read the byte buffer of size: " + buffer.length);

        // ReadChannel reads from a ReadableByteChannel, so the in-memory buffer is adapted through
        // an input stream into a channel.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(buffer);
        ReadableByteChannel byteChannel = Channels.newChannel(inputStream);

        // Counts only messages that are record batches with a body, and feeds the final log line.
        int numBatches = 0;

        // Both the read channel and the message reader are closed when the block exits, including
        // on exceptions; the allocator passed in is not closed here and stays with the caller.
        try (ReadChannel readChannel = new ReadChannel(byteChannel);
             MessageChannelReader messageReader = new MessageChannelReader(readChannel, allocator)) {

            // A buffer holding no complete message gives null here, and that is reported as an
            // internal error rather than treated as zero batches.
            MessageResult message = messageReader.readNext();
            if (message == null) {
                throw new MinervaRuntimeException("Not able to read arrow message from the stream", new ServerStatusInfo(
                        new TableauErrorCode(1109859853),
                        TableauErrorSource.System,
                        TableauStatusCode.INTERNAL));
            }

            Schema arrowSchema = null;
            // A buffer either begins with a schema message, which is cached in the session under
            // requestId, or relies on a schema cached by an earlier call with the same requestId;
            // a schemaless buffer for an id with nothing cached fails below.
            if (message.getMessage().headerType() == MessageHeader.Schema) {
                arrowSchema = MessageSerializer.deserializeSchema(message.getMessage());
                session.addArrowSchema(requestId, arrowSchema);
                LOGGER.info(session, "Found the arrow schema in the buffer, putting it in the session");
            } else {
                arrowSchema = session.getArrowSchema(requestId);
                if (arrowSchema == null) {
                    LOGGER.error(session, String.format("Arrow schema not found in session for requestId: %d", requestId));
                    throw new MinervaRuntimeException(String.format("Arrow schema not found for requestId: %d in session", requestId),
                            new ServerStatusInfo(new TableauErrorCode(776331606),
                                    TableauErrorSource.System,
                                    TableauStatusCode.INTERNAL));
                }
                LOGGER.info(session, "Loading arrow schema from the session");
            }

            // One root is allocated from the schema and reused for every batch of this buffer;
            // closing it at the end frees the vector memory, so callbacks must copy out values
            // rather than keep the root.
            try (VectorSchemaRoot root = VectorSchemaRoot.create(arrowSchema, allocator)) {
                VectorLoader loader = new VectorLoader(root);

                // First batch
                if (message.getBodyBuffer() != null && message.getMessage().headerType() == MessageHeader.RecordBatch) {
                    // The first message was already consumed for the schema check, so when it is
                    // itself a record batch (the cached-schema case) it has to be handled here
                    // before the loop reads on.
                    int rows = processRecordBatch(session, message, root, loader, callback);
                    LOGGER.info(session, String.format("Processed record batch | RequestId: %d, Rows: %d", requestId, rows));
                    ++numBatches;
                }

                // Subsequent batches
                while ((message = messageReader.readNext()) != null) {
                    // Messages with any other header type, or without a body, are skipped and not
                    // counted.
                    if (message.getBodyBuffer() != null && message.getMessage().headerType() == MessageHeader.RecordBatch) {
                        int rows = processRecordBatch(session, message, root, loader, callback);
                        LOGGER.info(session, String.format("Processed record batch | RequestId: %d, Rows: %d", requestId, rows));
                        ++numBatches;
                    }
                }
            }
        } catch (IOException ioe) {
            // The IOException is logged and rethrown wrapped, with the original kept as the cause.
            LOGGER.error(session, ioe.getMessage());
            throw new MinervaRuntimeException("Exception reading the arrow ipc stream",
                    new ServerStatusInfo(new TableauErrorCode(153158758), TableauErrorSource.System,
                            TableauStatusCode.INTERNAL), ioe);
        }

        LOGGER.info(session, String.format("ArrowReader: Finished processing arrow buffer | Batch-Count: %d", numBatches));
    }

    /**
     * Read the arrow batch message and processes doing callback
     *
     * @param session
     * @param message
     * @param root
     * @param loader
     * @param callback
     * @return rowCount
     * @throws IOException
     */
    private static int processRecordBatch(MinervaSession session, MessageResult message,
                                          VectorSchemaRoot root, VectorLoader loader, INextResultCallback callback) throws IOException {
        int rowCount = 0;
        // The deserialized batch is closed as soon as it has been loaded into the root.
        try (ArrowRecordBatch recordBatch = MessageSerializer.deserializeRecordBatch(message.getMessage(), message.getBodyBuffer())) {
            // Clearing first drops the previous batch's buffers, so the root holds only this
            // batch's rows when the callback runs.
            root.clear();
            loader.load(recordBatch);
            // The row count is taken before the callback runs and returned only for logging.
            rowCount = root.getRowCount();
            // The callback sees the root only while this batch is loaded; the next batch clears
            // and overwrites it.
            callback.process(root);
        }

        return rowCount;
    }

    /**
     * The cast is unchecked, so a column of another Arrow type throws ClassCastException; the raw
     * value bytes are decoded as UTF-8.
     */
    public static String getString(FieldVector fieldVector, int index) {
        VarCharVector varCharVector = (VarCharVector) fieldVector;
        byte[] valueBytes = varCharVector.get(index);
        return new String(valueBytes, StandardCharsets.UTF_8);
    }

    /**
     * BitVector.get yields 1 or 0, and only 1 maps to true.
     */
    public static boolean getBoolean(FieldVector fieldVector, int index) {
        BitVector bitVector = (BitVector) fieldVector;
        return bitVector.get(index) == 1;
    }

    /**
     * The cast is unchecked; the 64-bit value comes back as a primitive long.
     */
    public static long getBigInt(FieldVector fieldVector, int index) {
        BigIntVector bigIntVector = (BigIntVector) fieldVector;
        return bigIntVector.get(index);
    }
}
