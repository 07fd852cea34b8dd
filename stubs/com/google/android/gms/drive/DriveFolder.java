// Stand-in for Google Drive: the folder of the Drive kept in a folder on the device; a new file is
// written there with its title, type and time.
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;
import java.util.UUID;

/**
 * createFile writes at once to the device folder, under a random UUID, the contents and a
 * properties file of title, type and creation time; an IOException deletes the contents and yields
 * INTERNAL_ERROR.
 */
public class DriveFolder {

    static final String KEY_TITLE = "title";
    static final String KEY_MIME_TYPE = "mimeType";
    static final String KEY_CREATED = "created";

    public static class DriveFileResult implements Result {

        private final Status status;

        DriveFileResult(Status status) {
            this.status = status;
        }

        @Override
        public Status getStatus() {
            return status;
        }
    }

    DriveFolder() {
    }

    public PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changeSet,
            DriveContents driveContents) {
        Context context = client.getContext();
        DriveId driveId = new DriveId(UUID.randomUUID().toString());
        DriveFileResult result;
        try {
            File folder = DriveApi.folder(context);
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("Cannot create " + folder);
            }
            write(DriveApi.contentsFile(context, driveId), driveContents.getBytes());

            Properties metadata = new Properties();
            // Properties rejects null values, so a missing title or type is stored as empty.
            metadata.setProperty(KEY_TITLE, changeSet.getTitle() == null ? "" : changeSet.getTitle());
            metadata.setProperty(KEY_MIME_TYPE, changeSet.getMimeType() == null ? "" : changeSet.getMimeType());
            metadata.setProperty(KEY_CREATED, String.valueOf(System.currentTimeMillis()));
            OutputStream out = new FileOutputStream(DriveApi.metadataFile(context, driveId.getResourceId()));
            try {
                metadata.store(out, null);
            } finally {
                out.close();
            }
            result = new DriveFileResult(Status.RESULT_SUCCESS);
        } catch (IOException e) {
            DriveApi.contentsFile(context, driveId).delete();
            result = new DriveFileResult(new Status(Status.INTERNAL_ERROR));
        }
        return new PendingResult<DriveFileResult>(result);
    }

    private static void write(File file, byte[] bytes) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }
}
