/*
 * Declares builders that each return a request string for one server variant; only the OT17 REST
 * builder takes input, an OAuth flag.
 */
package app.services;

public interface ChunkRequestBuilder {
	String createOTChunkRequest();
	String createOTRESTChunkRequest();
	String createOT13RESTChunkRequest();
	String createOT15RESTChunkRequest();
	String createOT17RESTChunkRequest(boolean oauth_enabled);
	String createOT16RESTChunkRequest();
	String createOT10RESTChunkRequest();
	String createOT11RESTChunkRequest();
	String createOXOChunkRequest();
}
