/*
 * Names which web service request a result belongs to; WebService passes one constant into each
 * task and gets it back in the completion callback.
 */
package org.bratanex.thestory.protocols;

/**
 * Provides public access to return data from the data service to the app.
 */
public class TheStoryAPIOutputInfo {

    public enum TheStoryCallbackIdentity {
        AUTH_LOGIN,
        USER_STATS,
        GET_VIDEOS,
        CREATE_ACCOUNT,
        GET_PASSWORD,
        GET_MARKERS
    }
}
