package com.lorrero.myic.opentouch.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.lorrero.myic.opentouch.util.Util;
import com.lorrero.myic.util.StringUtils;

import app.logging.LoggerHolder;

import java.net.MalformedURLException;
import java.net.URL;

/***
 the class URLEditText is an custom EditText Widget which is used to accept
 web url values.
 ***/
public class UrlEditText extends AppCompatEditText {

    /**
     * Constructor from xml
     *
     * @param context
     * @param attrs
     */
    public UrlEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        if (this.getText().toString() == null) {
            this.setText("");
        }
    }

    /**
     * Get the entered url
     *
     * @return url
     */
    public String getUrl() {
        // Surrounding whitespace is dropped, and an all-blank entry comes back as "" rather than
        // as spaces.
        String enteredUrl = this.getText().toString().trim();
        if (StringUtils.isBlank(enteredUrl))
            enteredUrl = "";
        return enteredUrl;
    }

    /**
     * Check the entered value is valid one or not
     *
     * @return true or false
     */
    public boolean isValid() {
        // An empty entry counts as valid, so the field may be left blank.
        String urlStr = getUrl();
        if (StringUtils.isEmpty(urlStr))
            return true;

        if (!Util.isURL(urlStr)) {
            // A bare host such as "example.com" is retried with an https scheme before being
            // rejected.
            urlStr = "https://" + urlStr;
            if (!Util.isURL(urlStr)) {
                LoggerHolder.getLogger().warn("UrlEditText", "Entered url is not valid : " + getUrl());
                // url is not valid
                return false;
            }
        }

        String url = null;
        try {
            url = new URL(urlStr).getPath();
        } catch (MalformedURLException e) {
            // url is not valid
            return false;
        }
        // Only a host with no path is accepted: "example.com/" gives the path "/" and fails.
        if (!StringUtils.isEmpty(url)) {
            // url is not valid
            return false;
        }
        return true;
    }

    /**
     * Set the url string to display
     *
     * @param disPlayUrl
     */
    public void setUrl(String disPlayUrl) {
        if (disPlayUrl == null)
            this.setText("");
        else
            this.setText(disPlayUrl);
    }
}
