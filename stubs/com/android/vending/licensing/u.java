// Stand-in for the Play licence library (not the real one): the policy that keeps the answers.
package com.android.vending.licensing;

import android.content.Context;

public class u {
    public u(Context context, a_2 obfuscator, String name) {
    }
}
