// Stand-in for Google Drive: the calls on the Drive kept in a folder on the device
// (files/drive-standin/): each file is stored as <id> with its title and type in <id>.properties.
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.File;

public class DriveApi {

    public static class DriveContentsResult implements Result {

        private final Status status;
        private final DriveContents driveContents;

        DriveContentsResult(Status status, DriveContents driveContents) {
            this.status = status;
            this.driveContents = driveContents;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public DriveContents getDriveContents() {
            return driveContents;
        }
    }

    DriveApi() {
    }

    public DriveFile getFile(GoogleApiClient client, DriveId driveId) {
        return new DriveFile(driveId);
    }

    public DriveFolder getRootFolder(GoogleApiClient client) {
        return new DriveFolder();
    }

    /** Empty contents for a new file, filled through getOutputStream() and saved by createFile. */
    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        return new PendingResult<DriveContentsResult>(
                new DriveContentsResult(Status.RESULT_SUCCESS, new DriveContents()));
    }

    public OpenFileActivityBuilder newOpenFileActivityBuilder() {
        return new OpenFileActivityBuilder();
    }

    /** The folder on the device that holds the Drive's files. */
    static File folder(Context context) {
        return new File(context.getFilesDir(), "drive-standin");
    }

    static File contentsFile(Context context, DriveId driveId) {
        return new File(folder(context), driveId.getResourceId());
    }

    static File metadataFile(Context context, String resourceId) {
        return new File(folder(context), resourceId + ".properties");
    }
}
