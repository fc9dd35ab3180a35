/*
 * Rebuilds an instant-message session from a text history stream. The whole stream is read into
 * memory, split into lines, and each trimmed line is matched by prefix. An "AddMessage" line
 * creates a message and stores it in the session at once. The "from:", "message:" and "time:"
 * lines that follow then fill in that latest message. The session is created with the parser and
 * returned by every call, so parsing twice with one parser adds both histories to the same
 * session.
 */
package com.lorrero.ics_frk.proxy.instantmessaging;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Date;

public class ImHistoryParser
{
  private static final String TAG = "IMHistoryParser";

  private static final int BUFFER_SIZE = 4096;

  private static final int MESSAGE_PREFIX_LENGTH = 8;
  private static final int FROM_PREFIX_LENGTH = 5;
  private static final int TIME_PREFIX_LENGTH = 5;

  /**
   * Built once per parser from the infrastructure's current user and never replaced.
   */
  private ImSessionImpl session = new ImSessionImpl(MyIcContext.getInfrastructure().getUser());

  public ImSessionImpl parse(InputStream inputStream)
  {
    if (inputStream == null)
      throw new IllegalArgumentException("InputStream can't be null");
    ImMessage newMsg = null;
    String sContent;

    byte[] content = new byte[BUFFER_SIZE];
    int len;
    try
    {
      ByteArrayOutputStream allContent = new ByteArrayOutputStream();
      // Stops when read returns 0 or -1 and gathers every chunk read before that.
      while ((len = inputStream.read(content, 0, BUFFER_SIZE-1)) > 0)
        allContent.write(content, 0, len);
      // Decodes the bytes with the platform default charset.
      sContent = allContent.toString();
      // Accepts both LF and CRLF line endings.
      String linesTab[] = sContent.split("\\r?\\n");
      for (String line : linesTab)
		{
          line = line.trim();
          LoggerHolder.getLogger().verbose(TAG, ">parseIMHistory; " + line);
          if (line.startsWith("AddMessage"))
          {
            LoggerHolder.getLogger().verbose(TAG, "Message detected");
            newMsg = new ImMessage();
            // The message is stored before its fields arrive, so later lines change the stored
            // object in place.
            session.storeMessage(newMsg);
          }
          else if (line.startsWith("from:"))
          {
            // Trim only strips the ends of the line, so "from: bob" gives " bob" with its leading
            // space.
            String from = line.substring(FROM_PREFIX_LENGTH);
            LoggerHolder.getLogger().verbose(TAG, "  from ; " + from);
            // Field lines that come before the first "AddMessage" are logged and dropped.
            if (newMsg != null)
            {
              IContact contact = MyIcContext.getContactManager().contactForAddress(from);
              newMsg.setContact(contact);
            }
          }
          else if (line.startsWith("message:"))
          {
            String msg = line.substring(MESSAGE_PREFIX_LENGTH);
            LoggerHolder.getLogger().verbose(TAG, "  content ; " + msg);
            if (newMsg != null)
              newMsg.setText(msg);
          }
          else if (line.startsWith("time:"))
          {
            String time = line.substring(TIME_PREFIX_LENGTH);
            LoggerHolder.getLogger().verbose(TAG, "  time ; " + time);
            if (newMsg != null)
            {
              // the history stores the time in seconds
              Date msgTime = new Date(Long.valueOf(time).longValue() * 1000L);

              newMsg.setDate(msgTime);
            }
          }
		}
    }
    catch (Exception e)
    {
      // Any failure stops parsing, and the session is returned holding only the messages read so
      // far.
      LoggerHolder.getLogger().warn(TAG, "Problem while reading inputStream ; " + e.getMessage());
    }
    return this.session;
  }
}
