// Stand-in for Google Play services: the result of a call. The Drive stand-in works on local files,
// so the result is ready when the call returns and goes to the callback as soon as one is set.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
