package com.lorrero.ice_ws.services.icsuda;

import com.lorrero.ice_ws.services.ServiceResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Carries only the fields of ServiceResult. This class adds nothing except its own element name in
 * b.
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
  public void a(Element element) {
    super.a(element);
  }

  @Override
  public Element b(Element output) {
    // The argument is used only to find the owner document. The new element is returned without
    // being attached to it.
    Document doc = output.getOwnerDocument();
    Element mappedElement = doc.createElement("setMaxResultsResponse");
    a(mappedElement);
    return mappedElement;
  }

  @Override
  protected void parseFields(Element element) throws Exception {
    super.parseFields(element);
  }
}
