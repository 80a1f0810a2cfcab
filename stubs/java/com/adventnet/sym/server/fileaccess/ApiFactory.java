// Stand-in for the host server's cache (in memory) and file access (the local disk).
package com.adventnet.sym.server.fileaccess;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiFactory {
    private static final CacheAccessAPI CACHE = new CacheAccessAPI();

    public static CacheAccessAPI getCacheAccessAPI() {
        return CACHE;
    }

    public static FileAccessAPI getFileAccessAPI() {
        return new FileAccessAPI();
    }

    public static class CacheAccessAPI {
        private final Map<String, Object> cache = new ConcurrentHashMap<>();

        public Object getCache(String name, int type) {
            return cache.get(name);
        }

        public void putCache(String name, Object value, int type) {
            cache.put(name, value);
        }
    }

    public static class FileAccessAPI {
        public void writeFile(String fileName, byte[] data) throws IOException {
            Files.write(Path.of(fileName), data);
        }

        public boolean isFileExists(String fileName) {
            return Files.exists(Path.of(fileName));
        }

        public void createDirectory(String dir) throws IOException {
            Files.createDirectories(Path.of(dir));
        }
    }
}
