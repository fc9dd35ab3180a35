/*
 * One page of messages: its items, the page's start offset, and the count still remaining.
 */
package com.lorrero.ics_frk.proxy.messaging;

import java.io.Serializable;
import java.util.List;

public interface IMessages extends Serializable
{
  int getRemainingCount();

  int getCount();

  int getOffset();

  List<IMessageItem> getMessages();
}
