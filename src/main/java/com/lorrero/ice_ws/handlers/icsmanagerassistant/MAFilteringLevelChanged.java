/*
 * Maps a filtering level event between a manager and an assistant from XML into three fields.
 * parseXml reads manager and assistant as text and turns the filteringLevel text into a value
 * through FilteringLevel.valueOf. toElement makes an OnMAFilteringLevelChanged element and passes
 * it to serialize.
 */
package com.lorrero.ice_ws.handlers.icsmanagerassistant;

import com.lorrero.ice_ws.types.FilteringLevel;
import com.neurospeech.wsclient.DomHelper;

import org.w3c.dom.Element;

import xmlmodel.XmlElementBase;

/**
 * Payload for a change of filtering level between a manager and an assistant, filled by
 * parseXml.
 */
public class MAFilteringLevelChanged extends XmlElementBase {
  protected String manager;
  
  protected String assistant;
  
  protected FilteringLevel filteringLevel;
  
  public void serialize(Element paramElement) {
    throw new UnsupportedOperationException("Not yet implemented");
  }
  
  public Element toElement(Element paramElement) {
    // The new element belongs to paramElement's document but is not attached to it, so the caller
    // must append the returned element.
    Element element = paramElement.getOwnerDocument().createElement("OnMAFilteringLevelChanged");
    serialize(element);
    return element;
  }
  
  @Override
  public void parseXml(Element paramElement) throws Exception {
    setManager(DomHelper.readText(paramElement, "manager", false));
    setAssistant(DomHelper.readText(paramElement, "assistant", false));
    // Unlike the two strings above, this text goes straight to FilteringLevel.valueOf with no null
    // check, so valueOf receives whatever readText returns.
    setFilteringLevel(FilteringLevel.valueOf(DomHelper.readText(paramElement, "filteringLevel", false)));
  }
  
  public String getAssistant() {
    return this.assistant;
  }
  
  public FilteringLevel getFilteringLevel() {
    return this.filteringLevel;
  }
  
  public String getManager() {
    return this.manager;
  }
  
  public void setAssistant(String paramString) {
    this.assistant = paramString;
  }
  
  public void setFilteringLevel(FilteringLevel paramFilteringLevel) {
    this.filteringLevel = paramFilteringLevel;
  }
  
  public void setManager(String paramString) {
    this.manager = paramString;
  }
}
