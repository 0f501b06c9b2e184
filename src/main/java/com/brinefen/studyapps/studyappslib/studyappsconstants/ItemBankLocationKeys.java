/*
 * Holds eleven key strings in one public array; the entry at index 0 has NOTUSE in its name, so
 * indices 1 through 10 match each key's numeric suffix.
 */
package com.brinefen.studyapps.studyappslib.studyappsconstants;

public class ItemBankLocationKeys {

	public static final String[] lastLocKeys = {
			"STUDYAPPS_ITEMBANK_LASTLOC_NOTUSE",
			"STUDYAPPS_ITEMBANK_LASTLOC1",
			"STUDYAPPS_ITEMBANK_LASTLOC2",
			"STUDYAPPS_ITEMBANK_LASTLOC3",
			"STUDYAPPS_ITEMBANK_LASTLOC4",
			"STUDYAPPS_ITEMBANK_LASTLOC5",
			"STUDYAPPS_ITEMBANK_LASTLOC6",
			"STUDYAPPS_ITEMBANK_LASTLOC7",
			"STUDYAPPS_ITEMBANK_LASTLOC8", 
			"STUDYAPPS_ITEMBANK_LASTLOC9",
			"STUDYAPPS_ITEMBANK_LASTLOC10"
	};

}
