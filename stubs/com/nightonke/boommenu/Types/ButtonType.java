// Stand-in for BoomMenu's button-type enum (com.nightonke.boommenu.Types.ButtonType): the shape
// of the sub-buttons. Only the value the app uses is listed.
package com.nightonke.boommenu.Types;

public enum ButtonType {
    CIRCLE
}
