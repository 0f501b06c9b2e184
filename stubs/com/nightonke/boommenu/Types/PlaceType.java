// Stand-in for BoomMenu's place-type enum (com.nightonke.boommenu.Types.PlaceType): how the
// sub-buttons are laid out. Only the value the app uses is listed.
package com.nightonke.boommenu.Types;

public enum PlaceType {
    CIRCLE_5_2
}
