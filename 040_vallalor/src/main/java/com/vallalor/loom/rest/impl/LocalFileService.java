/*
 * Loads, upgrades and saves Maestro documents kept as local files, first confirming through a
 * retried ZipFile open that each input is a readable ZIP package. Every read goes from getDoc or
 * getAndUpgradeDoc to isZipFileWithRetryPolicy and then isZipFile, and only then hands the file to
 * MaestroDocumentHandler or MaestroDocumentVersioner. Loom exceptions raised along the way are
 * rethrown as LoomRuntimeException, with a separate error code for each method and cause. saveDoc
 * writes through MaestroDocumentHandler and may reload the result through getDoc. The class has no
 * instance fields; the retry policy and logger are static and shared by all calls.
 */
package com.vallalor.loom.rest.impl;

import com.google.common.base.Optional;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.exceptions.LoomRuntimeException;
import com.vallalor.loom.doc.MaestroDocumentVersioner;
import com.vallalor.loom.doc.exceptions.FileNotFoundLoomException;
import com.vallalor.loom.doc.exceptions.InvalidMaestroDocumentException;
import com.vallalor.loom.doc.exceptions.InvalidRelativePathException;
import com.vallalor.loom.doc.exceptions.LoomIOException;
import com.vallalor.loom.doc.exceptions.MaestroDocumentException;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;
import com.vallalor.loom.doc.maestrodocument.MaestroDocumentHandler;
import com.vallalor.loom.doc.maestrodocument.ReadOptions;
import com.vallalor.loom.rest.services.FileService;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.EnumSet;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import net.jodah.failsafe.Failsafe;
import net.jodah.failsafe.FailsafeException;
import net.jodah.failsafe.RetryPolicy;
import net.jodah.failsafe.SyncFailsafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class LocalFileService implements FileService {

    private static Logger logger = LoggerFactory.getLogger(LocalFileService.class);
    /**
     * Message resource key given to LoomIOException when an I/O error other than a missing file
     * occurs while probing the file.
     */
    private static final String LOOM_IO_EXCEPTION_ERROR_ACCESSING_FILE_MSG_RESOURCE_ID = "LoomIOErrorAccessingFileMsg";

    /**
     * The backoff interval when it's time to retry reading the ZIP file
     */
    private static final long ZIP_INITIAL_RETRY_INTERVAL_MS = 50L;
    /**
     * Cap on the backoff delay. With Failsafe's default doubling, the waits are 50, 100 and 200
     * ms, so the 500 ms cap is not reached within three retries.
     */
    private static final long ZIP_MAX_RETRY_INTERVAL_MS = 500L;
    /**
     * Counts retries after the first attempt, so a file that keeps raising ZipException is opened
     * at most four times.
     */
    private static final int ZIP_MAX_RETRIES = 3;

    /**
     * Only ZipException triggers a retry. FileNotFoundLoomException, LoomIOException or any other
     * failure from isZipFile ends the Failsafe call at once.
     */
    private static final RetryPolicy ZIP_FILE_READ_RETRY_POLICY = new RetryPolicy()
            .retryOn(ZipException.class)
            .withBackoff(
                    ZIP_INITIAL_RETRY_INTERVAL_MS,
                    ZIP_MAX_RETRY_INTERVAL_MS,
                    TimeUnit.MILLISECONDS)
            .withMaxRetries(ZIP_MAX_RETRIES);

    /**
     * Same as calling getDoc(localFileName, true), so the file extension is checked.
     */
    @Override
    public MaestroDocument getDoc(String localFileName)
        throws FileNotFoundLoomException, LoomRuntimeException, InvalidRelativePathException
    {
        return getDoc(localFileName, true);
    }

    @Override
    @SuppressWarnings("PMD.AvoidCatchingThrowable")
    public MaestroDocument getDoc(String localFileName, boolean checkExtension)
        throws FileNotFoundLoomException, LoomRuntimeException, InvalidRelativePathException
    {
        // Guava Optional.of throws NullPointerException for a null name, so the argument must be
        // non-null. The present value is passed to transform, whose function reads the document.
        return Optional.of(localFileName)
            .transform(fileName -> {
                try {
                    // check if the input file is really a valid ZIP file
                    if (isZipFileWithRetryPolicy(fileName)) {
                        // When checkExtension is true the file goes to
                        // MaestroDocumentHandler.read; when false it goes to readBlob.
                        return checkExtension ? MaestroDocumentHandler.read(fileName) : MaestroDocumentHandler.readBlob(fileName);
                    } else {
                        ServerStatusInfo serverStatusInfo = new ServerStatusInfo(new TableauErrorCode(975931673),
                                TableauErrorSource.Content, TableauStatusCode.INVALID_ARGUMENT);
                        throw new InvalidMaestroDocumentException(serverStatusInfo, "InvalidMaestroDocumentNotPackagedMsg");
                    }
                } catch (FileNotFoundLoomException ex) {
                    // FileNotFoundLoomException is caught first so that a missing file gets its
                    // own error code. Both catches rethrow an unchecked LoomRuntimeException so
                    // the exception can leave the Guava Function lambda.
                    throw new LoomRuntimeException(new TableauErrorCode(962080304), ex);
                } catch (LoomException loomException) {
                    throw new LoomRuntimeException(new TableauErrorCode(-629402666), loomException);
                }
            }).or( new MaestroDocument(new LoomDoc()));
    }

    /**
     * The default read options contain only CheckExtension.
     */
    @Override
    public MaestroDocument getAndUpgradeDoc(String localFileName) throws LoomRuntimeException {
        return getAndUpgradeDoc(localFileName, EnumSet.of(ReadOptions.CheckExtension));
    }

    @Override
    public MaestroDocument getAndUpgradeDoc(String localFileName, EnumSet<ReadOptions> readOptions) throws LoomRuntimeException {
        // Passes no edit session; the three-argument overload accepts null for it.
        return getAndUpgradeDoc(localFileName, readOptions, null);
    }

    @Override
    @SuppressWarnings("PMD.AvoidCatchingThrowable")
    public MaestroDocument getAndUpgradeDoc(String localFileName, EnumSet<ReadOptions> readOptions, FlowEditSession session) throws LoomRuntimeException {
        // Uses the same ZIP check and exception wrapping as getDoc, but the checked file goes to
        // MaestroDocumentVersioner together with readOptions and session. Its error codes differ
        // from getDoc's, so reports show which entry point failed.
        return Optional.of(localFileName)
                .transform(fileName -> {
                    try {
                        if (isZipFileWithRetryPolicy(fileName)) {
                            return MaestroDocumentVersioner.getAndUpgradeDoc(fileName, null, readOptions, session);
                        } else {
                            ServerStatusInfo serverStatusInfo = new ServerStatusInfo(new TableauErrorCode(468194908),
                                    TableauErrorSource.Content, TableauStatusCode.INVALID_ARGUMENT);
                            throw new InvalidMaestroDocumentException(serverStatusInfo, "InvalidMaestroDocumentNotPackagedMsg");
                        }
                    } catch (FileNotFoundLoomException ex) {
                        throw new LoomRuntimeException(new TableauErrorCode(-1471920521), ex);
                    } catch (LoomException loomException) {
                        throw new LoomRuntimeException(new TableauErrorCode(1102322402), loomException);
                    }
                }).or( new MaestroDocument(new LoomDoc()));
    }

    @Override
    public MaestroDocument saveDoc(String destinationFileName,
                                   String sourceFileName,
                                   MaestroDocument doc,
                                   Boolean shouldSwitchToDestFile,
                                   String svgThumbnail)
        throws MaestroDocumentException, IOException
    {

        // Runs before save so that the written file includes the document feature metadata.
        MaestroDocumentVersioner.addDocumentFeaturesToMaestroDocumentMetadata(doc);
        logger.debug(doc.toString());
        MaestroDocumentHandler.save(destinationFileName, doc, sourceFileName, null, svgThumbnail, false);

        // Return the loaded doc from either the destination or the source
        if (shouldSwitchToDestFile && (destinationFileName.compareTo(sourceFileName) != 0)) {
            // The file is reloaded from disk only when switching is requested and the two names
            // differ as exact strings. compareTo is case-sensitive, so "a.tfl" and "A.tfl" cause a
            // reload. shouldSwitchToDestFile is unboxed here, so it must not be null.
            return getDoc(destinationFileName);
        } else {
            return doc;
        }
    }

    /**
     * This function returns true if the passed filename opens as a zip file, otherwise it throws
     * @throws LoomIOException
     * @throws FileNotFoundLoomException
     * @throws ZipException
     * @param fileName
     * @return true if the zip file is correct.
     */
    boolean isZipFile(final String fileName) throws LoomIOException, FileNotFoundLoomException, ZipException {
        try {
           // Opening a java.util.zip.ZipFile succeeds only for a readable ZIP archive. The handle
           // is closed right away because only the check matters.
           final ZipFile zipFile = new ZipFile(fileName);
            zipFile.close();
            return true;
        } catch (ZipException ex) {
            logger.error("ZipException in reading file ({}).", fileName, ex);
            // Rethrown unchanged so the retry policy in isZipFileWithRetryPolicy sees a
            // ZipException and tries again.
            throw ex;
        } catch (FileNotFoundException ex) {
            // A missing file is not retried: it becomes FileNotFoundLoomException with NOT_FOUND,
            // a type the policy does not retry on.
            ServerStatusInfo serverStatusInfo = new ServerStatusInfo(new TableauErrorCode(1159177850),
                    TableauErrorSource.Client, TableauStatusCode.NOT_FOUND);

            logger.error("File was not found ({}).", serverStatusInfo, ex);
            throw new FileNotFoundLoomException(serverStatusInfo, new File(fileName));
        }  catch (IOException ex) {
            // Any other I/O error becomes LoomIOException with ABORTED and carries the file name.
            // This catch must follow the ZipException and FileNotFoundException catches, because
            // both are IOException subclasses.
            ServerStatusInfo serverStatusInfo = new ServerStatusInfo(new TableauErrorCode(-2098902430),
                    TableauErrorSource.Configuration, TableauStatusCode.ABORTED);

            logger.error("IO Error when checking if file is zipped ({}): ", serverStatusInfo, ex);
            throw new LoomIOException(serverStatusInfo, LOOM_IO_EXCEPTION_ERROR_ACCESSING_FILE_MSG_RESOURCE_ID, fileName);
        }
    }

    /**
     * This function returns whether the input file (path) is a ZIP file, with retry policy
     * @param fileName file name and location on disk
     * @return true if the ZIP file is validated
     * @throws InvalidMaestroDocumentException if validation fails after all retries
     */
    public boolean isZipFileWithRetryPolicy(final String fileName) throws InvalidMaestroDocumentException {
        try {
            // Runs isZipFile under the shared policy. onFailedAttempt logs each failed try, and
            // onFailure logs once when Failsafe gives up.
            return Failsafe.with(ZIP_FILE_READ_RETRY_POLICY)
                    .onFailedAttempt(e -> logger.warn("Attempt failed to read zip file '{}': Retrying upon receiving ZipException from calling method.",
                            fileName))
                    .onSuccess(s -> logger.info("Successfully validated ZIP file '{}'",
                            fileName))
                    .onFailure(e -> logger.error("ZIP file validation failed for '{}'" +
                                    " after {} retries: {}",
                            fileName, ZIP_MAX_RETRIES, e.getMessage()))
                    .get(() -> {
                        return isZipFile(fileName);
                    });

        } catch (FailsafeException e) {
            logger.error("Exception in validating zip file. {}",
                    e.getMessage());
            // Failsafe reports its final failure as FailsafeException, for example a fourth
            // ZipException after three retries. Each such case is reported to callers as one
            // InvalidMaestroDocumentException with INVALID_ARGUMENT.
            ServerStatusInfo serverStatusInfo = new ServerStatusInfo(new TableauErrorCode(2091801042),
                    TableauErrorSource.Content, TableauStatusCode.INVALID_ARGUMENT);
            throw new InvalidMaestroDocumentException(serverStatusInfo, "InvalidMaestroDocumentZipExceptionMsg");
        }
    }

}
