/*
 * Lets the app receive each finished request: WebService passes the request's identity and its
 * result string, and the implementer decides how to read the result.
 */
package org.bratanex.thestory.protocols;

/**
 * Provides the interface for callbacks from the background threaded data service back to the app calling
 * the service.
 */
public interface WebServiceCallback {
    public void webServiceCallback(TheStoryAPIOutputInfo.TheStoryCallbackIdentity callback, String callresult);
}
