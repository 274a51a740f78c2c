/*
 * Before each test, the rule takes an exclusive lock on a file in the temp folder named after the
 * port, copies stubs/data into a new temp directory and starts the backend on it; after stops the
 * backend and releases the lock. The lock is held for the whole test, so another run blocks in
 * before until this one ends. A test may call stop early, and after then finds nothing left to
 * stop.
 */
package com.norrovio.android.event;

import com.norrovio.android.event.standin.StandInBackend;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * Runs the stand-in backend on the port that config.xml names, over a copy of stubs/data that a
 * test may change. Test runs in other checkouts of this machine wait for the port in turn.
 */
public class BackendRule extends ExternalResource {

    public static final int PORT = 18089;

    private RandomAccessFile lockFile;
    private FileLock lock;
    private StandInBackend backend;
    private File data;

    @Override
    protected void before() throws IOException {
        lockFile = new RandomAccessFile(new File(System.getProperty("java.io.tmpdir"), "standin-backend-" + PORT + ".lock"), "rw");
        // lock() blocks until no other process holds the file; the lock is released only in after.
        lock = lockFile.getChannel().lock();
        data = Files.createTempDirectory("standin-data").toFile();
        final Path source = Paths.get("stubs/data");
        try (Stream<Path> files = Files.walk(source)) {
            // Files.walk lists a directory before its contents, so each parent exists by the time
            // a file is copied into it.
            for (Path path : (Iterable<Path>) files::iterator) {
                Path copy = data.toPath().resolve(source.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(copy);
                } else {
                    Files.copy(path, copy, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        backend = StandInBackend.start(PORT, data);
    }

    @Override
    protected void after() {
        // The backend stops before the lock is released, so the port is already free when the next
        // waiting run takes the lock.
        stop();
        try {
            lock.release();
            lockFile.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The address of a file the backend serves. */
    public static String url(String path) {
        return "http://localhost:" + PORT + path;
    }

    /** The data folder the backend serves; files changed here are served at the next request. */
    public File data() {
        return data;
    }

    /** Takes the backend down, as when the server cannot be reached. */
    public void stop() {
        // Clearing the reference makes a second call, as from after, do nothing.
        if (backend != null) {
            backend.stop();
            backend = null;
        }
    }
}
