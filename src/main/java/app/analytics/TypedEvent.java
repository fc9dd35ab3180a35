/*
 * Named analytics event of type "event" that adds a UUID id and a list of strongly typed
 * properties. The read and write methods pass through NamedEvent first and then handle the "id"
 * and "typedProperties" entries. The typed-property list is parsed and written by the SDK's
 * TypedPropertyUtils and JSONUtils helpers. The equals and hashCode methods extend the parent's
 * with both new fields, treating a null on both sides as a match.
 */
package app.analytics;

import com.microsoft.appcenter.ingestion.models.json.JSONUtils;
import com.microsoft.appcenter.ingestion.models.properties.TypedProperty;
import com.microsoft.appcenter.ingestion.models.properties.TypedPropertyUtils;

import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class TypedEvent extends NamedEvent {
    public static final String EVENT_NAME = "event";

    /**
     * event id.
     */
    private UUID eventId;

    /**
     * strongly typed properties.
     */
    private List<TypedProperty> typedProperties;

    @Override
    public String getType() {
        return EVENT_NAME;
    }

    @Override
    public void read(JSONObject object) throws JSONException {
        super.read(object);
        // A missing "id" throws JSONException. A present but malformed id makes UUID.fromString
        // throw IllegalArgumentException, and that exception is not a JSONException.
        setEventId(UUID.fromString(object.getString("id")));
        // The parsing of the typed-property array is left wholly to TypedPropertyUtils.read, which
        // gets the whole object.
        setTypedProperties(TypedPropertyUtils.read(object));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        TypedEvent that = (TypedEvent) o;
        // The id is checked before the property list, so two events with different ids return
        // false without comparing their lists.
        if (eventId != null ? !eventId.equals(that.eventId) : that.eventId != null) {
            return false;
        }
        return typedProperties != null ? typedProperties.equals(that.typedProperties) : that.typedProperties == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (eventId != null ? eventId.hashCode() : 0);
        // This uses the 31-multiplier chain on the parent hash, then the id, then the list, in the
        // same order as the checks in equals.
        result = 31 * result + (typedProperties != null ? typedProperties.hashCode() : 0);
        return result;
    }

    @Override
    public void write(JSONStringer stringer) throws JSONException {
        // Keys are written after the parent's keys, mirroring the read order in read.
        super.write(stringer);
        stringer.key("id").value(getEventId());
        // The list goes out under "typedProperties" through JSONUtils.writeArray, which is the SDK
        // helper used for JSON arrays.
        JSONUtils.writeArray(stringer, "typedProperties", getTypedProperties());
    }

    /**
     * Get event id.
     */
    public UUID getEventId() {
        return this.eventId;
    }

    /**
     * Get typed properties.
     */
    public List<TypedProperty> getTypedProperties() {
        return this.typedProperties;
    }

    /**
     * Set event id.
     *
     * @param eventId event id.
     */
    public void setEventId(UUID eventId) {
        this.eventId = eventId;
    }

    /**
     * Set typed properties.
     *
     * @param typedProperties typed properties.
     */
    public void setTypedProperties(List<TypedProperty> typedProperties) {
        this.typedProperties = typedProperties;
    }
}
