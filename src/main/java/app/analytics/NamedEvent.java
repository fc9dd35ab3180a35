/*
 * Models an analytics log that carries a name on top of the property-bearing log from the App
 * Center SDK. The read, write, equals and hashCode methods each call the parent version first and
 * then handle the "name" key or field. Subclasses get the name handling from here and add their
 * own type and fields.
 */
package app.analytics;

import com.microsoft.appcenter.ingestion.models.LogWithProperties;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * The common model for events with a name.
 */
public abstract class NamedEvent extends LogWithProperties {
    /**
     * event name.
     */
    private String name;

    @Override
    public void read(JSONObject object) throws JSONException {
        // The parent fields are read first. A missing "name" key makes getString throw
        // JSONException after they are already set.
        super.read(object);
        setName(object.getString("name"));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Because this compares getClass, a PageEvent and a TypedEvent with the same name and
        // parent fields are never equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        NamedEvent that = (NamedEvent) o;
        return name != null ? name.equals(that.name) : that.name == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // This mixes in the same null-safe name test that equals uses, so equal events hash alike;
        // a null name adds 0.
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    @Override
    public void write(JSONStringer stringer) throws JSONException {
        super.write(stringer);
        stringer.key("name").value(getName());
    }

    /**
     * Get event name.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Set event name.
     *
     * @param name event name.
     */
    public void setName(String name) {
        this.name = name;
    }
}
