/*
 * Value object pairing a display flag with an error message id behind ErrorMessageInfo; it has no
 * setters, and equals, hashCode and toString all use both fields.
 */
package com.lorrero.ics_frk.user;

public class ErrorMessage implements ErrorMessageInfo
{
    private boolean displayErrorMsg;
    private int errorMessageId;

    public ErrorMessage(boolean displayErrorMsg, int errorMessageId)
    {
        this.displayErrorMsg = displayErrorMsg;
        this.errorMessageId = errorMessageId;
    }

    @Override
    public int getErrorMessageId()
    {
        return errorMessageId;
    }

    @Override
    public boolean isDisplayErrorMsg()
    {
        return displayErrorMsg;
    }

    @Override
	public boolean equals(Object o) 
	{
		if (this == o)
			return true;
		// Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
		// ErrorMessage.
		if (o == null || getClass() != o.getClass())
			return false;

		ErrorMessage that = (ErrorMessage) o;

		if (displayErrorMsg != that.displayErrorMsg)
			return false;
		
		if (errorMessageId != that.errorMessageId)
			return false;

		return true;
	}

    @Override
	public int hashCode() 
	{
		// Example: displayed with id 5 gives 31*1+5 = 36, while not displayed with id 5 gives 5.
		int result = (displayErrorMsg ? 1 : 0);
		result = 31 * result + errorMessageId;
		return result;
	}
    
    @Override
	public String toString() 
	{
		StringBuilder buffer = new StringBuilder();
		buffer.append("ErrorMessage{");
		buffer.append("isDisplayErrorMsg=").append(displayErrorMsg).append(", ");
		buffer.append("errorMsgId=").append(errorMessageId);
		buffer.append("}");
		return buffer.toString();
	}

}
