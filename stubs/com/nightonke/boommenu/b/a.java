// Stand-in for BoomMenu's boom-type enum (obfuscated as com.nightonke.boommenu.b.a): the way the
// sub-buttons fly out. Only the value the app uses is listed.
package com.nightonke.boommenu.b;

public enum a {
    PARABOLA
}
