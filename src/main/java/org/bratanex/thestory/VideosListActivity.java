/*
 * Loads a list of videos from the web service and lets the user narrow it by category. onCreate
 * binds the list and filter button, shows a progress dialog and asks mWebService for the videos.
 * The reply arrives in webServiceCallback, which passes a successful response to parseVideos to
 * fill mVideosList, install an adapter and dismiss the dialog. The filter dialog builds a new
 * adapter from mVideosList, and an item tap reads its model from whichever adapter is current and
 * opens VideoPlayer with its URL. progressDialog is shared by the loading step and both callback
 * outcomes, so showProgressDialog has to run before the reply is handled.
 */
package org.bratanex.thestory;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.bratanex.thestory.adapters.VideosListAdapter;
import org.bratanex.thestory.models.VideoModel;
import org.bratanex.thestory.protocols.TheStoryAPIOutputInfo;

public class VideosListActivity extends TheStoryBaseActivity implements View.OnClickListener {

    /**
     * Full set of parsed videos; filtering reads it but never changes it, so choosing All can
     * always restore every video.
     */
    private List<VideoModel> mVideosList = new ArrayList<VideoModel>();
    private ListView mListView;
    private ProgressDialog progressDialog;
    private Button filterBtn;
    public static final String TAG = VideosListActivity.class.getSimpleName();
    TextView templateTextView;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.video_layout);
        bindViews();
        // The request completes later in webServiceCallback, so the progress dialog shown here
        // stays up until the reply is handled there.
        getWebServiceData();
        // Paired with the decrement in onDestroy; a failure is only printed, so analytics can't
        // stop the screen from opening.
        try {
            GoogleAnalyticsSessionManager.getInstance(getApplication()).incrementActivityCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindViews() {
        mListView = (ListView) this.findViewById(R.id.videosListView);
        filterBtn = (Button) this.findViewById(R.id.filterBtn);
        // The activity itself receives the click, and onClick routes it by view id to showFilter.
        filterBtn.setOnClickListener(this);

    }

    public void getWebServiceData() {
        showProgressDialog("Loading...", true);
        mWebService.getVideos();
    }

    /**
     * Each element of the "videos" array must carry int id and category plus the five string
     * fields, and is appended to mVideosList in array order. If an element is malformed, parsing
     * stops there, but the videos read so far are still shown, because the adapter setup and the
     * dismissal sit after the try block.
     */
    public void parseVideos(String jsonResponse) {

        try {
            JSONArray obj = new JSONObject(jsonResponse).getJSONArray("videos");
            for (int i = 0; i < obj.length(); i++) {
                JSONObject json = obj.getJSONObject(i);
                VideoModel video = new VideoModel(json.getInt("id"), json.getString("title"),
                        json.getString("description"), json.getString("length"),
                        json.getInt("category"), json.getString("thumbnail"),
                        json.getString("url"));
                mVideosList.add(video);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setupListAdapter(mVideosList);
        progressDialog.dismiss();

    }

    public void setupListAdapter(List<VideoModel> mVideosFilterList) {
        VideosListAdapter templateAdapter = new VideosListAdapter(this, mVideosFilterList);
        mListView.setAdapter(templateAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int pos, long id) {
                // pos indexes the adapter now set, so after filtering it points into the filtered
                // list, not mVideosList.
                VideoModel model = getVideoModel(pos);
                Log.d(TAG, "Item Selected: " + model.title);
                Log.d(TAG, "Item Selected: " + model.url);

                Intent intent = new Intent(VideosListActivity.this, VideoPlayer.class);
                intent.putExtra(VideoPlayer.VIDEO_URL_EXTRA, model.url);
                startActivity(intent);
            }
        });

    }

    private VideoModel getVideoModel(int position) {
        return ((VideosListAdapter) mListView.getAdapter()).getItem(position);
    }

    public void showDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(message).setTitle(title).setCancelable(true)
                .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void webServiceCallback(TheStoryAPIOutputInfo.TheStoryCallbackIdentity callback, String response) {
        switch (callback) {
            case GET_VIDEOS:
                // Only responses that processResponseSuccess accepts are trimmed and parsed; on
                // failure the loading dialog is closed before the error alert appears.
                if (processResponseSuccess(response)) {
                    String responseStr = response.trim();
                    Log.d(TAG, "VIDEOS RESPONSE: " + responseStr);
                    parseVideos(responseStr);
                } else {
                    progressDialog.dismiss();
                    showDialog("Connection Failed.", "Failed to retrieve videos.");
                }
                break;
            // Other callback identities are ignored by this screen.
            default:
                break;
        }
    }

    public void showFilter() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The chosen index doubles as the category code for filterVideos: 0 for All, 1 for Promo,
        // 2 for Stories.
        final CharSequence[] items = {
                "All", "Promo", "Stories"
        };
        builder.setCancelable(true)
                .setTitle("Filter")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        filterBtn.setText(items[item]);
                        filterVideos(item);
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void filterVideos(int category) {
        List<VideoModel> mVideosFilterList = new ArrayList<VideoModel>();
        // Example: Stories passes 2, which copies only videos with category 2 into a new list,
        // while All (0) hands over mVideosList itself; either way a new adapter replaces the old
        // one.
        if (category != 0) {
            for (int i = 0; i < mVideosList.size(); i++) {
                if (mVideosList.get(i).category == category) {
                    mVideosFilterList.add(mVideosList.get(i));
                }
            }
            setupListAdapter(mVideosFilterList);
        } else {
            setupListAdapter(mVideosList);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.filterBtn) {
            showFilter();
        }
    }

    @Override
    public void showProgressDialog(String message, boolean cancelable) {
        // If creating or showing the dialog with this activity throws, it retries with the parent
        // activity as context; a failure there is not caught.
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(cancelable);
            progressDialog.show();
        } catch (Exception e) {
            progressDialog = new ProgressDialog(getParent());
            progressDialog.setMessage(message);
            progressDialog.setCancelable(cancelable);
            progressDialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // downloader is reached through the class, so its drawableMap is shared by every
        // VideosListAdapter and is emptied whenever this screen pauses.
        VideosListAdapter.downloader.drawableMap.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            GoogleAnalyticsSessionManager.getInstance().decrementActivityCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Runs on every return to the foreground, so a page view is counted each time, not
            // only on creation.
            GoogleAnalyticsTracker.getInstance().trackPageView("/Video List Screen");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
