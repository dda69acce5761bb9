package com.galvovex.fendou.common.reminder;

/**
 * Knows whether a tip-off upload is running; the upload code sets it.
 */
public class ReminderManager {
    private static final ReminderManager INSTANCE = new ReminderManager();
    private boolean uploading;

    public static ReminderManager getInstance() {
        return INSTANCE;
    }

    public boolean isUploading() {
        return uploading;
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }
}
