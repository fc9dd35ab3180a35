/*
 * Loads numbering configuration property bundles from the app's assets, finding each bundle by
 * name under the numberingConfig folder with a .properties suffix. It returns null when the asset
 * cannot be opened or parsed.
 */
package com.lorrero.myic.opentouch;

import android.content.Context;
import android.content.res.AssetManager;

import com.cyrero.common.numbering.config.INumberingConfigLoader;

import app.logging.LoggerHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;

public class NumberingConfigLoader implements INumberingConfigLoader
{

    private Context context;

    public NumberingConfigLoader(Context context)
    {
        this.context = context;
    }

    @Override
    public PropertyResourceBundle getPropertyResourceBundle(String resourceName)
    {
        LoggerHolder.getLogger().verbose("NumberingConfigLoader", "getPropertyResourceBundle " + resourceName);
        // For example, a resource name of "fr" resolves to numberingConfig/fr.properties.
        String propertyFileName = "numberingConfig/" + resourceName + ".properties";
        AssetManager assetManager = this.context.getAssets();
        PropertyResourceBundle propertyResourceBundle = null;
        // The try-with-resources block closes the asset stream whether or not parsing succeeds.
        try (InputStream is = assetManager.open(propertyFileName))
        {
            propertyResourceBundle = new PropertyResourceBundle(is);
        }
        catch (IOException e)
        {
            // The failure is only logged, so the caller receives null and must handle it.
            LoggerHolder.getLogger().warn("NumberingConfigLoader", "Unable to load resource " + resourceName);
        }
        return propertyResourceBundle;

    }

}
