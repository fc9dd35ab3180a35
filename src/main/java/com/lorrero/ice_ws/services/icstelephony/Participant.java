/*
 * Represents a conference participant as optional identity strings, four boxed flags, a state
 * string and two lists, and maps it to and from DOM child elements. parse creates a fresh instance
 * and runs readFields, which reads each scalar from its named child and then appends one entry per
 * repeated media or mediaCapability child to the two vectors. serialize writes the same names back
 * in the same order, skipping null strings and null lists but always writing the four flags. The
 * two vectors start empty and are shared by reference through their getters and setters.
 */
package com.lorrero.ice_ws.services.icstelephony;

import java.util.Vector;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Conference Participant
 */

public class Participant extends XmlSerializable{
    
    
    /**
     * Because parse always starts from a new Participant, its vectors begin empty, so after
     * readFields they hold exactly the entries found in the element.
     */
    public static Participant parse(Element elementb) throws Exception{
        if(elementb == null){return null;}
        Participant c = new Participant();
        c.readFields(elementb);
        return c;
    
    }

    /**
      * Conference participant ID
    */
    private String participantId;

    
    
    /**
      * Type of the participant
    */
    private String type;

    
    
    /**
      * Phone number of the participant
    */
    private String phoneNumber;

    
    
    /**
      * Login of the participant
    */
    private String login;

    
    
    /**
      * Name of the participant
    */
    private String name;

    
    
    /**
      * First name of the participant
    */
    private String firstName;

    
    
    /**
      * Display name of the participant
    */
    private String displayName;

    
    
    /**
      * Email address of the participant
    */
    private String email;

    
    
    /**
      * Collaboration ID of the participant
    */
    private String collaborationId;

    
    
    /**
      * Url to avatar of the participant
    */
    private String photoUrl;

    
    
    /**
      * Whether the participant is anonymous
    */
    private Boolean anonymous;

    
    
    /**
      * Whether the participant is muted
    */
    private Boolean muted;

    
    
    private Boolean hidden;

    
    
    private Boolean undroppable;

    
    
    /**
      * State of the participant
    */
    private String state;

    
    
    /**
      * List of current call media
    */
    private Vector<String> media = new Vector<String>();

    
    
    /**
      * Media capabilities of the participant
    */
    private Vector<MediaCapability> mediaCapability = new Vector<MediaCapability>();

    
    

    /**
     * Strings are written in declaration order, then the four flags, then state and the two lists;
     * readFields reads them in this same order.
     */
    @Override
    public void serialize(Element e) {
        if(participantId != null){
            DomHelper.appendText(e, "participantId", String.valueOf(participantId), false);
        
        }
        
        if(type != null){
            DomHelper.appendText(e, "type", String.valueOf(type), false);
        
        }
        
        if(phoneNumber != null){
            DomHelper.appendText(e, "phoneNumber", String.valueOf(phoneNumber), false);
        
        }
        
        if(login != null){
            DomHelper.appendText(e, "login", String.valueOf(login), false);
        
        }
        
        if(name != null){
            DomHelper.appendText(e, "name", String.valueOf(name), false);
        
        }
        
        if(firstName != null){
            DomHelper.appendText(e, "firstName", String.valueOf(firstName), false);
        
        }
        
        if(displayName != null){
            DomHelper.appendText(e, "displayName", String.valueOf(displayName), false);
        
        }
        
        if(email != null){
            DomHelper.appendText(e, "email", String.valueOf(email), false);
        
        }
        
        if(collaborationId != null){
            DomHelper.appendText(e, "collaborationId", String.valueOf(collaborationId), false);
        
        }
        
        if(photoUrl != null){
            DomHelper.appendText(e, "photoUrl", String.valueOf(photoUrl), false);
        
        }
        
        // The four flags are unboxed by these ternaries, so anonymous, muted, hidden and
        // undroppable must all be non-null before serialize runs; each is always written as "true"
        // or "false".
        DomHelper.appendText(e, "anonymous", anonymous ? "true" : "false", false);
        
        DomHelper.appendText(e, "muted", muted ? "true" : "false", false);
        
        DomHelper.appendText(e, "hidden", hidden ? "true" : "false", false);
        
        DomHelper.appendText(e, "undroppable", undroppable ? "true" : "false", false);
        
        if(state != null){
            DomHelper.appendText(e, "state", String.valueOf(state), false);
        
        }
        
        // The list is skipped only when the vector was set to null; an empty vector is still
        // passed to appendList.
        if(media != null){
            DomHelper.appendList(e, "media", "string", media);
        
        }
        
        if(mediaCapability != null){
            // Unlike the media call, this passes null instead of "string", and the list holds
            // MediaCapability objects rather than strings.
            DomHelper.appendList(e, "mediaCapability",null, mediaCapability);
        
        }
        

    }

    @Override
    public Element toElement(Element e) {
                    
        // The wrapper is named Participant and returned unattached, so the caller must append it.
        Element se = e.getOwnerDocument().createElement("Participant");
        serialize(se);
        return se;
    }

    
    /**
     * Boolean getters return the stored object, so an unset flag yields null rather than false.
     */
    public Boolean getAnonymous(){
        return anonymous;
    }

    public String getCollaborationId(){
        return collaborationId;
    }

    public String getDisplayName(){
        return displayName;
    }

    public String getEmail(){
        return email;
    }

    public String getFirstName(){
        return firstName;
    }

    
    public Boolean getHidden(){
        return hidden;
    }

    public String getLogin(){
        return login;
    }

    /**
     * Returns the stored vector itself, so changes made through it appear in this object and in
     * what serialize writes.
     */
    public Vector<String> getMedia(){
        return media;
    }

    /**
     * Returns the mediaCapability vector itself, which serialize writes under "mediaCapability".
     */
    public Vector<MediaCapability> getMediaCapabilities(){
        return mediaCapability;
    }

    
    
    public Boolean getMuted(){
        return muted;
    }

    public String getName(){
        return name;
    }

    public String getParticipantId(){
        return participantId;
    }

    public String getPhoneNumber(){
        return phoneNumber;
    }

    public String getPhotoUrl(){
        return photoUrl;
    }

    public String getState(){
        return state;
    }

    public String getType(){
        return type;
    }

    
    
    public Boolean getUndroppable(){
        return undroppable;
    }

    
    
    /**
     * Scalars are assigned through setters, replacing earlier values, but the two lists are
     * appended to, so calling readFields twice on one object doubles their entries.
     */
    protected void readFields(Element element) throws Exception {
        
        // Each readText result replaces the field outright, so a child missing from the element
        // overwrites any previous value with whatever readText returns for it.
        setParticipantId(DomHelper.readText(element, "participantId", false));
        
        setType(DomHelper.readText(element, "type", false));
        
        setPhoneNumber(DomHelper.readText(element, "phoneNumber", false));
        
        setLogin(DomHelper.readText(element, "login", false));
        
        setName(DomHelper.readText(element, "name", false));
        
        setFirstName(DomHelper.readText(element, "firstName", false));
        
        setDisplayName(DomHelper.readText(element, "displayName", false));
        
        setEmail(DomHelper.readText(element, "email", false));
        
        setCollaborationId(DomHelper.readText(element, "collaborationId", false));
        
        setPhotoUrl(DomHelper.readText(element, "photoUrl", false));
        
        setAnonymous(DomHelper.readBoolean(element, "anonymous", false));
        
        setMuted(DomHelper.readBoolean(element, "muted", false));
        
        setHidden(DomHelper.readBoolean(element, "hidden", false));
        
        setUndroppable(DomHelper.readBoolean(element, "undroppable", false));
        
        setState(DomHelper.readText(element, "state", false));
        
        {
            // A null NodeList is treated as no media entries; each returned node is cast to
            // Element, so the cast needs every item to be an element.
            NodeList nl = DomHelper.childElements(element, "media");
            if(nl != null){
                for(int i=0;i< nl.getLength();i++){
                        Element el = (Element)nl.item(i);
                    media.addElement(DomHelper.readText(el, null, false));
                    
                }
            }       
        }
        
        {
            NodeList nl = DomHelper.childElements(element, "mediaCapability");
            if(nl != null){
                for(int i=0;i< nl.getLength();i++){
                        Element el = (Element)nl.item(i);
                    // Each mediaCapability child is turned into an object by
                    // MediaCapability.parse, which reads type and secured from that child's own
                    // children.
                    mediaCapability.addElement(MediaCapability.parse(el));
                    
                }
            }       
        }
        
    }

    public void setAnonymous(Boolean dv) {
        anonymous = dv;
    }

    public void setCollaborationId(String dv) {
        collaborationId = dv;
    }

    public void setDisplayName(String dv) {
        displayName = dv;
    }

    public void setEmail(String dv) {
        email = dv;
    }

    public void setFirstName(String dv) {
        firstName = dv;
    }

    public void setHidden(Boolean dv) {
        hidden = dv;
    }

    public void setLogin(String dv) {
        login = dv;
    }

    /**
     * Null is accepted: serialize then omits media, but readFields throws NullPointerException as soon as
     * it adds a media entry.
     */
    public void setMedia(Vector<String> dv) {
        media = dv;
    }

    /**
     * Null has the same effect as for setMedia: serialize skips the list, while readFields fails on the
     * first mediaCapability entry.
     */
    public void setMediaCapabilities(Vector<MediaCapability> dv) {
        mediaCapability = dv;
    }

    public void setMuted(Boolean dv) {
        muted = dv;
    }

    public void setName(String dv) {
        name = dv;
    }

    public void setParticipantId(String dv) {
        participantId = dv;
    }

    public void setPhoneNumber(String dv) {
        phoneNumber = dv;
    }

    public void setPhotoUrl(String dv) {
        photoUrl = dv;
    }

    public void setState(String dv) {
        state = dv;
    }

    public void setType(String dv) {
        type = dv;
    }

    public void setUndroppable(Boolean dv) {
        undroppable = dv;
    }


}
