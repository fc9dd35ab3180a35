/*
 * The PBX kinds; their constant names are the text that configuration storage writes and parses.
 */
package com.lorrero.ics_frk.provisioning;

public enum PBXtype {
	ICM_NODE,
	OXO_NODE,
        OXE_NODE
}
