/*
 * Accepts only names ending in ".cache", so the crash scanner lists just the JSON cache files a
 * crash leaves behind.
 */
package com.wa.sdk.wa.core;

import java.io.File;
import java.io.FilenameFilter;

final class CacheFileFilter implements FilenameFilter {
    private CrashFileScanner scanner;
    
    CacheFileFilter(CrashFileScanner scanner) {
        this.scanner = scanner;
    }
    
    @Override
    public final boolean accept(File dir, String name) {
        return name.endsWith(".cache");
    }
}
