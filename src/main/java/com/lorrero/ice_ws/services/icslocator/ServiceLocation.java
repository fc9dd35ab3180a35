/*
 * Describes one service returned by the locator: a name, a version, public, private and private
 * backup URLs, and a rights flag. GetServicesLocationResponse builds one for each locations child
 * through parse, which hands the element to readFrom. serialize and readFrom use the same six
 * child names. rights is a Boolean rather than a boolean, so serialize can tell an unset flag from
 * false.
 */
package com.lorrero.ice_ws.services.icslocator;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

public class ServiceLocation extends XmlSerializable {


	public static ServiceLocation parse(Element el) throws Exception{
		if(el==null) return null;
		ServiceLocation obj = new ServiceLocation();
		obj.readFrom(el);
		return obj;
	}

    private String serviceName;
    public String getServiceName() { return serviceName; }
    public void setServiceName(String value) { serviceName = value; }

    private String serviceVersion;
    public String getServiceVersion() { return serviceVersion; }
    public void setServiceVersion(String value) { serviceVersion = value; }

    private String publicUrl;
    public String getPublicUrl() { return publicUrl; }
    public void setPublicUrl(String value) { publicUrl = value; }

    private String privateUrl;
    public String getPrivateUrl() { return privateUrl; }
    public void setPrivateUrl(String value) { privateUrl = value; }

    private String privateBackupUrl;
    public String getPrivateBackupUrl() { return privateBackupUrl; }
    public void setPrivateBackupUrl(String value) { privateBackupUrl = value; }

    private Boolean rights;
    public Boolean getRights() { return rights; }
    public void setRights(Boolean value) { rights = value; }


	/**
	 * Each field is omitted when null.
	 */
	public void serialize(Element parent) {
        if(serviceName != null) DomHelper.appendText(parent, "serviceName", String.valueOf(serviceName), false);
        if(serviceVersion != null) DomHelper.appendText(parent, "serviceVersion", String.valueOf(serviceVersion), false);
        if(publicUrl != null) DomHelper.appendText(parent, "publicUrl", String.valueOf(publicUrl), false);
        if(privateUrl != null) DomHelper.appendText(parent, "privateUrl", String.valueOf(privateUrl), false);
        if(privateBackupUrl != null) DomHelper.appendText(parent, "privateBackupUrl", String.valueOf(privateBackupUrl), false);
        // The null check has to stay ahead of the ternary, because rights ? ... unboxes the
        // Boolean and would throw NullPointerException for an unset flag.
        if(rights != null) DomHelper.appendText(parent, "rights", rights ? "true" : "false", false);

	}

	/**
	 * The element is named ServiceLocation and built in the parent's document, but it is not
	 * appended to the parent.
	 */
	public Element toElement(Element parent) {
		Element el = parent.getOwnerDocument().createElement("ServiceLocation");
		serialize(el);
		return el;
	}


	/**
	 * Each field is assigned in turn, so calling this again on an existing object replaces every
	 * value instead of merging.
	 */
	protected void readFrom(Element el) throws Exception{
    String s = DomHelper.readText(el,"serviceName", false);
    serviceName = s;

    s = DomHelper.readText(el,"serviceVersion", false);
    serviceVersion = s;

    s = DomHelper.readText(el,"publicUrl", false);
    publicUrl = s;

    s = DomHelper.readText(el,"privateUrl", false);
    privateUrl = s;

    s = DomHelper.readText(el,"privateBackupUrl", false);
    privateBackupUrl = s;

    rights = DomHelper.readBoolean(el,"rights", false);

	}
}
