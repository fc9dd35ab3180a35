/*
 * Forward modes that SetStateActionImpl sends under its state key.
 */
package com.lorrero.ics_frk.internal.action;

public enum ForwardType {
    FORWARD_NUMBER, FORWARD_VOICE_MAIL, NO_FORWARD;
}
