/*
 * Builds chunk request bodies by reading packaged raw resources into strings, one resource per
 * request variant. Every public method delegates to readRawResource with a fixed resource id; only
 * the OT17 variant chooses between two resources, based on its session interception flag. The
 * resources are read again on every call, because nothing is cached.
 */
package com.lorrero.myic.opentouch;

import android.content.Context;
import android.content.res.Resources;

import app.logging.LoggerHolder;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ChunkRequestBuilder implements app.services.ChunkRequestBuilder {

  private static final String LOG_TAG = "ChunkRequestBuilder";

  private final Context context;

  public ChunkRequestBuilder(Context context) {
    this.context = context;
  }

  /**
   * Joins the resource's lines with no separator, so line breaks are dropped. For example, the
   * lines "<a>" and "</a>" become "<a></a>". The reader uses the platform default charset. If
   * reading fails, the error is logged and the text read so far is returned, which may be an empty
   * string. openRawResource is called outside the try block, so an unknown id throws instead of
   * being logged.
   */
  private String readRawResource(int resourceId) {
    Resources res = context.getResources();
    InputStream inputStream = res.openRawResource(resourceId);

    StringBuilder xmlBuilder = new StringBuilder();
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
      String line;
      while ((line = reader.readLine()) != null) {
        xmlBuilder.append(line);
      }
    } catch (Exception e) {
      LoggerHolder.getLogger().error(LOG_TAG, "Error while accessing raw resource", e);
    }
    return xmlBuilder.toString();
  }

  @Override
  public String createOT10RESTChunkRequest() {
    return readRawResource(R.raw.ot_chunk_request_rest_10);
  }

  @Override
  public String createOT11RESTChunkRequest() {
    return readRawResource(R.raw.ot_chunk_request_rest_11);
  }

  @Override
  public String createOT13RESTChunkRequest() {
    return readRawResource(R.raw.ot_chunk_request_rest_13);
  }

  @Override
  public String createOT15RESTChunkRequest() {
    return readRawResource(R.raw.ot_chunk_request_rest_15);
  }

  @Override
  public String createOT16RESTChunkRequest() {
    return readRawResource(R.raw.ot_chunk_request_rest_16);
  }

  @Override
  public String createOT17RESTChunkRequest(boolean sessionInterception) {
    LoggerHolder.getLogger().info(LOG_TAG, "API sessionInterception:" + sessionInterception);
    // A true flag selects the "_si" resource, and false selects the plain OT17 resource. The flag
    // value is logged first in both cases.
    if (sessionInterception) {
      return readRawResource(R.raw.ot_chunk_request_rest_17_si);
    } else {
      return readRawResource(R.raw.ot_chunk_request_rest_17);
    }
  }

  @Override
  public String createOTChunkRequest() {
    return readRawResource(R.raw.ot_chunk_request);
  }

  @Override
  public String createOTRESTChunkRequest() {
    return readRawResource(R.raw.ot_chunk_request_rest);
  }

  @Override
  public String createOXOChunkRequest() {
    return readRawResource(R.raw.oxo_chunk_request);
  }
}
