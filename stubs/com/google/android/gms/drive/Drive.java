// Stand-in for Google Drive: Drive is a server that can't be had here, so this small working
// replacement keeps its files in a folder on the device (files/drive-standin/).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Drive {

    public static final Api API = new Api();

    public static final Scope SCOPE_FILE = new Scope();

    public static final DriveApi DriveApi = new DriveApi();

    private Drive() {
    }
}
