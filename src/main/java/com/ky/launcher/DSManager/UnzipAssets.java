/*
 * Extracts a zip archive from the app's assets into a directory, creating that directory first if
 * needed. It then walks the entries in archive order: directory entries become folders, and file
 * entries are streamed into files at the same relative path.
 */
package com.ky.launcher.DSManager;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipAssets {

    public static void unZip(Context context, String assetName, String outputDirectory) throws IOException {
        File outputDir = new File(outputDirectory);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        InputStream inputStream = context.getAssets().open(assetName);
        ZipInputStream zipInputStream = new ZipInputStream(inputStream);
        try {
            ZipEntry zipEntry = zipInputStream.getNextEntry();
            // One 1 MiB buffer is reused for every entry; read returns -1 at the end of each
            // entry, which ends that entry's copy loop.
            byte[] buffer = new byte[1024 * 1024];
            int count = 0;
            while (zipEntry != null) {
                if (!zipEntry.isDirectory()) {
                    // A file entry's parent folder must already exist, so the archive has to list
                    // each directory entry before the entries inside it; an existing file at that
                    // path is overwritten.
                    File file = new File(outputDirectory + File.separator + zipEntry.getName());
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        while ((count = zipInputStream.read(buffer)) > 0) {
                            fos.write(buffer, 0, count);
                        }
                    } finally {
                        fos.close();
                    }
                }else{
                    File file = new File(outputDirectory + File.separator + zipEntry.getName());
                    file.mkdir();
                }
                zipEntry = zipInputStream.getNextEntry();
            }
        } finally {
            zipInputStream.close();
        }
    }
}
