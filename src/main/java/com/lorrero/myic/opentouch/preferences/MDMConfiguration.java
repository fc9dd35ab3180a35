/*
 * Reads an optional MDM XML file from MICAndroid/MDMFolder under the external files directory and
 * exposes three strings from it: the private and public ICS URLs and the RP login. The constructor
 * opens the file into the shared static stream, runs loadUrls, and then closes the stream.
 * loadUrls therefore depends on the stream being open, which holds only inside the constructor. A
 * missing file is not an error: isExistingFile() reports false and all three values stay empty
 * strings.
 */
package com.lorrero.myic.opentouch.preferences;

import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import com.lorrero.myic.opentouch.MyICApplication;
import com.lorrero.myic.util.XmlUtil;

import app.logging.LoggerHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * MDM configuration parsing
 *
 */
public class MDMConfiguration {
    private static final String MDM_FOLDER_PATH = "/MICAndroid/MDMFolder";
    private static final String MDM_FILE_NAME = "MDM.conf";

    /**
     * Static, so all instances share one stream; each constructor resets it to null before opening
     * and leaves it closed but non-null afterwards.
     */
    private static FileInputStream configStream = null;

    /**
     * One parser per instance; setInput rebinds it to the current stream on each loadUrls call.
     */
    private transient final XmlPullParser parser = new KXmlParser();

    private boolean existingFile;

    private String icsPublicUrl;
    private String icsPrivateUrl;
    private String rpLogin;

    /**
     * Parse errors from loadUrls propagate out of the constructor, but only after the inner
     * finally has closed the stream.
     */
    public MDMConfiguration() throws XmlPullParserException, IOException {

        // Example: with an external files directory of /ext, the file read is
        // /ext/MICAndroid/MDMFolder/MDM.conf.
        StringBuilder path = new StringBuilder(MyICApplication.instance().getExternalFilesDir().getPath());
        path.append(MDM_FOLDER_PATH);
        File f = new File(path.toString(), MDM_FILE_NAME);

        existingFile = false;
        configStream = null;
        try {
            configStream = new FileInputStream(f);
            existingFile = true;
        } catch (FileNotFoundException fnf) {
            LoggerHolder.getLogger().warn("MDMConfiguration", "File not found at the adress : " + path + " " + fnf.getMessage());
            existingFile = false;
        } finally {
            try {
                // Runs even when the file is missing, so the fields are reset to empty strings in
                // that case too.
                loadUrls();
            } finally {
                if (configStream != null) {
                    try {
                        configStream.close();
                    } catch (Exception er) {
                        LoggerHolder.getLogger().warn("MDMConfiguration", "Error closing file", er);
                    }
                }
            }
        }
    }

    public String getIcsPrivateURL() {
        return icsPrivateUrl;
    }

    public String getIcsPublicURL() {
        return icsPublicUrl;
    }

    public String getRpLogin() {
        return rpLogin;
    }

    public boolean isExistingFile() {
        return existingFile;
    }

    public void loadUrls() throws XmlPullParserException, IOException {
        // Reset first, so a missing file or an absent tag leaves an empty string and never null.
        icsPublicUrl = "";
        icsPrivateUrl = "";
        rpLogin = "";
        if (configStream != null) {
            parser.setInput(configStream, null);
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.nextTag();
            // Any root element other than MdmConf makes require throw XmlPullParserException.
            parser.require(XmlPullParser.START_TAG, null, "MdmConf");
            parser.nextTag();

            Node node = new Node();
            node.parse(parser);
            int count = node.getChildCount();
            for (int i = 0; i < count; i++) {
                Element elt = node.getElement(i);
                // Only Data elements are inspected. Inside them, the three known names are
                // matched, and a name that appears twice keeps its later value.
                if (elt != null && "Data".equals(elt.getName())) {
                    int children = elt.getChildCount();
                    for (int j = 0; j < children; j++) {
                        Element childElt = elt.getElement(j);
                        if (childElt != null) {
                            if ("UrlCm_private".equals(childElt.getName())) {
                                setIcsPrivateURL(XmlUtil.readText(childElt));
                            } else if ("UrlCm_public".equals(childElt.getName())) {
                                setIcsPublicURL(XmlUtil.readText(childElt));
                            } else if ("RpLogin".equals(childElt.getName())) {
                                setRpLogin(XmlUtil.readText(childElt));
                            } else {
                                LoggerHolder.getLogger().info("MDMConfig ", "Wrong node type : this node shouldn't exist " + childElt.getName());
                            }
                        }
                    }
                }
            }
        }
    }

    public void setIcsPrivateURL(String value) {
        this.icsPrivateUrl = value;
    }

    public void setIcsPublicURL(String value) {
        this.icsPublicUrl = value;
    }

    public void setRpLogin(String value) {
        this.rpLogin = value;
    }
}
