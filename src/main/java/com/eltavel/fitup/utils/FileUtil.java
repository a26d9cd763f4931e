package com.eltavel.fitup.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Text files of the app: the cached device-type table, the daily logs and data dumps, copied
 * skin packages.
 */
public class FileUtil {
    private static Context appContext;

    /**
     * The app's file folder, the one the log upload and the log clean-up read: from Android R
     * on "external cache dir/WoFit/File/", before R the public "Documents/WoFit/File/". With no
     * context, the last one seen is used.
     */
    static String fileDir(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (appContext == null || appContext.getExternalCacheDir() == null) {
                return null;
            }
            return appContext.getExternalCacheDir().getPath() + "/WoFit/File/";
        }
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath() + "/WoFit/File/";
    }

    /** Writes content to the file, replacing what it held. */
    public static void writeToFile(String content, File file) {
        write(content, file, false);
    }

    /** Writes content to fileName in the app's file folder, replacing what it held. */
    public static void writeToFile(Context context, String content, String fileName) {
        String dir = fileDir(context);
        if (dir != null) {
            write(content, new File(dir, fileName), false);
        }
    }

    /** Appends content to fileName in the app's file folder. */
    public static void appendToFile(String content, String fileName) {
        String dir = fileDir(null);
        if (dir != null) {
            write(content, new File(dir, fileName), true);
        }
    }

    private static synchronized void write(String content, File file, boolean append) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return;
        }
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8)) {
            w.write(content == null ? "" : content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The whole text of the file, or null if it cannot be read. */
    public static String readFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < buf.length && (n = in.read(buf, off, buf.length - off)) > 0) {
                off += n;
            }
            return new String(buf, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The file's lines joined by "\n" (for logs), or null if it cannot be read. */
    public static String readFile2(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = br.readLine()) != null) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Names (not paths) of the files in dirPath that end with "." + extension. */
    public static List<String> getAllFilesToDir(String dirPath, String extension) {
        List<String> names = new ArrayList<>();
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return names;
        }
        for (File f : files) {
            if (f.isFile() && f.getName().endsWith("." + extension)) {
                names.add(f.getName());
            }
        }
        return names;
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(Context context, File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(context, child);
            }
        }
        return file.delete();
    }

    /** Copies an asset to dir + fileName, creating dir; true on success. */
    public static boolean copyAssetFile(Context context, String assetName, String dir, String fileName) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(new File(dir + fileName))) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** File fileName (e.g. "/devicetypeinfo.json") in the app's external cache dir, or null. */
    public static File getExternalCacheDir(Context context, String fileName) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            return null;
        }
        return new File(dir.getPath() + fileName);
    }
}
