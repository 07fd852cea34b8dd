// Stand-in for Google Play services: an OAuth scope asked for by a client; the Drive stand-in
// needs no sign-in, so it is only named.
package com.google.android.gms.common.api;

public final class Scope {
}
