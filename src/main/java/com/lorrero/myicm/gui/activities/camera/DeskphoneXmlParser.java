/*
 * Reads a deskphone description from an XML stream and keeps four of its text values for the
 * getters. parseDeskphoneStream loads the stream's top-level elements into a kdom Node, finds the
 * first one named DeskphoneInfos and passes it to parseDeskphoneChildren. That method copies the
 * text of child elements named solution, version, Number and takeoverDuration into fields. Values
 * stay null until a parse finds them, and the KXmlParser belongs to the instance and is reset by
 * each setInput.
 */
package com.lorrero.myicm.gui.activities.camera;

import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import com.lorrero.myic.util.XmlUtil;

import app.logging.LoggerHolder;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

public class DeskphoneXmlParser {
   private static final String logTag = "QrCodeXmlDataParser";
   private KXmlParser parser = new KXmlParser();
   private String takeoverDuration;
   private String solution;
   private String number;
   private String version;

   public String getTakeoverDuration() {
      return this.takeoverDuration;
   }

   public String getSolution() {
      return this.solution;
   }

   public String getNumber() {
      return this.number;
   }

   public String getVersion() {
      return this.version;
   }

   /**
    * Names are matched case-sensitively, other children are skipped, and a repeated name keeps its
    * last value; fields absent from this element keep whatever an earlier parse stored.
    */
   public void parseDeskphoneChildren(Element element) throws XmlPullParserException, IOException, IllegalArgumentException {
      int childCount = element.getChildCount();

      for(int i = 0; i < childCount; ++i) {
         Element child = element.getElement(i);
         if(child != null) {
            LoggerHolder.getLogger().verbose("QrCodeXmlDataParser", "qrcode element ; " + child.getName());
            String text = XmlUtil.readText(child);
            if("solution".equals(child.getName())) {
               LoggerHolder.getLogger().verbose("QrCodeXmlDataParser", "qrcode solution ; " + text);
               this.solution = text;
            } else if("version".equals(child.getName())) {
               LoggerHolder.getLogger().verbose("QrCodeXmlDataParser", "qrcode version ; " + text);
               this.version = text;
            } else if("Number".equals(child.getName())) {
               LoggerHolder.getLogger().verbose("QrCodeXmlDataParser", "qrcode Number ; " + text);
               this.number = text;
            } else if("takeoverDuration".equals(child.getName())) {
               LoggerHolder.getLogger().verbose("QrCodeXmlDataParser", "qrcode takeoverDuration ; " + text);
               this.takeoverDuration = text;
            }
         }
      }

   }

   /**
    * Returns true once a DeskphoneInfos element has been handled and false if no top-level element
    * has that name; a null stream throws IllegalArgumentException and malformed XML throws from
    * the parser.
    */
   public boolean parseDeskphoneStream(InputStream stream) throws XmlPullParserException, IOException, IllegalArgumentException {
      if(stream == null) {
         throw new IllegalArgumentException("InputStream can\'t be null");
      } else {
         this.parser.setInput(stream, null);
         // nextTag moves to the first start tag, so the node's children are the document's
         // top-level elements.
         this.parser.nextTag();
         Node node = new Node();
         node.parse(this.parser);
         int childCount = node.getChildCount();
         LoggerHolder.getLogger().verbose("QrCodeXmlDataParser", "elements ; count=" + childCount);
         int i = 0;

         while(true) {
            while(true) {
               if(i < childCount) {
                  Element element = node.getElement(i);
                  // Children that are not elements, such as text, are skipped.
                  if(element == null) {
                     ++i;
                     continue;
                  }

                  LoggerHolder.getLogger().verbose("QrCodeXmlDataParser", "GLOBAL ELEMENT ; " + element.getName());
                  if(!"DeskphoneInfos".equals(element.getName())) {
                     ++i;
                     continue;
                  }

                  this.parseDeskphoneChildren(element);
                  return true;
               }

               return false;
            }
         }
      }
   }
}
