// Stand-in for BoomMenu's place-type enum (obfuscated as com.nightonke.boommenu.b.f): how the
// sub-buttons are laid out. Only the value the app uses is listed.
package com.nightonke.boommenu.b;

public enum f {
    CIRCLE_5_2
}
