/*
 * Stores tags as one line each in a file. readTags returns the file's lines, or EmptyList.EMPTY
 * when the file is missing or reading throws IOException. writeTags overwrites the file with each
 * tag followed by a newline.
 */
package ru.ok.tracer.session;

import files.FileLines;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.List;

import util.text.Charsets;

import collections.EmptyList;

import closeables.CloseableUtils;

public final class TagsStorageKt {
    static final List<String> readTags(File file) {
        if (file.exists()) {
            try {
                return FileLines.readLines(file);
            } catch (IOException e) {
                // The IOException is absorbed, so a failed read looks the same to callers as an
                // absent file.
                file.toString();
            }
        }
        return EmptyList.EMPTY;
    }

    static final void writeTags(File file, List<String> list) throws IOException {
        // FileOutputStream without an append flag truncates, so each write replaces all earlier
        // tags.
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file), Charsets.DEFAULT);
        try {
            Iterator<String> it = list.iterator();
            while (it.hasNext()) {
                outputStreamWriter.write(it.next());
                outputStreamWriter.write(10);
            }
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseableUtils.closeWithSuppressed(outputStreamWriter, th);
            }
        }
        outputStreamWriter.close();
    }
}
