/*
 * Keeps analytics events on disk under fantasy_report in the app's files dir, one JSON line per
 * event. Every method is synchronized on the store, so an append cannot interleave with a pack's
 * rename or a query's read.
 */
package com.zalrelin.report;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Events on disk until uploaded: append() adds a line to the pending file, pack() turns the pending
 * lines into one batch file, query() lists the batches oldest first, delete() drops an uploaded one.
 */
final class EventStore {
    private static final String PENDING = "events.pending";
    private static final String BATCH = ".batch";
    private final File dir;
    private long lastBatch;

    EventStore(Context context) {
        dir = new File(context.getFilesDir(), "fantasy_report");
    }

    synchronized boolean append(JSONObject event) {
        try {
            // The directory must exist before the first write; mkdirs does nothing harmful when it
            // already exists.
            dir.mkdirs();
            Files.write(new File(dir, PENDING).toPath(), (event.toString() + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            return true;
        } catch (IOException e) {
            SALog.printStackTrace(e);
            return false;
        }
    }

    /** True when pending events became a batch. */
    synchronized boolean pack() {
        File pending = new File(dir, PENDING);
        // A missing pending file has length 0, so there is nothing to pack and the method returns
        // false.
        if (pending.length() == 0) return false;
        // Taking at least lastBatch+1 stops two packs in the same millisecond from sharing a name
        // in this store; e.g. lastBatch 1000 with the clock at 1000 gives 1001.
        lastBatch = Math.max(lastBatch + 1, System.currentTimeMillis());
        // Fifteen-digit zero padding makes the name sort in query match numeric, oldest-first
        // order.
        return pending.renameTo(new File(dir, String.format("%015d", lastBatch) + BATCH));
    }

    synchronized List<EventFile> query() throws IOException {
        File[] files = dir.listFiles((d, name) -> name.endsWith(BATCH));
        List<EventFile> batches = new ArrayList<>();
        if (files == null) return batches;
        Arrays.sort(files);
        for (File f : files) {
            String lines = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
            // Trimming drops the final newline, so joining lines with commas gives a valid array;
            // two lines a and b become [a,b].
            batches.add(new EventFile(f.getName(), "[" + lines.replace("\n", ",") + "]"));
        }
        return batches;
    }

    synchronized void delete(String name) {
        new File(dir, name).delete();
    }
}
