/*
 * Represents a tree of filters: each group holds an operator, a list of Filter objects and a list
 * of nested FiltersGroup objects, and converts this tree to and from XML. readFields fills both
 * lists from child elements and calls FiltersGroup.fromElement for each nested group, so parsing
 * recurses to whatever depth the XML has. serialize writes the operator and both lists through
 * DomHelper.appendList.
 */
package com.lorrero.ice_ws.services.icsuda;

import java.util.Vector;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FiltersGroup extends XmlSerializable {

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
  public void serialize(Element mappedElement) {
    if( operator != null ){
      DomHelper.appendText(mappedElement, "operator", String.valueOf(operator), false);
    }
    if( filters != null ){
      // Both lists are written whenever they are non-null, even when empty. Here null is passed as
      // the third argument, where AttributeValue passes "string".
      DomHelper.appendList(mappedElement, "filters", null, filters);
    }
    if( subFiltersGroups != null ){
      DomHelper.appendList(mappedElement, "subFiltersGroups", null, subFiltersGroups);
    }
  }

  @Override
  public Element toElement(Element output) {
    Document doc = output.getOwnerDocument();
    Element mappedElement = doc.createElement("FiltersGroup");
    serialize(mappedElement);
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
    setOperator(DomHelper.readText(element, "operator", false));

    NodeList filters = DomHelper.childElements(element, "filters");
    if (filters != null) {
      for (int i = 0; i < filters.getLength(); i++) {
        // Each child element becomes a Filter through Filter.fromElement and is appended after any
        // filters already in the vector.
        Element node = (Element) filters.item(i);
        this.filters.addElement(Filter.fromElement(node));
      }
    }
    NodeList subFiltersGroups = DomHelper.childElements(element, "subFiltersGroups");
    if (subFiltersGroups != null) {
      for (int i = 0; i < subFiltersGroups.getLength(); i++) {
        Element node = (Element) subFiltersGroups.item(i);
        // Each nested group parses its own filters and sub-groups before it is added, so a group
        // nested two levels down is fully built before the loop of its parent continues.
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
