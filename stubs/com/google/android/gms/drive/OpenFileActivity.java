// Stand-in for Google Drive: the file picker of the Drive kept in a folder on the device. It lists
// the stored files of the types asked for, newest first; a tap hands the file back to the caller
// as OpenFileActivityBuilder.EXTRA_RESPONSE_DRIVE_ID (RESULT_OK), Back cancels.
package com.google.android.gms.drive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/**
 * Reads each .properties file in the device folder, keeps those whose type is in the requested
 * list (all of them when no list was passed), sorts them newest first and shows title and creation
 * time; a tap returns that file's DriveId.
 */
public class OpenFileActivity extends Activity {

    static final String EXTRA_MIME_TYPES = "mime_types";

    private static final String SUFFIX = ".properties";

    private static class Entry {
        DriveId driveId;
        String title;
        long created;
    }

    private final List<Entry> entries = new ArrayList<Entry>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so Back or an empty list ends with RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        setTitle("Drive");

        String[] mimeTypes = getIntent().getStringArrayExtra(EXTRA_MIME_TYPES);
        loadEntries(mimeTypes == null ? null : Arrays.asList(mimeTypes));

        if (entries.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setPadding(32, 32, 32, 32);
            empty.setText("No files.");
            setContentView(empty);
            return;
        }

        List<String> labels = new ArrayList<String>();
        DateFormat format = DateFormat.getDateTimeInstance();
        for (Entry entry : entries) {
            labels.add(entry.title + "  (" + format.format(new Date(entry.created)) + ")");
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra(OpenFileActivityBuilder.EXTRA_RESPONSE_DRIVE_ID, entries.get(position).driveId);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        setContentView(list);
    }

    private void loadEntries(List<String> mimeTypes) {
        File[] files = DriveApi.folder(this).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (!name.endsWith(SUFFIX)) {
                continue;
            }
            String resourceId = name.substring(0, name.length() - SUFFIX.length());
            Properties metadata = new Properties();
            try {
                InputStream in = new FileInputStream(file);
                try {
                    metadata.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                // An unreadable metadata file is skipped.
                continue;
            }
            String mimeType = metadata.getProperty(DriveFolder.KEY_MIME_TYPE, "");
            if (mimeTypes != null && !mimeTypes.contains(mimeType)) {
                continue;
            }
            Entry entry = new Entry();
            entry.driveId = new DriveId(resourceId);
            entry.title = metadata.getProperty(DriveFolder.KEY_TITLE, "");
            try {
                // A missing or malformed creation time is taken as 0.
                entry.created = Long.parseLong(metadata.getProperty(DriveFolder.KEY_CREATED, "0"));
            } catch (NumberFormatException e) {
                entry.created = 0;
            }
            entries.add(entry);
        }
        Collections.sort(entries, new Comparator<Entry>() {
            @Override
            public int compare(Entry a, Entry b) {
                return a.created < b.created ? 1 : (a.created > b.created ? -1 : 0);
            }
        });
    }
}
