// Stand-in for Google Drive: the contents of a file of the Drive kept in a folder on the device,
// open either for reading (an existing file) or for writing (a new file, kept in memory until
// DriveFolder.createFile stores it).
package com.google.android.gms.drive;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DriveContents {

    private final InputStream input;
    private final ByteArrayOutputStream output;

    /** New, empty contents to write. */
    DriveContents() {
        input = null;
        output = new ByteArrayOutputStream();
    }

    /** Contents of a stored file to read. */
    DriveContents(InputStream input) {
        this.input = input;
        output = null;
    }

    public InputStream getInputStream() {
        return input;
    }

    public OutputStream getOutputStream() {
        return output;
    }

    byte[] getBytes() {
        return output.toByteArray();
    }
}
