// Stand-in for BoomMenu's button-type enum (obfuscated as com.nightonke.boommenu.b.b): the shape
// of the sub-buttons. Only the value the app uses is listed.
package com.nightonke.boommenu.b;

public enum b {
    CIRCLE
}
