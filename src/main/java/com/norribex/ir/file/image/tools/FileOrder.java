package com.norribex.ir.file.image.tools;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Sorting of the entries of a folder.
 */
public class FileOrder {

    /**
     * Returns the entries of dir sorted by name, ascending, so that names carrying a date come
     * oldest first. A path that is not a readable folder gives an empty array.
     */
    public static File[] orderByName(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                return f1.getName().compareTo(f2.getName());
            }
        });
        return files;
    }
}
