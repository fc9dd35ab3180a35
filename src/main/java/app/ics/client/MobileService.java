/*
 * Declares a tagged service for managing mobiles under an id. It adds, removes, activates,
 * deactivates, locks, unlocks, resets and verifies them. It also sets their numbers, name,
 * profile, type, display, owner, label, route, carrier, region and schedule. Every operation
 * except getMobileStatus and listMobiles takes an id and then a mobileId and only reports
 * completion; those two take just an id and deliver a value.
 */
package app.ics.client;

import app.service.result.CompletionCallback;
import app.service.result.ResultCallback;
import com.lorrero.ice_ws.types.MobileType;
import com.lorrero.ice_ws.services.icstelephony.Call;

import java.util.Vector;

public interface MobileService extends TaggedService {

    void setMobileNumbers(String id, String mobileId, Vector<String> numbers, CompletionCallback callback);

    void setMobileName(String id, String mobileId, String name, CompletionCallback callback);

    void removeMobile(String id, String mobileId, CompletionCallback callback);

    void activateMobile(String id, String mobileId, CompletionCallback callback);

    void deactivateMobile(String id, String mobileId, CompletionCallback callback);

    /**
     * enabled is a boxed Boolean, so the signature admits null; mobileType is a MobileType here,
     * while updateMobileType takes a plain String.
     */
    void addMobile(String id, String mobileId, String number, MobileType mobileType, Boolean enabled, CompletionCallback callback);

    void getMobileStatus(String id, ResultCallback<String> callback);

    /**
     * Mobiles are listed as a Vector of telephony Call objects.
     */
    void listMobiles(String id, ResultCallback<Vector<Call>> callback);

    void setMobileProfile(String id, String mobileId, String profile, CompletionCallback callback);

    void updateMobileType(String id, String mobileId, String type, CompletionCallback callback);

    void setMobileDisplay(String id, String mobileId, String display, CompletionCallback callback);

    /**
     * Unlike the other setters, this takes no value, only the two ids and a callback.
     */
    void setMobileEnabled(String id, String mobileId, CompletionCallback callback);

    void verifyMobile(String id, String mobileId, CompletionCallback callback);

    void setMobileOwner(String id, String mobileId, String owner, CompletionCallback callback);

    void setMobileLabel(String id, String mobileId, String label, CompletionCallback callback);

    void setMobileRoute(String id, String mobileId, String route, String destination, CompletionCallback callback);

    void setMobileCarrier(String id, String mobileId, String carrier, CompletionCallback callback);

    void setMobileRegion(String id, String mobileId, String region, CompletionCallback callback);

    void resetMobile(String id, String mobileId, CompletionCallback callback);

    void lockMobile(String id, String mobileId, CompletionCallback callback);

    void unlockMobile(String id, String mobileId, CompletionCallback callback);

    void setMobileSchedule(String id, String mobileId, String start, String end, CompletionCallback callback);
}
