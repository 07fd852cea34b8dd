// Stand-in for Google Drive: a file of the Drive kept in a folder on the device.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class DriveFile {

    public static final int MODE_READ_ONLY = 268435456;

    /** Hears how far a download has gone; the files here are local, so it is never called. */
    public interface DownloadProgressListener {

        void onProgress(long bytesDownloaded, long bytesExpected);
    }

    /** The file named is not on this Drive. */
    public static final int STATUS_RESOURCE_NOT_AVAILABLE = 1502;

    private final DriveId driveId;

    DriveFile(DriveId driveId) {
        this.driveId = driveId;
    }

    public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode,
            DownloadProgressListener listener) {
        File file = DriveApi.contentsFile(client.getContext(), driveId);
        DriveApi.DriveContentsResult result;
        if (!file.isFile()) {
            result = new DriveApi.DriveContentsResult(
                    new Status(STATUS_RESOURCE_NOT_AVAILABLE), null);
        } else {
            try {
                result = new DriveApi.DriveContentsResult(Status.RESULT_SUCCESS,
                        new DriveContents(new FileInputStream(file)));
            } catch (IOException e) {
                result = new DriveApi.DriveContentsResult(new Status(Status.INTERNAL_ERROR), null);
            }
        }
        return new PendingResult<DriveApi.DriveContentsResult>(result);
    }
}
