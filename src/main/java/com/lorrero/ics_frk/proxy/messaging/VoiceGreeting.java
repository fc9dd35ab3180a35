/*
 * Mutable record of one voice greeting, filled from JSON fields or through setters.
 * GreetingOrderComparator looks up its id in a fixed type order, so greetings sort by type.
 */
package com.lorrero.ics_frk.proxy.messaging;

import app.services.JsonParser;

import java.io.File;

public class VoiceGreeting
{
  private String  id          = "";

  private boolean activated;

  private boolean recorded;

  private boolean recordable;

  private String  url         = "";

  /**
   * Defaults avoid null: id and url are empty and file points at an empty path until set.
   */
  private File    file        = new File( "" );

  public VoiceGreeting( JsonParser json ) throws Exception
  {
    id = json.getString( "id" );
    activated = json.getBoolean( "activated" );
    recorded = json.getBoolean( "recorded" );
    // recordable has no setter, so only this JSON constructor can set it; any parser exception
    // propagates to the caller.
    recordable = json.getBoolean( "recordable" );
    url = json.getString( "url" );
  }

  public VoiceGreeting()
  {
  }

  public File getFile()
  {
    return file;
  }

  public String getId()
  {
    return id;
  }

  public String getUrl()
  {
    return url;
  }

  public boolean isActivated()
  {
    return activated;
  }

  public boolean isRecordable()
  {
    return recordable;
  }

  public boolean isRecorded()
  {
    return recorded;
  }

  public void setActivated( boolean activated )
  {
    this.activated = activated;
  }

  public void setFile( File file )
  {
    this.file = file;
  }

  public void setId( String id )
  {
    this.id = id;
  }

  public void setRecorded( boolean recorded )
  {
    this.recorded = recorded;
  }

  public void setUrl( String url )
  {
    this.url = url;
  }
}
