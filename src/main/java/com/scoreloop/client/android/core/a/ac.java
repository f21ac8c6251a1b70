/*
 * Android Handler that calls back to c on the looper of the thread that built it. It passes the
 * stored exception when the failed flag is set, otherwise the request alone.
 */
package com.scoreloop.client.android.core.a;

import android.os.Handler;
import android.os.Message;

final class ac extends Handler {
    private final i c;
    private final Exception a;
    private final boolean b;
    private ax d;


    @Override
    public final void handleMessage(Message msg) {
        // A null callback makes the message do nothing.
        if (this.c != null) {
            if (this.b) {
                this.c.a(this.d, this.a);
                return;
            }
            this.c.a(this.d);
        }
    }

    public ac(ax request, i callback,
                         boolean failed, Exception error) {
        super();
        this.d = request;
        this.c = callback;
        this.a = error;
        this.b = failed;
    }
}
