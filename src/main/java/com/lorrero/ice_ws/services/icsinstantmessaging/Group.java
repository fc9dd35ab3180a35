/*
 * Describes one group with a name, a default flag and a buddy count, mapped to and from XML child
 * elements. fromElement fills a new instance through readFields, serialize writes back the
 * non-null fields, and toElement puts them into a new Group element. GetGroupsResponse builds one
 * of these for each group child.
 */
package com.lorrero.ice_ws.services.icsinstantmessaging;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

public class Group extends XmlSerializable {

  /**
   * Boxed so that null can mark a count that was never set; serialize then leaves it out.
   */
  private Integer  buddiesNumber;
  private Boolean  isDefault;
  private String  name;

  public Group() {}

  public static Group fromElement( Element e ) throws Exception {
    if( e == null ) return null;
    Group instance = new Group();
    instance.readFields( e );
    return instance;
  }

  public Integer getBuddiesNumber(){
    return this.buddiesNumber;

  }

  public Boolean getIsDefault(){
    return this.isDefault;

  }

  public String getName(){
    return this.name;

  }

  protected void readFields( Element e ) throws Exception {
setName( DomHelper.readText( e, "name", false )  );
	// The XML name is "default" but the field is isDefault, because default is a Java keyword. serialize
	// writes under the same XML name.
	setIsDefault( DomHelper.readBoolean( e, "default", false )  );
	setBuddiesNumber( DomHelper.readInteger( e, "buddiesNumber", false )  );

  }

  public void setBuddiesNumber( Integer buddiesNumber ){
    this.buddiesNumber = buddiesNumber;

  }

  public void setIsDefault( Boolean isDefault ){
    this.isDefault = isDefault;

  }

  public void setName( String name ){
    this.name = name;

  }

  /**
   * name, default and buddiesNumber are each omitted when null.
   */
  @Override
  public void serialize( Element element ) {
if( this.name != null )
      DomHelper.appendText( element, "name", String.valueOf( this.name ), false );
	if( this.isDefault != null )
	  DomHelper.appendText( element, "default", this.isDefault ? "true" : "false" , false );
	if( this.buddiesNumber != null )
	  DomHelper.appendText( element, "buddiesNumber", String.valueOf( this.buddiesNumber ), false );

  }

  @Override
  public Element toElement( Element parent  ) {
    Element element = parent.getOwnerDocument().createElement( "Group");
    serialize( element );
    return element;
  }

}
