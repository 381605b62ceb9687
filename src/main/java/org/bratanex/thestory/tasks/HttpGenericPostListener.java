/*
 * Receives a finished POST request's callback identity and its response body or JSON error text.
 */
package org.bratanex.thestory.tasks;

import org.bratanex.thestory.protocols.TheStoryAPIOutputInfo.TheStoryCallbackIdentity;

public interface HttpGenericPostListener {
	public void webServiceCallComplete(TheStoryCallbackIdentity task, String returnData);
}
