/*
 * Read-only contract for an error message's id and display flag, with two constant key strings.
 */
package com.lorrero.ics_frk.user;

public interface ErrorMessageInfo
{
    public static final String errorMessageIdKey = "error.message.id";
    public static final String displayErrorMsgKey = "is.display.error.msg";
    
    public int getErrorMessageId();
    public boolean isDisplayErrorMsg();
}
