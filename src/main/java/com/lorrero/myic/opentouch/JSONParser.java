/*
 * Adapts an org.json JSONObject to the app's JsonParser interface so callers read typed values by
 * key, with most getters returning null (or 0 for array size) when the key is absent instead of
 * throwing. Nested objects and array elements come back wrapped in new JSONParser instances around
 * the same underlying objects, so callers walk the tree by chaining getObject and
 * getObjectAtIndex.
 */
package com.lorrero.myic.opentouch;

import app.services.JsonParser;

import com.neurospeech.wsclient.DateParser;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser implements JsonParser
{
	/**
	 * The String constructor parses its own object, while the JSONObject constructor keeps the
	 * caller's instance, so changes through either side show on the other.
	 */
	private final JSONObject json;

	public JSONParser( String json ) throws JSONException
	{
		this.json = new JSONObject( json );
	}

	public JSONParser( JSONObject json )
	{
		this.json = json;
	}

	@Override
	public Object get( String property ) throws JSONException
	{
		// A key present with a JSON null value yields JSONObject.NULL, not Java null.
		return this.json.has( property ) ? this.json.get( property ) : null;
	}

	@Override
	public int getArraySize( String property ) throws JSONException
	{
		// A missing key counts as an empty array, but a key holding a non-array value throws.
		return this.json.has( property ) ? this.json.getJSONArray( property ).length() : 0;
	}

	@Override
	public Boolean getBoolean( String property ) throws JSONException
	{
		return this.json.has( property ) ? this.json.getBoolean( property ) : null;
	}

	@Override
	public Date getDate( String property ) throws Exception
	{
		// Unlike the other getters there is no has() check, so a missing key throws JSONException
		// instead of returning null.
		return DateParser.parse( this.json.getString( property ) );
	}

	@Override
	public Double getDouble( String property ) throws JSONException
	{
		return this.json.has( property ) ? this.json.getDouble( property ) : null;
	}

	@Override
	public Integer getInt( String property ) throws JSONException
	{
		return this.json.has( property ) ? this.json.getInt( property ) : null;
	}

	@Override
	public Long getLong( String property ) throws JSONException
	{
		return this.json.has( property ) ? this.json.getLong( property ) : null;
	}

	@Override
	public JsonParser getObject( String property ) throws JSONException
	{
		if ( this.json.has( property ) )
		{
			return new JSONParser( this.json.getJSONObject( property ) );
		}

		return null;
	}

	@Override
	public JsonParser getObjectAtIndex( String property, int index ) throws Exception
	{
		// A missing key, a non-array value or an index outside 0 to length minus 1 throws.
		final JSONArray array = this.json.getJSONArray( property );

		return new JSONParser( array.getJSONObject( index ) );
	}

	@Override
	public String getString( String property ) throws JSONException
	{
		return this.json.has( property ) ? this.json.getString( property ) : null;
	}

	@Override
	public String getStringAtIndex( String property, int index ) throws Exception
	{
		// The same failures as getObjectAtIndex apply here.
		final JSONArray array = this.json.getJSONArray( property );

		return array.getString( index );
	}

	@Override
	public String toString()
	{
		return this.json.toString();
	}
}
