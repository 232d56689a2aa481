package com.wa.sdk.wa.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

public class DiskCacheTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void keepsPutOrderDeletesOnlySentEntriesAndDropsOldestBeyondMax() throws Exception {
        File dir = folder.newFolder("events");
        DiskCache cache = DiskCache.open(dir);
        cache.put("a");
        cache.put("b");
        cache.put("c");
        // Lowering the maximum to 2 drops the oldest entry, a.
        cache.resetMaxCount(2);
        assertEquals("b", cache.getFirst());

        cache.finishFirst(true);
        assertEquals("c", cache.getFirst());
        // A failed send keeps c on disk but takes it out of this instance's queue.
        cache.finishFirst(false);
        assertNull(cache.getFirst());

        // The failed entry stays on disk and comes back on the next load, e.g. at the next start.
        assertEquals("c", DiskCache.open(dir).getFirst());
    }
}
