package app.core;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * The disk cache: a folder of one file per key, trimmed to a size in bytes.
 */
public class DiskCacheFactory {
    private final File dir;
    private final long maxSize;

    public DiskCacheFactory(String path, int size) {
        dir = new File(path);
        maxSize = size;
    }

    /** The file of a key (it exists when cached); marks it as just used. */
    File get(String key) throws NoSuchAlgorithmException {
        dir.mkdirs();
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8));
        File file = new File(dir, new BigInteger(1, digest).toString(16));
        file.setLastModified(System.currentTimeMillis());
        return file;
    }

    /** Deletes the least recently used files until the folder fits its size. */
    void trim() {
        File[] files = dir.listFiles();
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        for (int i = 0; total > maxSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
