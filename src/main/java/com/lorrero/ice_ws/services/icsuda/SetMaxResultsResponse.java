/*
 * Wraps ServiceResult for a setMaxResults reply: fromElement parses the inherited fields through
 * parseFields, and toElement writes them under a new setMaxResultsResponse element.
 */
package com.lorrero.ice_ws.services.icsuda;

import com.lorrero.ice_ws.services.ServiceResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Carries only the fields of ServiceResult. This class adds nothing except its own element name in
 * toElement.
 */
public class SetMaxResultsResponse extends ServiceResult {

  public static SetMaxResultsResponse fromElement(Element input) throws Exception {
    if(input==null)
      return null;
    SetMaxResultsResponse output = new SetMaxResultsResponse();
    output.parseFields(input);
    return output;
  }

  @Override
  public void serialize(Element element) {
    super.serialize(element);
  }

  @Override
  public Element toElement(Element output) {
    Document doc = output.getOwnerDocument();
    // The element is created in the document of output but is not appended to it, so the caller
    // must insert the returned element.
    Element mappedElement = doc.createElement("setMaxResultsResponse");
    serialize(mappedElement);
    return mappedElement;
  }

  @Override
  protected void parseFields(Element element) throws Exception {
    super.parseFields(element);
  }
}
