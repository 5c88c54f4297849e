// Stand-in for the Play licence library (not the real one): the callback of a licence check.
package com.android.vending.licensing;

public interface l {
    /** The licence allows the use. */
    void a();

    /** The licence does not allow the use. */
    void b();

    /** The check ended in an error. */
    void c();
}
