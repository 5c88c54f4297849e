// Stand-in for the Play licence library (not the real one): the obfuscator of the cached answer.
package com.android.vending.licensing;

public class a_2 {
    public a_2(byte[] salt, String packageName, String deviceId) {
    }
}
