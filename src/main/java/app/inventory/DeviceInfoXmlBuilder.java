/*
 * Builds the device inventory as one XML string with CRLF line endings and tab indents. The
 * hardware block holds the model, MAC address, SDK level and release, and the DeviceIntegrity
 * jailbreak flag. The software block holds the application version. Each value sits on its own
 * line between its opening and closing tags.
 */
package app.inventory;

import android.os.Build;

import app.services.InventoryFileBuilder;

import com.lorrero.myic.opentouch.MyICApplication;
import com.lorrero.myic.opentouch.util.Util;

public class DeviceInfoXmlBuilder implements InventoryFileBuilder {
    @Override
    public String build() {
        MyICApplication app = MyICApplication.instance();

        String MODEL_NAME = "\t\t\t" + Build.MODEL + "\r\n";

        String MAC_ADDRESS = "\t\t\t" + Util.getMacAddress() + "\r\n";

        // This concatenates the numeric SDK_INT and the release string, for example "Android
        // SDK=30 Version=11".
        String HARDWARE_VERSION = "\t\t\tAndroid SDK=" + Build.VERSION.SDK_INT + " Version=" + Build.VERSION.RELEASE + "\r\n";

        String JAILBROKEN = "\t\t\tJailBroken=" + DeviceIntegrity.isJailBroken() + "\r\n";

        // This keeps the text after the first hyphen; for "abc-1.2.3" the result is "1.2.3". With
        // no hyphen, indexOf returns -1, the start index becomes 0, and the whole version is kept.
        String SOFTWARE_VERSION = "\t\t\t\t" + Util.getMyICVersion(app).substring(Util.getMyICVersion(app).indexOf("-") + 1) + "\r\n";

        //MyIc2 inventory XML file
        String INVENTORY_FILE_DATA = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\r\n" +
                "<inventory_file>\r\n" +
                "\t<inventory type=\"Hardware\">\r\n" +
                "\t\t<model_name>\r\n" +
                MODEL_NAME +
                "\t\t</model_name>\r\n" +
                "\t\t<mac_address>\r\n" +
                MAC_ADDRESS +
                "\t\t</mac_address>\r\n" +
                "\t\t<hardware_version>\r\n" +
                HARDWARE_VERSION +
                "\t\t</hardware_version>\r\n" +
                "\t\t<jailbroken>\r\n" +
                JAILBROKEN +
                "\t\t</jailbroken>\r\n" +
                "\t</inventory>\r\n" +
                "\t<inventory type=\"Software\">\r\n" +
                "\t\t<software>\r\n" +
                "\t\t\t<version>\r\n" +
                SOFTWARE_VERSION +
                "\t\t\t</version>\r\n" +
                "\t\t</software>\r\n" +
                "\t</inventory>\r\n" +
                "</inventory_file>\r\n";

        return INVENTORY_FILE_DATA;
    }
}
