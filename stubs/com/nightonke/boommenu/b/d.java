// Stand-in for BoomMenu's dim enum (obfuscated as com.nightonke.boommenu.b.d): how much the
// background is dimmed while the menu is open. Only the value the app uses is listed.
package com.nightonke.boommenu.b;

public enum d {
    DIM_7
}
