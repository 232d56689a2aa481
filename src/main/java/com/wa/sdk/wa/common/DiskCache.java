package com.wa.sdk.wa.common;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.SdkConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Locale;

/**
 * File-backed FIFO of Serializable objects, one file per entry, oldest first. Thread-safe.
 * A failed entry (finishFirst(false)) leaves the queue but keeps its file, so the next
 * loadCacheFiles retries it; this ends a flush chain instead of resending at once.
 */
public final class DiskCache {

    private final File dir;
    private final LinkedList<File> queue = new LinkedList<>();
    /**
     * There is no cap until resetMaxCount is called.
     */
    private int maxCount = Integer.MAX_VALUE;
    /**
     * Orders entries put in the same millisecond. It starts at 0 for each instance.
     */
    private int sequence;

    private DiskCache(File dir) {
        this.dir = dir;
    }

    /**
     * @return the cache, or null when the directory cannot be created or written
     */
    public static DiskCache open(File dir) {
        // A path that exists as a plain file fails both isDirectory and mkdirs, so open returns
        // null.
        if (null == dir || (!dir.isDirectory() && !dir.mkdirs()) || !dir.canWrite()) {
            return null;
        }
        DiskCache cache = new DiskCache(dir);
        // Entries left from an earlier run are queued again, oldest first.
        cache.loadCacheFiles();
        return cache;
    }

    /**
     * Caps the entries at max, dropping the oldest ones beyond it.
     */
    public synchronized void resetMaxCount(int max) {
        maxCount = max;
        trim();
    }

    /**
     * Re-reads the directory into the queue, in the order the entries were put.
     */
    public synchronized void loadCacheFiles() {
        queue.clear();
        // listFiles returns null on an I/O error, which leaves the queue empty.
        File[] files = dir.listFiles();
        if (null != files) {
            // File names are "<millis>-<sequence>", so name order is put order.
            Arrays.sort(files);
            queue.addAll(Arrays.asList(files));
        }
        trim();
    }

    public synchronized void put(Serializable item) {
        // The zero padding keeps name order equal to numeric order. For example, millis 5 and
        // sequence 7 give "0000000000005-000007".
        File file = new File(dir, String.format(Locale.US, "%013d-%06d", System.currentTimeMillis(), sequence++ % 1000000));
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(item);
            // The file is queued only after a complete write. A failed write deletes the partial
            // file and leaves the queue unchanged.
            queue.add(file);
        } catch (Exception e) {
            LogUtil.e(SdkConstants.TAG, "DiskCache--Write cache failed: " + LogUtil.getStackTrace(e));
            file.delete();
        }
        // May delete the oldest entries, including ones nobody has read yet.
        trim();
    }

    /**
     * @return the oldest entry without removing it, or null when empty. Unreadable entries are
     * deleted.
     */
    public synchronized Object getFirst() {
        // Does not remove the entry, so each read must be followed by finishFirst.
        while (!queue.isEmpty()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(queue.getFirst()))) {
                return in.readObject();
            } catch (Exception e) {
                LogUtil.e(SdkConstants.TAG, "DiskCache--Read cache failed: " + LogUtil.getStackTrace(e));
                // An unreadable file is deleted so one corrupt entry cannot block the rest of the
                // queue.
                queue.removeFirst().delete();
            }
        }
        return null;
    }

    /**
     * Takes the oldest entry off the queue; its file is deleted only on success.
     */
    public synchronized void finishFirst(boolean success) {
        if (queue.isEmpty()) {
            return;
        }
        File file = queue.removeFirst();
        if (success) {
            file.delete();
        }
    }

    private void trim() {
        // A max of 0 or below empties the queue and deletes every file in it.
        while (queue.size() > maxCount) {
            queue.removeFirst().delete();
        }
    }
}
