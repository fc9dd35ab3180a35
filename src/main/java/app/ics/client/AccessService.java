/*
 * Declares a tagged service whose single operation grants a role and value on a target.
 */
package app.ics.client;

import app.service.result.CompletionCallback;

public interface AccessService extends TaggedService {

    void grantAccess(String id, String target, String role, String value, CompletionCallback callback);
}
