/*
 * Holds conference settings that are filled in through the setters, addEntry and addTag, and read
 * back through the ConfSettings getters. Several getters return a field under a different name:
 * getSubtitle returns what setTitle stored, getTitle returns setDescription's value, getDomain
 * returns setSubtitle's value, getTimezones returns the tag list, getWebMinLength returns the
 * count and getAudioMinLength returns the limit. Dial-in entries are grouped per key in a TreeMap,
 * so keys come back in sorted order.
 */
package com.lorrero.ics_frk.proxy.collaboration.conference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Conference settings data: dial-in numbers, tags and flags.
 */
public class ConferenceInfoData implements ConfSettings {

   private String title = null;
   private String description = null;
   private String subtitle = null;
   private boolean locked = false;
   private boolean reserved = false;
   private boolean started = false;
   private boolean recorded = false;
   private int count = 0;
   private int limit = 0;
   /**
    * Keyed by the appendPin argument of addEntry; each list keeps its entries in insertion order.
    */
   private Map<String, List<ConfDialInfo>> entriesByKey = new TreeMap<String, List<ConfDialInfo>>();
   private List<String> tags = new ArrayList<String>(); 
   
   
   public ConferenceInfoData() {
      // - nothing to do here
   }
   
   @Override
   public boolean isWebLocking() {
      return locked;
   }

   @Override
   public List<String> getTimezones() {
      // Returns the live tag list rather than a copy, so the caller's changes and later addTag
      // calls are both visible through it.
      return tags;
   }

   @Override
   public String getSubtitle() {
      return title;
   }

   @Override
   public int getWebMinLength() {
      return count;
   }

   @Override
   public String getDomain() {
      return subtitle;
   }

   @Override
   public boolean isWebRecording() {
      return recorded;
   }

   @Override
   public Map<String, List<ConfDialInfo>> getPhoneNumbers() {
      // The map and its lists are returned as held, so a caller that changes them changes this
      // object.
      return this.entriesByKey;
   }

   @Override
   public boolean isAutostart() {
      return started;
   }

   @Override
   public boolean isWebReservations() {
      return reserved;
   }

   @Override
   public String getTitle() {
      return this.description;
   }

   @Override
   public int getAudioMinLength() {
      return this.limit;
   }

   /**
    * Adds a dial-in number to the list kept under the given key.
    * Nothing is added when the key is null or the entry is disabled ("false").
    */
   public void addEntry(String pinDomain, String appendPin, String tollFree, 
		   String country, String number) {
      
	  // A TreeMap with natural ordering throws NullPointerException on a null key, so returning
	  // here keeps the get and put below from failing.
	  if (appendPin == null) {
		 return;
	  }
	  
	  // is the entry enabled ? - ignore otherwise
	  if ("false".equals(country)) {
		  return;
	  }
	  
      List<ConfDialInfo> numbers = this.entriesByKey.get(appendPin);
      if (numbers == null) {
         numbers = new ArrayList<ConfDialInfo>();
         this.entriesByKey.put(appendPin, numbers);
      }
      
      // Only the exact string "true" marks a number toll-free; null, "TRUE" or "yes" all give
      // false. Example: addEntry("d", "k1", "true", "US", "555") appends a toll-free entry for
      // "555" to the list under "k1".
      numbers.add(new ConfDialInfo(pinDomain, number, "true".equals(tollFree)));
   }

   public void addTag(String tag) {
      tags.add(tag);
   }

   public void setLimit(int limit) {
      this.limit = limit;
   }

   public void setStarted(boolean started) {
      this.started = started;
   }

   public void setRecorded(boolean recorded) {
      this.recorded = recorded;
   }

   public void setReserved(boolean reserved) {
      this.reserved = reserved;
   }

   public void setLocked(boolean locked) {
      this.locked = locked;
   }

   public void setSubtitle(String subtitle) {
      this.subtitle = subtitle;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public void setCount(int count) {
      this.count = count;
   }
}
