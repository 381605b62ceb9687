/*
 * List adapter for videos whose rows show their texts at once and load the thumbnail in the
 * background. getView inflates a row only when no reusable one is given, keeps its child views in
 * a ViewHolder tag, fills the texts and hands the thumbnail URL to the shared ThumbnailDownloader.
 * The downloader tags the ImageView with the URL and serves cached images directly. Otherwise it
 * fetches on a new thread and posts the result to the main thread, where a tag check drops images
 * meant for rows that have since been reused.
 */
package org.bratanex.thestory.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.bratanex.thestory.R;
import org.bratanex.thestory.application.TheStoryApplication;
import org.bratanex.thestory.models.VideoModel;

/**
 * Rows of the videos list: thumbnail, title, description and length of each video.
 */
public class VideosListAdapter extends BaseAdapter {

    /**
     * Shared by every list, so a thumbnail is fetched once per URL until the cache is cleared.
     */
    public static ThumbnailDownloader downloader = new ThumbnailDownloader();

    private List<VideoModel> mVideos;
    private LayoutInflater inflater;

    public VideosListAdapter(Context context, List<VideoModel> videos) {
        inflater = LayoutInflater.from(context);
        mVideos = videos;
    }

    @Override
    public int getCount() {
        return mVideos.size();
    }

    @Override
    public VideoModel getItem(int position) {
        return mVideos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New rows are inflated without attaching them to the parent, since the list attaches them
        // itself; their child views are looked up once and kept in the tag.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.video_list_row, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.thumb = (ImageView) rowView.findViewById(R.id.videoThumb);
            viewHolder.title = (TextView) rowView.findViewById(R.id.videoTitle);
            viewHolder.description = (TextView) rowView.findViewById(R.id.videoDescription);
            viewHolder.length = (TextView) rowView.findViewById(R.id.videoLength);
            rowView.setTag(viewHolder);
        } else {
            // A reused row carries the ViewHolder set when it was inflated.
            viewHolder = (ViewHolder) rowView.getTag();
        }

        VideoModel video = mVideos.get(position);
        viewHolder.title.setText(video.title);
        viewHolder.description.setText(video.description);
        viewHolder.length.setText(video.length);
        // Called on every bind, cached or not, so the row's image tag always holds the current
        // URL.
        downloader.fetchDrawableOnThread(video.thumbnail, viewHolder.thumb);

        return rowView;
    }

    /**
     * Holds a row's child views so each bind skips the findViewById lookups.
     */
    private static class ViewHolder {
        ImageView thumb;
        TextView title;
        TextView description;
        TextView length;
    }

    /**
     * Fetches images off the UI thread and caches them by URL. The image is set on the UI thread,
     * and only if the view still waits for that URL, since list rows are reused.
     */
    public static class ThumbnailDownloader {

        /**
         * Concurrent because worker threads write entries while the UI thread reads them; this
         * class never removes entries.
         */
        public Map<String, Drawable> drawableMap = new ConcurrentHashMap<String, Drawable>();

        public void fetchDrawableOnThread(final String url, final ImageView imageView) {
            // Tagged first: any earlier download still running for this view now sees a different
            // tag and will not overwrite it.
            imageView.setTag(url);
            if (drawableMap.containsKey(url)) {
                imageView.setImageDrawable(drawableMap.get(url));
                return;
            }
            // Clears the old picture of a reused row while the new one loads.
            imageView.setImageDrawable(null);

            // Bound to the main looper, so the drawable is set on the UI thread although the fetch
            // runs on a worker.
            final Handler handler = new Handler(Looper.getMainLooper());
            Thread thread = new Thread() {
                public void run() {
                    HttpClient httpClient = null;
                    try {
                        httpClient = TheStoryApplication.getInstance().getNewHttpClient();
                        HttpResponse response = httpClient.execute(new HttpGet(url));
                        final Drawable drawable;
                        // Only a 200 response is decoded. Any other status, or a stream that does
                        // not decode, leaves the view empty and the URL uncached, so the next bind
                        // fetches it again.
                        if (response.getStatusLine().getStatusCode() == 200) {
                            InputStream content = response.getEntity().getContent();
                            drawable = Drawable.createFromStream(content, url);
                        } else {
                            drawable = null;
                        }
                        if (drawable != null) {
                            // Cached before posting, so a row bound to the same URL in the
                            // meantime can already be served from the map.
                            drawableMap.put(url, drawable);
                            handler.post(new Runnable() {
                                public void run() {
                                    // The tag check keeps a slow download from landing in a row
                                    // that has since been bound to another video.
                                    if (url.equals(imageView.getTag())) {
                                        imageView.setImageDrawable(drawable);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Failures are only logged; the view stays empty.
                        e.printStackTrace();
                    } finally {
                        // Also after a failed fetch, as in the HTTP tasks.
                        if (httpClient != null) {
                            httpClient.getConnectionManager().shutdown();
                        }
                    }
                }
            };
            thread.start();
        }
    }
}
