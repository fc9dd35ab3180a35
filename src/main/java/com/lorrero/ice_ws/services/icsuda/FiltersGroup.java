package com.lorrero.ice_ws.services.icsuda;

import java.util.Vector;

import com.neurospeech.wsclient.r_2;
import com.neurospeech.wsclient.s_2;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Recursive: subFiltersGroups holds further FiltersGroup objects, so the nesting depth of a parsed
 * tree follows the input XML.
 */
public class FiltersGroup extends s_2 {

  private String operator;
  private Vector<Filter> filters = new Vector<Filter>();
  private Vector<FiltersGroup> subFiltersGroups = new Vector<FiltersGroup>();

  /**
   * Read from FiltersGroup XML Element
   */
  public static FiltersGroup fromElement(Element input) throws Exception {
    if(input==null)
      return null;
    FiltersGroup output = new FiltersGroup();
    output.readFields(input);
    return output;
  }

  @Override
  public void a(Element mappedElement) {
    if( operator != null ){
      r_2.a(mappedElement, "operator", String.valueOf(operator), false);
    }
    if( filters != null ){
      // AttributeValue passes "string" as the third argument, but these object lists pass null.
      r_2.c(mappedElement, "filters", null, filters);
    }
    if( subFiltersGroups != null ){
      r_2.c(mappedElement, "subFiltersGroups", null, subFiltersGroups);
    }
  }

  @Override
  public Element b(Element output) {
    Document doc = output.getOwnerDocument();
    Element mappedElement = doc.createElement("FiltersGroup");
    a(mappedElement);
    return mappedElement;
  }

  public Vector<Filter> getFilters() {
    return filters;
  }

  public String getOperator() {
    return operator;
  }

  public Vector<FiltersGroup> getSubFiltersGroups() {
    return subFiltersGroups;
  }
  protected void readFields(Element element) throws Exception {
    setOperator(r_2.q(element, "operator", false));

    // These locals shadow the fields of the same name, so the this. prefix is needed to reach the
    // Vectors.
    NodeList filters = r_2.i(element, "filters");
    if (filters != null) {
      for (int i = 0; i < filters.getLength(); i++) {
        Element node = (Element) filters.item(i);
        this.filters.addElement(Filter.fromElement(node));
      }
    }
    NodeList subFiltersGroups = r_2.i(element, "subFiltersGroups");
    if (subFiltersGroups != null) {
      for (int i = 0; i < subFiltersGroups.getLength(); i++) {
        Element node = (Element) subFiltersGroups.item(i);
        // Each nested group is parsed recursively and appended after any groups already held.
        this.subFiltersGroups.addElement(FiltersGroup.fromElement(node));
      }
    }
  }
  public void setFilters(Vector<Filter> filters) {
    this.filters = filters;
  }
  public void setOperator(String operator) {
    this.operator = operator;
  }

  public void setSubFiltersGroups(Vector<FiltersGroup> subFiltersGroups) {
    this.subFiltersGroups = subFiltersGroups;
  }
}
