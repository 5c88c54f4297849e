// Stand-in for the Play licence library (not the real one): the licence checker. It stands for
// the licence server, which is not to be had here, and so it always refuses.
package com.android.vending.licensing;

import android.content.Context;

public class h {
    public h(Context context, u policy, String publicKey) {
    }

    /** Runs a check: the answer is always "not allowed". */
    public void a(l callback) {
        callback.b();
    }
}
