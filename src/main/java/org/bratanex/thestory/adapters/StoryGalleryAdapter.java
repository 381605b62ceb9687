/*
 * Feeds a gallery one full-size image page per resource ID, reusing a passed-in view when there is
 * one.
 */
package org.bratanex.thestory.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Pages of the story gallery, one image per ID, in the array's order.
 */
public class StoryGalleryAdapter extends BaseAdapter {

    private Context mContext;

    private Integer[] mImageIds;

    /**
     * The array is kept as given, not copied, so its length at each call sets the page count.
     */
    public StoryGalleryAdapter(Context context, Integer[] ImageIDS) {
        mContext = context;
        this.mImageIds = ImageIDS;
    }

    @Override
    public int getCount() {
        return mImageIds.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the image ID; getItemId does the same.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        // A recycled view is taken to be an ImageView made by this method. Only a missing one is
        // created, filling the gallery and using FIT_CENTER so the page keeps its aspect ratio.
        ImageView image = (ImageView) rowView;
        if (image == null) {
            image = new ImageView(mContext);
            image.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // Set on every call, so a reused view always shows the page for its new position.
        image.setImageResource(mImageIds[position]);
        return image;
    }
}
