/*
 * Builds requests for each web service endpoint and runs them on background AsyncTasks. Each
 * public method joins the base URL with an endpoint path, adds query parameters or a POST body
 * taken from a TheStoryAPIInputInfo, and starts a GET or POST task tagged with a
 * TheStoryCallbackIdentity. Every task started is kept in mThreadsPool so that killWebServiceCall
 * can cancel it. Results come back through webServiceCallComplete, which forwards the identity and
 * result string to the listener, so setListener must be called before any task finishes.
 */
package org.bratanex.thestory.protocols;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.bratanex.thestory.tasks.HttpGenericGetListener;
import org.bratanex.thestory.tasks.HttpGenericGetTask;
import org.bratanex.thestory.tasks.HttpGenericPostListener;
import org.bratanex.thestory.tasks.HttpGenericPostTask;

/**
 * Provides the public API and protocol by which the data service is accessed by the app.
 */
public class WebService implements HttpGenericPostListener, HttpGenericGetListener {

    /**
     * These endpoint paths are appended to THE_STORY_WEBSERVICE_URL, and each public request
     * method uses exactly one of them.
     */
    public static final String THE_STORY_VIDEOS = "/json/videos.json";
    public static final String AUTH = "/json/auth";
    public static final String USER_STATS = "/json/stats";
    public static final String MARKERS = "/json/mapping";
    public static final String ACCOUNT_CREATE = "/json/create";
    public static final String GET_PASSWORD = "/json/getpass";

    private static final String TAG = "WebService";

    public static final String THE_STORY_WEBSERVICE_URL = "http://webservice.example";

    private Context mAppContext;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    WebServiceCallback mListener;

    /**
     * Holds every task started since the last killWebServiceCall; tasks are not removed when they
     * finish, so the list only shrinks when it is killed.
     */
    ArrayList<AsyncTask> mThreadsPool;
    /**
     * These hold only the most recently started task of each kind; earlier tasks stay reachable
     * only through mThreadsPool.
     */
    private HttpGenericPostTask mWebservicePostCall;
    private HttpGenericGetTask mWebserviceGetCall;

    /**
     * Opens the private preferences file named thestory and keeps one editor for it, which logout
     * reuses.
     */
    public WebService (Context appContext) {
        mAppContext = appContext;

        mSharedPreferences = mAppContext.getSharedPreferences("thestory",Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();

        mThreadsPool = new ArrayList<AsyncTask>();
    }

    /**
     * Removes every key in that preferences file, and commit writes the change synchronously
     * before returning.
     */
    public void logout() {
        mEditor.clear();
        mEditor.commit();
    }

    /**
     * Turns the set parameters into name-value pairs and leaves out keys whose value is null or
     * empty. For example, user=ann with pass set to an empty string yields the single pair
     * user=ann. HashMap iteration order is unspecified, so the order of the pairs need not match
     * the order the values were set.
     */
    private List<NameValuePair> buildInputInfoPairs (TheStoryAPIInputInfo inputInfo) {
        HashMap<String, String> inputVariables = inputInfo.getInputVariables();
        List<NameValuePair> data = new ArrayList<NameValuePair>();

        Iterator<String> iterator = inputVariables.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (inputVariables.get(key) != null) {
                if (inputVariables.get(key).length() > 0) {
                    data.add(new BasicNameValuePair(key,inputVariables.get(key)));
                }
            }
        }
        return data;
    }

    public void authLogin(TheStoryAPIInputInfo inputInfo) {
        StringBuilder urlQuery = new StringBuilder();
        urlQuery.append(WebService.THE_STORY_WEBSERVICE_URL);
        urlQuery.append(WebService.AUTH);

        Log.d(WebService.TAG, "POST URL: "+WebService.THE_STORY_WEBSERVICE_URL+WebService.AUTH);

        // The username and password go in the POST body, so they stay out of the URL.
        makeWebServicePostCall(TheStoryAPIOutputInfo.TheStoryCallbackIdentity.AUTH_LOGIN, urlQuery.toString(), buildInputInfoPairs(inputInfo));

    }

    /**
     * Sends the token as a GET query parameter appended without URL encoding. If no token was set,
     * StringBuilder appends the text null, which gives ?token=null.
     */
    public void getUserStats(TheStoryAPIInputInfo inputInfo) {
        StringBuilder urlQuery = new StringBuilder();
        urlQuery.append(WebService.THE_STORY_WEBSERVICE_URL);
        urlQuery.append(WebService.USER_STATS);

        // query parameters for the GET call
        urlQuery.append("?");
        urlQuery.append(TheStoryAPIInputInfo.TOKEN);
        urlQuery.append("=");
        urlQuery.append( inputInfo.getInputVariables().get(TheStoryAPIInputInfo.TOKEN));

        Log.d(WebService.TAG, "POST URL: "+WebService.THE_STORY_WEBSERVICE_URL+WebService.USER_STATS);

        makeWebServiceGetCall(TheStoryAPIOutputInfo.TheStoryCallbackIdentity.USER_STATS, urlQuery.toString());

    }

    /**
     * Builds the same token query as getUserStats, but against the mapping endpoint, and tags the
     * result GET_MARKERS.
     */
    public void getStatMarkers(TheStoryAPIInputInfo inputInfo) {
        StringBuilder urlQuery = new StringBuilder();
        urlQuery.append(WebService.THE_STORY_WEBSERVICE_URL);
        urlQuery.append(WebService.MARKERS);

        // query parameters for the GET call
        urlQuery.append("?");
        urlQuery.append(TheStoryAPIInputInfo.TOKEN);
        urlQuery.append("=");
        urlQuery.append( inputInfo.getInputVariables().get(TheStoryAPIInputInfo.TOKEN));

        Log.d(WebService.TAG, "POST URL: "+WebService.THE_STORY_WEBSERVICE_URL+WebService.MARKERS);

        makeWebServiceGetCall(TheStoryAPIOutputInfo.TheStoryCallbackIdentity.GET_MARKERS, urlQuery.toString());

    }

    /**
     * Takes no input, because the videos file is fetched from a fixed path with no query.
     */
    public void getVideos() {
        StringBuilder urlQuery = new StringBuilder();
        urlQuery.append(WebService.THE_STORY_WEBSERVICE_URL);
        urlQuery.append(WebService.THE_STORY_VIDEOS);

        Log.d(WebService.TAG, "POST URL: "+urlQuery.toString());

        makeWebServiceGetCall(TheStoryAPIOutputInfo.TheStoryCallbackIdentity.GET_VIDEOS, urlQuery.toString());

    }

    public void getPassword(TheStoryAPIInputInfo inputInfo) {
        StringBuilder urlQuery = new StringBuilder();
        urlQuery.append(WebService.THE_STORY_WEBSERVICE_URL);
        urlQuery.append(WebService.GET_PASSWORD);

        // query parameters for the GET call
        urlQuery.append("?");
        urlQuery.append(TheStoryAPIInputInfo.USERNAME);
        urlQuery.append("=");
        // The username is URL-encoded, so a space becomes a plus sign and a b becomes a+b. It must
        // be set beforehand, because the stored value goes straight to URLEncoder.encode and only
        // UnsupportedEncodingException is caught.
        try {
            urlQuery.append( URLEncoder.encode(inputInfo.getInputVariables().get(TheStoryAPIInputInfo.USERNAME),"utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.d(WebService.TAG, "POST URL: "+urlQuery.toString());

        makeWebServiceGetCall(TheStoryAPIOutputInfo.TheStoryCallbackIdentity.GET_PASSWORD, urlQuery.toString());
    }

    /**
     * Sends the fields twice: every non-empty value goes in the POST body, and an action=create
     * query string carries every field except the password.
     */
    public void createAccount(TheStoryAPIInputInfo inputInfo) {
        StringBuilder urlQuery = new StringBuilder();
        urlQuery.append(WebService.THE_STORY_WEBSERVICE_URL);
        urlQuery.append(WebService.ACCOUNT_CREATE);

        // Every field, the password too, is sent in the POST body; the password stays out of the URL.
        List<NameValuePair> data = buildInputInfoPairs(inputInfo);

        // All eight fields must be set before the call, because each stored value goes straight to
        // URLEncoder.encode and only UnsupportedEncodingException is caught. These empty defaults
        // remain only for fields not reached if encoding fails part way.
        String username = "";
        String email = "";
        String churchname = "";
        String contactname = "";
        String cityname = "";
        String type = "";
        String country = "";
        String state = "";
        try {
            username = URLEncoder.encode(inputInfo.getInputVariables().get(TheStoryAPIInputInfo.USERNAME),"utf-8");
            email = URLEncoder.encode(inputInfo.getInputVariables().get(TheStoryAPIInputInfo.EMAIL),"utf-8");
            churchname = URLEncoder.encode(inputInfo.getInputVariables().get(TheStoryAPIInputInfo.CHURCH_NAME),"utf-8");
            contactname = URLEncoder.encode(inputInfo.getInputVariables().get(TheStoryAPIInputInfo.CONTACT_NAME),"utf-8");
            cityname = URLEncoder.encode(inputInfo.getInputVariables().get(TheStoryAPIInputInfo.CITY),"utf-8");
            type = URLEncoder.encode(inputInfo.getInputVariables().get(TheStoryAPIInputInfo.TYPE),"utf-8");
            country = URLEncoder.encode(inputInfo.getInputVariables().get(TheStoryAPIInputInfo.COUNTRY),"utf-8");
            state = URLEncoder.encode(inputInfo.getInputVariables().get(TheStoryAPIInputInfo.STATE),"utf-8");


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // query parameters, sent with the POST call
        urlQuery.append("?");
        // The query starts with action=create and then joins each encoded field with &, so a
        // username of a b begins the query as ?action=create&username=a+b.
        urlQuery.append(TheStoryAPIInputInfo.ACTION);
        urlQuery.append("=");
        urlQuery.append("create");

        urlQuery.append("&");
        urlQuery.append(TheStoryAPIInputInfo.USERNAME);
        urlQuery.append("=");
        urlQuery.append( username);

        urlQuery.append("&");
        urlQuery.append(TheStoryAPIInputInfo.EMAIL);
        urlQuery.append("=");
        urlQuery.append( email);

        urlQuery.append("&");
        urlQuery.append(TheStoryAPIInputInfo.CHURCH_NAME);
        urlQuery.append("=");
        urlQuery.append( churchname);

        urlQuery.append("&");
        urlQuery.append(TheStoryAPIInputInfo.CONTACT_NAME);
        urlQuery.append("=");
        urlQuery.append( contactname);

        urlQuery.append("&");
        urlQuery.append(TheStoryAPIInputInfo.CITY);
        urlQuery.append("=");
        urlQuery.append( cityname);

        urlQuery.append("&");
        urlQuery.append(TheStoryAPIInputInfo.COUNTRY);
        urlQuery.append("=");
        urlQuery.append( country);

        urlQuery.append("&");
        urlQuery.append(TheStoryAPIInputInfo.STATE);
        urlQuery.append("=");
        urlQuery.append( state);

        urlQuery.append("&");
        urlQuery.append(TheStoryAPIInputInfo.TYPE);
        urlQuery.append("=");
        urlQuery.append(type);


        Log.d(WebService.TAG, "POST URL: "+WebService.THE_STORY_WEBSERVICE_URL+WebService.ACCOUNT_CREATE);

        makeWebServicePostCall(TheStoryAPIOutputInfo.TheStoryCallbackIdentity.CREATE_ACCOUNT, urlQuery.toString(),data);
    }

    /**
     * Calls cancel(true) on every task in the pool, which may interrupt one that is running; tasks
     * that already finished are unaffected. Clearing the pool afterwards means a later kill
     * touches only tasks started after this one.
     */
    public void killWebServiceCall() {
        for(int i=0;i<mThreadsPool.size();i++) {
            mThreadsPool.get(i).cancel(true);
        }
        mThreadsPool.clear();
    }

    /**
     * Builds a new task on every call because an AsyncTask instance can be executed only once. The
     * task goes into the pool before execute so that killWebServiceCall can reach it.
     */
    private void makeWebServicePostCall(TheStoryAPIOutputInfo.TheStoryCallbackIdentity callback, String urlQuery, List<NameValuePair> data) {
        mWebservicePostCall = new HttpGenericPostTask();
        mWebservicePostCall.setListener(this);
        mThreadsPool.add(mWebservicePostCall);
        mWebservicePostCall.execute(callback, urlQuery, data);
    }

    /**
     * Works the same way as the POST path, but sends no body.
     */
    private void makeWebServiceGetCall(TheStoryAPIOutputInfo.TheStoryCallbackIdentity callback, String urlQuery) {
        mWebserviceGetCall = new HttpGenericGetTask();
        mWebserviceGetCall.setListener(this);
        mThreadsPool.add(mWebserviceGetCall);
        mWebserviceGetCall.execute(callback, urlQuery);
    }

    /**
     * Forwards the identity and result string unchanged to mListener, which must be set through
     * setListener first because it is called without a null check.
     */
    @Override
    public void webServiceCallComplete(TheStoryAPIOutputInfo.TheStoryCallbackIdentity call, String result) {
        mListener.webServiceCallback(call,result);
    }

    public void setListener(WebServiceCallback listener) {
        mListener = listener;
    }

}
