// Stand-in for BoomMenu's dim enum (com.nightonke.boommenu.Types.DimType): how much the
// background is dimmed while the menu is open. Only the value the app uses is listed.
package com.nightonke.boommenu.Types;

public enum DimType {
    DIM_7
}
