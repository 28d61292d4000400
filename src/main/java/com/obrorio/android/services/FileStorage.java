/*
 * Stores SDK binary assets and per-scope JSON configuration as plain files under a root directory
 * that each subclass supplies through getStorageDir. Assets live one file per escaped asset ID in
 * an "assets" subdirectory, which is created lazily whenever an asset path is resolved.
 * Configuration lives in "config" as one lowercase-scope-named .json file per Scope. Every path is
 * rebuilt from getStorageDir on each call, so the class keeps no state of its own. Asset read and
 * write errors are logged rather than thrown, while config reads pass IOException and
 * JSONException on to the caller.
 */
package com.obrorio.android.services;

import android.util.Log;

import com.obrorio.android.assets.AssetsManager;
import com.obrorio.android.configuration.Configuration;
import com.obrorio.android.configuration.Configuration.Scope;
import com.obrorio.android.internal.Profiler;
import com.obrorio.android.internal.Utils;
import com.obrorio.android.logger.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a base implementation of simple key-value storage to save or load binary assets for SDK.
 * <br>
 * For example, if you want to cache to a sdcard this might look as follows:<br>
 * <br>
 * 
 * <code>
 * fileStorage = new FileStorage() {
 *      public String getStorageDir() {return Environment.getExternalStorageDirectory().getAbsolutePath();}
 * }
 * </code> 
 * 
 * <code>
 * fileStorage = new FileStorage() {
 *      public String getStorageDir() {return context.getFilesDir().getAbsolutePath();}
 * }
 * </code> 
 * 
 */
public abstract class FileStorage implements AssetsManager.Storage, Configuration.Storage {

    /**
     * Called afresh by every path helper, so the root may change between calls; if it returns
     * null, new File(null, name) treats the subdirectory name as a relative path.
     */
    protected abstract String getStorageDir();

    private static final String DIR_ASSETS = "assets";
    private static final String DIR_VIDEO_META = "video-meta";
    private static final String DIR_CONFIG = "config";

    @Override
    public boolean hasAsset(final String assetId) {
        // Going through getAssetFile also creates the assets directory as a side effect, even when
        // only checking.
        return getAssetFile(assetId).exists();
    }

    @Override
    public byte[] getAsset(final String assetId) {
        // Reads the whole file into memory in 4096-byte chunks; a missing file and a failed read
        // both yield null.
        final File file = getAssetFile(assetId);
        if (file.exists()) {
            InputStream inputStream = null;
            ByteArrayOutputStream byteArrayStream = null;
            byte[] content = null;
            try {
                final byte[] buffer = new byte[4096];
                byteArrayStream = new ByteArrayOutputStream();
                inputStream = new FileInputStream(file);

                int length;

                while ((length = inputStream.read(buffer)) != -1) {
                    byteArrayStream.write(buffer, 0, length);
                }
                // Reached only after reading to end of file; on an IOException content stays null.
                content = byteArrayStream.toByteArray();
            } catch (final IOException e) {
                Logger.getRootLogger().createChildLogger(this).e(e);
            } finally {
                // Close errors are ignored; closing a ByteArrayOutputStream has no effect anyway.
                if (byteArrayStream != null) {
                    try {
                        byteArrayStream.close();
                    } catch (final IOException e) {
                    }
                }

                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (final IOException e) {

                    }
                }
            }
            return content;
        } else {
            return null;
        }
    }

    @Override
    public void saveAsset(final String assetId, final InputStream inputStream) {
        // The profiler brackets the whole save, and its end runs in the outer finally even if
        // opening the file fails.
        Profiler profiler = new Profiler(FileStorage.class, "saveAsset");
        try {
            profiler.start();
            final File file = getAssetFile(assetId);
            FileOutputStream os = null;
            try {
                file.createNewFile();
                // Append is false, so an existing asset with the same ID is truncated and
                // overwritten.
                os = new FileOutputStream(file, false);
                final byte[] buffer = new byte[4096];
                int length;
                // The caller's stream is read to its end but never closed here; the caller keeps
                // ownership of it.
                while ((length = inputStream.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                }
            } catch (final IOException e) {
                // A write error is logged and the partially written asset is removed from disk.
                Logger.getRootLogger().createChildLogger(this).e(e);
                file.delete();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        Logger.getRootLogger().createChildLogger(this).e(e);
                    }
                }
            }
        } finally {
            profiler.end();
        }
    }

    /**
     * Returns a {@link File} object describing this asset. Note that the file
     * may not exist yet, and this method is just a query. You should use
     * {@link #hasAsset(String)} or call {@link File#exists()} on the returned
     * instance of {@link File}.
     * 
     * @param assetId Asset ID
     * @return A {@link File} object for this asset.
     */
    @Override
    public File getAssetFile(final String assetId) {
        // The ID goes through Utils.escapeFileName before becoming a name, so has, get, save and
        // delete for one ID all resolve to the same file.
        return new File(initSubdir(DIR_ASSETS), Utils.escapeFileName(assetId));
    }
    
    /**
     * Package-private so subclasses in this package can add their own directories; mkdir creates a
     * single level only and its result is not checked, so the returned File may still not exist.
     */
    File initSubdir(String path) {
        final File subdir = new File(getStorageDir(), path);
        if (!subdir.exists()) {
            subdir.mkdir();
        }
        return subdir;
    }
    
    @Override
    public void deleteAsset(final String assetId) {
        final File file = getAssetFile(assetId);
        // The delete result is ignored, so deleting a missing asset does nothing.
        file.delete();
    }

    /**
     * Deletes a file, or a directory together with all of its contents.
     */
    static void deleteRecursive(final File fileOrDirectory) {
        if (fileOrDirectory == null) {
            return;
        }
        // Children are deleted before their directory because File.delete fails on a non-empty
        // directory.
        if (fileOrDirectory.isFile()) {
            fileOrDirectory.delete();
        } else {
            // listFiles returns null for a path that does not exist or cannot be read; the final
            // delete then just fails quietly.
            final File[] children = fileOrDirectory.listFiles();
            if (children != null) {
                for (final File child : children) {
                    deleteRecursive(child);
                }
            }
            fileOrDirectory.delete();
        }
    }

    @Override
    public long getAssetLastModifiedTime(final String assetId) {
        // Returns -1 for a missing asset, otherwise milliseconds since the epoch.
        return getAssetFile(assetId).exists() ? getAssetFile(assetId).lastModified() : -1;
    }

    public void clean() {
        deleteRecursive(new File(getStorageDir(), DIR_VIDEO_META));
        deleteRecursive(new File(getStorageDir(), DIR_ASSETS));
        // Because config is removed too, hasConfigData returns false after a clean.
        deleteRecursive(new File(getStorageDir(), DIR_CONFIG));
    }

    /**
     * Unlike initSubdir, this only builds the path and never creates the directory.
     */
    private File getConfigDir() {
        return new File(getStorageDir(), DIR_CONFIG);
    }

    @Override
    public JSONObject readConfigScope(final Scope scope) throws IOException, JSONException {
        JSONObject ret = null;
        final File configDir = getConfigDir();
        if (configDir.exists()) {
            // A scope whose toString is SDK_CONFIG maps to "sdk_config.json"; saveConfigScope and
            // hasConfigData use the same naming.
            final File source = new File(configDir, scope.toString().toLowerCase() + ".json");
            if (source.exists()) {
                BufferedInputStream bufferedInputStream = null;
                try {
                    bufferedInputStream = new BufferedInputStream(new FileInputStream(source));
                    // The buffer is sized once from the file length, cast to int.
                    final byte[] buffer = new byte[(int) source.length()];
                    int bytesRead = 0;
                    final int bufferSize = buffer.length;
                    // A single read may return fewer bytes than asked, so it loops; if the file
                    // shrinks, -1 ends the loop and the unread tail stays zero bytes.
                    while (bytesRead < bufferSize) {
                        final int newBytes = bufferedInputStream.read(buffer, bytesRead, bufferSize - bytesRead);
                        if (newBytes == -1) {
                            break;
                        }
                        bytesRead += newBytes;
                    }
                    final String bufferString = new String(buffer, "UTF-8");
                    Log.d("filestorage", bufferString.toString());

                    // Malformed text makes the JSONObject constructor throw a JSONException, which
                    // goes to the caller.
                    ret = new JSONObject(bufferString);
                } finally {
                    if (bufferedInputStream != null) {
                        try {
                            bufferedInputStream.close();
                        } catch (final Throwable throwable) { }
                    }
                }
            }
        }
        // Null when either the config directory or this scope's file is missing.
        return ret;
    }

    @Override
    public void saveConfigScope(final Scope scope, JSONObject value) throws IOException {
        final File configDir = getConfigDir();
        if (!configDir.exists()) {
            configDir.mkdir();
        }
        if (value == null) {
            // A null value is saved as "{}", so a later read returns an empty object, not null.
            value = new JSONObject();
        }
        final File output = new File(configDir, scope.toString().toLowerCase() + ".json");
        output.createNewFile();
        PrintWriter printWriter = null;
        try {
            printWriter = new PrintWriter(output);
            // PrintWriter records write errors internally instead of throwing, so the catch below
            // mainly sees failures to open the file.
            printWriter.write(value.toString());
            if (scope.equals(Scope.SDK_CONFIG)) {
                Log.d("FileStorage", "saveConfigScope");
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (printWriter != null) {
                try {
                    printWriter.close();
                } catch (final Throwable throwable) { }
            }
        }
    }

    @Override
    public boolean hasConfigData() {
        boolean ret = false;
        final File configDir = getConfigDir();
        if (configDir.exists()) {
            // Stops at the first scope whose file exists.
            for (final Scope scope : Scope.values()) {
                final File source = new File(configDir, scope.toString().toLowerCase() + ".json");
                if (source.exists()) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }
}
