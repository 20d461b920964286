/*
 * Maps a folder id to a relative path and back. The path is three hex directory levels taken from
 * a 32-bit hash of the id, followed by the id with an "upload_" prefix. The reverse direction
 * relies on the base class to check for four name elements and take the last one, then strips the
 * prefix. The static helpers all delegate to one shared instance.
 */
package com.elverel.sos;

import java.io.File;
import java.nio.file.Path;

public class HostedIdToPathTransformer extends IdToPathTransformer {
    public static final IdToPathTransformer TRANSFORMER = new HostedIdToPathTransformer();

    private static final String HOSTED_ROOT_PATH = "hash";

    /**
     * Holds three 32-bit accumulators that mix scrambles in place using wrapping subtraction,
     * shifts and xor.
     */
    private static class Triplet {
        int m_a, m_b, m_c;
        public Triplet(int a, int b, int c) {
            m_a = a; m_b = b; m_c = c;
        }

        void mix() {
            m_a-=m_b; m_a-=m_c; m_a^=(m_c>>>13);
            m_b-=m_c; m_b-=m_a; m_b^=(m_a<<8);
            m_c-=m_a; m_c-=m_b; m_c^=(m_b>>>13);
            m_a-=m_b; m_a-=m_c; m_a^=(m_c>>>12);
            m_b-=m_c; m_b-=m_a; m_b^=(m_a<<16);
            m_c-=m_a; m_c-=m_b; m_c^=(m_b>>>5);
            m_a-=m_b; m_a-=m_c; m_a^=(m_c>>>3);
            m_b-=m_c; m_b-=m_a; m_b^=(m_a<<10);
            m_c-=m_a; m_c-=m_b; m_c^=(m_b>>>15);
        }
    }

    // Mixes the UTF-16LE bytes of the id, 12 at a time, into a 32-bit hash
    static private int hash(String path) {

        try {
            Triplet triplet = new Triplet(0x9e3779b9, 0x9e3779b9, 0xdeadbeef);
            int i = 0;
            byte[] bytes = path.getBytes("UTF-16LE");
            int length = bytes.length;
            // Consumes whole 12-byte blocks; Java bytes are signed, so values from 0x80 up are
            // sign-extended into the sums.
            while(length >= 12) {
                triplet.m_a+=bytes[i++] + (bytes[i++]<<8) + (bytes[i++]<<16) + (bytes[i++]<<24);
                triplet.m_b+=bytes[i++] + (bytes[i++]<<8) + (bytes[i++]<<16) + (bytes[i++]<<24);
                triplet.m_c+=bytes[i++] + (bytes[i++]<<8) + (bytes[i++]<<16) + (bytes[i++]<<24);
                triplet.mix();
                length-=12;
            }
            // Adds the total byte count so the id's length affects the hash.
            triplet.m_c+=bytes.length;

            // Cases fall through, adding each leftover byte; for id "ab", 4 UTF-16LE bytes skip
            // the loop and enter at case 4, adding bytes 3 down to 0 into m_a.
            switch(length) {
                case 11: triplet.m_c+=bytes[i+10]<<24;
                case 10: triplet.m_c+=bytes[i+9]<<16;
                case 9 : triplet.m_c+=bytes[i+8]<<8;
                case 8 : triplet.m_b+=bytes[i+7]<<24;
                case 7 : triplet.m_b+=bytes[i+6]<<16;
                case 6 : triplet.m_b+=i+bytes[5]<<8;
                case 5 : triplet.m_b+=bytes[i+4];
                case 4 : triplet.m_a+=bytes[i+3]<<24;
                case 3 : triplet.m_a+=bytes[i+2]<<16;
                case 2 : triplet.m_a+=bytes[i+1]<<8;
                case 1 : triplet.m_a+=bytes[i];
            }

            triplet.mix();

            return triplet.m_c;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // Removes the "upload_" prefix from the folder name
    private static String stripPrefix(String hashedId) {
        // Drops the first seven characters, the length of "upload_"; a null from the base class
        // passes through.
        return (hashedId == null) ? null : hashedId.substring(7);
    }

    public HostedIdToPathTransformer() {
        // Four name elements: three hash levels plus the upload folder.
        super(4);
    }

    @Override
    public String transformFolderIdToPath(String id)
    {
        // Null or empty ids have no path.
        if (id == null || id.isEmpty()) {
            return null;
        }

        int h = hash(id);

        // Pads to at least six digits; a negative hash prints eight, and only the last six are
        // used.
        String hex = String.format("%06X", h);

        // Example: hash 0x1A2B3C4D gives 4D/3C/2B, lowest byte first.
        String hashedPath = hex.substring(hex.length()-2, hex.length()) + File.separator +
                            hex.substring(hex.length()-4, hex.length()-2) + File.separator +
                            hex.substring(hex.length()-6, hex.length()-4);
        return hashedPath + File.separator + "upload_" + id;
    }

    @Override
    public String transformPathToFolderId(Path path)
    {
        return stripPrefix(super.transformPathToFolderId(path));
    }

    public static String folderIdToPath(String folderId) {
        return TRANSFORMER.transformFolderIdToPath(folderId);
    }

    public static String pathToFolderId(String path) {
        return TRANSFORMER.transformPathToFolderId(path);
    }

    public static String pathToFolderId(Path path) {
        return TRANSFORMER.transformPathToFolderId(path);
    }
    public static String getRootFolder()
    {
        return HOSTED_ROOT_PATH;
    }
}
