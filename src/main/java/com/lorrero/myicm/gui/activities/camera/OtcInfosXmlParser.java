/*
 * Applies setup data from an otcInfos XML stream to the given application data and user
 * preferences. parseOtcStream loads the top-level elements into a kdom Node and passes the first
 * one named otcInfos to parseOtcChildren. That method writes each recognised child's text straight
 * into the two objects as it is read. The reverse-proxy login and password are also collected in
 * locals, and they are installed as HTTP authorization credentials after the loop only when both
 * are non-empty.
 */
package com.lorrero.myicm.gui.activities.camera;

import com.lorrero.httpauth.util.HttpAuthorizationUtil;
import com.lorrero.ics_frk.user.UserAttributes;
import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myic.util.XmlUtil;

import app.call.ApplicationData;
import app.logging.LoggerHolder;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

public class OtcInfosXmlParser {
   private static final String logTag = "QrCodeXmlDataParser";
   private KXmlParser parser = new KXmlParser();
   private UserAttributes userPreferences;
   private ApplicationData applicationData;

   public OtcInfosXmlParser(UserAttributes userPreferences, ApplicationData applicationData) {
      this.userPreferences = userPreferences;
      this.applicationData = applicationData;
   }

   /**
    * Child names are matched case-sensitively and unknown ones ignored; a repeated element
    * overwrites the value written before it. Writes happen as children are read, so an exception
    * from readText leaves earlier values applied.
    */
   public void parseOtcChildren(Element element) throws XmlPullParserException, IOException, IllegalArgumentException {
      int childCount = element.getChildCount();
      String rpLogin = null;
      String rpPassword = null;

      for(int i = 0; i < childCount; ++i) {
         Element child = element.getElement(i);
         if(child != null) {
            LoggerHolder.getLogger().verbose("QrCodeXmlDataParser", "qrcode element ; " + child.getName());
            String text = XmlUtil.readText(child);
            if("login".equals(child.getName())) {
               LoggerHolder.getLogger().verbose("QrCodeXmlDataParser", "qrcode Login ; " + text);
               this.applicationData.setLogin(text);
            } else if("pwd".equals(child.getName())) {
               LoggerHolder.getLogger().verbose("QrCodeXmlDataParser", "qrcode Pwd received");
               this.applicationData.setPassword(text);
            } else if("RpLogin".equals(child.getName())) {
               LoggerHolder.getLogger().verbose("QrCodeXmlDataParser", "qrcode RpLogin ; " + text);
               this.applicationData.setRpLogin(text);
               rpLogin = text;
            } else if("RpPwd".equals(child.getName())) {
               LoggerHolder.getLogger().verbose("QrCodeXmlDataParser", "qrcode RpPwd received");
               this.applicationData.setRpPassword(text);
               rpPassword = text;
            } else if("privateUrl".equals(child.getName())) {
               LoggerHolder.getLogger().verbose("QrCodeXmlDataParser", "qrcode privateUrl ; " + text);
               // The private URL is stored as the preferences' alias and the public URL as their
               // note.
               this.userPreferences.setAlias(text);
            } else if("publicUrl".equals(child.getName())) {
               LoggerHolder.getLogger().verbose("QrCodeXmlDataParser", "qrcode publicUrl ; " + text);
               this.userPreferences.setNote(text);
            }
         }
      }

      // Checked after the loop so the order of RpLogin and RpPwd in the XML does not matter; if
      // either is missing or empty no credentials are set.
      if(!StringUtils.isEmpty(rpLogin) && !StringUtils.isEmpty(rpPassword)) {
         HttpAuthorizationUtil.setCredentials(rpLogin, rpPassword);
      }

   }

   /**
    * Returns true when an otcInfos element was applied and false if none was found at top level; a
    * null stream throws IllegalArgumentException.
    */
   public boolean parseOtcStream(InputStream stream) throws XmlPullParserException, IOException, IllegalArgumentException {
      if(stream == null) {
         throw new IllegalArgumentException("InputStream can\'t be null");
      } else {
         this.parser.setInput(stream, null);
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
                  // Entries that are not elements are skipped, as are elements with other names.
                  if(element == null) {
                     ++i;
                     continue;
                  }

                  LoggerHolder.getLogger().verbose("QrCodeXmlDataParser", "GLOBAL ELEMENT ; " + element.getName());
                  if(!"otcInfos".equals(element.getName())) {
                     ++i;
                     continue;
                  }

                  this.parseOtcChildren(element);
                  return true;
               }

               return false;
            }
         }
      }
   }
}
