package com.bytedance.sdk.volley;

import com.bytedance.sdk.net.util.CacheHeaders;
import com.bytedance.sdk.volley.api.ResponseCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Response cache with one file per key in a directory. When the files pass the size limit, the
 * least recently written ones are deleted.
 */
public class DiskCache implements ResponseCache {
    private static final int MAGIC = 0x20150306;
    private static final long MAX_SIZE_BYTES = 5 * 1024 * 1024;

    private final File rootDirectory;

    public DiskCache(File rootDirectory) {
        this.rootDirectory = rootDirectory;
    }

    @Override
    public synchronized void initialize() {
        if (!rootDirectory.exists() && !rootDirectory.mkdirs()) {
            VolleyLog.e("Unable to create cache dir %s", rootDirectory.getAbsolutePath());
        }
    }

    @Override
    public synchronized CacheEntry get(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            // A file of another key with the same name hash counts as a miss.
            if (in.readInt() != MAGIC || !key.equals(in.readUTF())) {
                return null;
            }
            CacheEntry entry = new CacheEntry();
            entry.statusCode = in.readInt();
            entry.etag = in.readBoolean() ? in.readUTF() : null;
            entry.serverDate = in.readLong();
            entry.lastModified = in.readLong();
            entry.ttl = in.readLong();
            entry.softTtl = in.readLong();
            int count = in.readInt();
            List<Header> headers = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                headers.add(new Header(in.readUTF(), in.readUTF()));
            }
            entry.allResponseHeaders = headers;
            entry.responseHeaders = CacheHeaders.toHeaderMap(headers);
            entry.data = new byte[in.readInt()];
            in.readFully(entry.data);
            return entry;
        } catch (IOException e) {
            VolleyLog.d("%s: %s", file.getAbsolutePath(), e.toString());
            file.delete();
            return null;
        }
    }

    @Override
    public synchronized void put(String key, CacheEntry entry) {
        initialize();
        File file = fileFor(key);
        List<Header> headers = entry.allResponseHeaders != null ? entry.allResponseHeaders
                : CacheHeaders.toHeaderList(entry.responseHeaders);
        byte[] data = entry.data != null ? entry.data : new byte[0];
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
            out.writeInt(MAGIC);
            out.writeUTF(key);
            out.writeInt(entry.statusCode);
            out.writeBoolean(entry.etag != null);
            if (entry.etag != null) {
                out.writeUTF(entry.etag);
            }
            out.writeLong(entry.serverDate);
            out.writeLong(entry.lastModified);
            out.writeLong(entry.ttl);
            out.writeLong(entry.softTtl);
            out.writeInt(headers.size());
            for (Header header : headers) {
                out.writeUTF(header.getName());
                out.writeUTF(header.getValue() != null ? header.getValue() : "");
            }
            out.writeInt(data.length);
            out.write(data);
        } catch (IOException e) {
            VolleyLog.d("Could not write %s: %s", file.getAbsolutePath(), e.toString());
            file.delete();
            return;
        }
        prune();
    }

    private void prune() {
        File[] files = rootDirectory.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (int i = 0; i < files.length && total > MAX_SIZE_BYTES; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private File fileFor(String key) {
        int half = key.length() / 2;
        return new File(rootDirectory, key.substring(0, half).hashCode() + "" + key.substring(half).hashCode());
    }
}
