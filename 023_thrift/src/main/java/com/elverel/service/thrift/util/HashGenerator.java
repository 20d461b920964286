/*
 * Builds a one-line report of a file's byte count and SHA-256 digest, reading the file once in
 * fixed-size chunks that feed both the count and the digest. A null path and a path that is not a
 * regular file each get a fixed text instead. Any failure while opening or reading is folded into
 * an "unreadable:" text rather than thrown.
 */
package com.elverel.service.thrift.util;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HexFormat;

/**
 * Describes a key or trust store file for debug logs: its size and SHA-256, so two hosts' stores can
 * be compared without logging their contents.
 */
public final class HashGenerator
{
    private HashGenerator()
    {
    }

    public static String generateReport(String filePath)
    {
        if (filePath == null)
        {
            return "no file";
        }
        final Path path = Paths.get(filePath);
        if (!Files.isRegularFile(path))
        {
            return "not found";
        }
        try (InputStream in = Files.newInputStream(path))
        {
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            final byte[] buffer = new byte[8192];
            long size = 0;
            // Example: a 10,000-byte file is read as 8,192 and then 1,808 bytes, giving
            // size=10000; the loop ends when read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; size += n)
            {
                digest.update(buffer, 0, n);
            }
            // HexFormat.of() writes lowercase hex with no separators, so the digest shows as 64
            // characters.
            return String.format("size=%d sha256=%s", size, HexFormat.of().formatHex(digest.digest()));
        }
        catch (Exception e)
        {
            return "unreadable: " + e.getMessage();
        }
    }
}
