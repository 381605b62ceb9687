/*
 * Sends one HTTP POST, optionally carrying form fields, on a background thread and passes the
 * outcome to a listener. doInBackground takes a callback identity, a URL and a list of name-value
 * pairs. It returns a two-element list holding the identity and either the response body or a JSON
 * error string. onPostExecute unpacks that list for the listener, which setListener must supply
 * before the task finishes.
 */
package org.bratanex.thestory.tasks;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.bratanex.thestory.application.TheStoryApplication;
import org.bratanex.thestory.protocols.TheStoryAPIOutputInfo.TheStoryCallbackIdentity;

public class HttpGenericPostTask extends AsyncTask<Object, Void, ArrayList> {

	@SuppressWarnings("unused")
	private static final String TAG = "HttpOAuthTask";

	HttpGenericPostListener mListener;



	@Override
	protected ArrayList doInBackground(Object... params) {

		TheStoryCallbackIdentity returnedCallback = (TheStoryCallbackIdentity) params[0];
		String urlQuery = (String) params[1];
		// The third parameter may be null, and then the POST is sent with no body.
		List<NameValuePair> nameValuePairs = (List<NameValuePair>) params[2];

		ArrayList returnValues = new ArrayList();
		String response = ErrorHandling.getErrorMessage("No Communication");

		HttpClient httpClient = null;
		try {
			httpClient = TheStoryApplication.getInstance().getNewHttpClient();

			// Prepare a request object
			HttpPost request = new HttpPost(urlQuery);

			if (nameValuePairs != null) {
				// The pairs are URL-encoded as a UTF-8 form body, e.g. name a with value b c
				// becomes a=b+c.
				request.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));   
			}

			// Execute the request
			HttpResponse returnResponse = httpClient.execute(request);

			// Get the response

			if(returnResponse.getStatusLine().getStatusCode()==200){

				// A 200 status reads the whole body and drops the line breaks between lines.
				BufferedReader rd = new BufferedReader(new InputStreamReader(
						returnResponse.getEntity().getContent()));

				response = "";
				String line = "";
				while ((line = rd.readLine()) != null) {
					response += line;
				}

			}else{
				// For any other status the error code is the status number followed by spaces and
				// the reason phrase.
				response = ErrorHandling.getErrorMessage(returnResponse.getStatusLine().getStatusCode()+"      "+returnResponse.getStatusLine().getReasonPhrase());
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Exceptions from encoding, connecting or reading all end here, and a null message
			// yields the code null.
			response = ErrorHandling.getErrorMessage(e.getMessage());
		} finally {
			// Also after a failed call, so its connections are not left open.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}

		// The identity comes first and the text second, matching the indexes that onPostExecute
		// reads.
		returnValues.add(returnedCallback);
		returnValues.add(response);

		return returnValues;

	}

	/**
	 * This runs on the main thread once the background work has returned.
	 */
	protected void onPostExecute(ArrayList result) {
		super.onPostExecute(result);
		mListener.webServiceCallComplete((TheStoryCallbackIdentity) result.get(0), (String) result.get(1));
	}

	public void setListener(HttpGenericPostListener listener) {
		mListener = listener;
	}
}
