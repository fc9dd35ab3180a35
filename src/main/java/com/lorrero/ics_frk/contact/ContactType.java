/*
 * Kinds of contact that Contact checks through isCorporate, isNative, isUda and isUnresolved.
 */
package com.lorrero.ics_frk.contact;

public enum ContactType {
    CORPORATE,
    NATIVE,
    UDA,
    UNRESOLVED,
}
