package com.obrorio.android.services;

import android.content.Context;

import java.io.File;

/**
 * Simple implementation of file storage that stores files in the application's
 * external files directory.
 * 
 * WARNING! Files in external storage are publicly accessible and can be deleted by user at any moment.
 * They should NOT be used for storing sensitive data.
 * 
 * For partials use {@link #getPartialsTmpDir()}
 * 
 */
public class ExternalFileStorage extends FileStorage {

    /**
     * Subdirectory name under the storage root; clean() also deletes it, because the base class
     * only knows its own subdirectories.
     */
    private static final String DIR_TMP_PARTIALS = "partials";
    private final Context context;
    
    /**
     * This storage requires reference to application {@link Context} to access external storage
     * 
     * @param context application context
     */
    public ExternalFileStorage(Context context) {
        this.context = context;
    }
    
    @Override
    protected String getStorageDir() {
        // getExternalFilesDir returns null when external storage is not available, so callers of
        // getStorageDir must be ready for a null root.
        final File externalFilesDir = context.getExternalFilesDir(null);
        return externalFilesDir != null ? externalFilesDir.getAbsolutePath() : null;
    }

    public File getPartialsTmpDir() {
        return initSubdir(DIR_TMP_PARTIALS);
    }
    
    @Override
    public void clean() {
        // The base class removes the assets, config and video-meta subdirectories; partials belong
        // only to this subclass, so they are removed here.
        super.clean();
        deleteRecursive(new File(getStorageDir(), DIR_TMP_PARTIALS));
    }
}
