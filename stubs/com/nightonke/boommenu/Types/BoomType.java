// Stand-in for BoomMenu's boom-type enum (com.nightonke.boommenu.Types.BoomType): the way the
// sub-buttons fly out. Only the value the app uses is listed.
package com.nightonke.boommenu.Types;

public enum BoomType {
    PARABOLA
}
