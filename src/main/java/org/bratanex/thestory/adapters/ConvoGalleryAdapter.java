/*
 * Supplies one page view per image resource id passed in, with the position serving as both item
 * and id. Positions 5 to 8 are verse pages built from a layout with two verse buttons and two
 * popups; every other position uses a plain image layout, and position 14 also shows share
 * controls. getView inflates a layout only when no recycled row is given, caches its child views
 * in a ViewHolder stored as the row's tag, then rebinds the content for the position on every
 * call. The verse buttons and popups also carry the holder as their tag, so the single onClick can
 * reach the other views of the tapped row.
 */
package org.bratanex.thestory.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.bratanex.thestory.R;
import org.bratanex.thestory.SettingsManager;
import org.bratanex.thestory.ShareActivity;

public class ConvoGalleryAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;

    /**
     * Drawable ids indexed by position; its length sets the page count, so the verse pages and the
     * share page appear only when the array reaches those positions.
     */
    private Integer[] mImageIds;
    int mGalleryItemBackground;
    private LayoutInflater inflater;

    /**
     * Scratch references that getView reuses while filling the popups; they carry nothing between
     * calls.
     */
    private TextView textView1;
    private TextView textView2;

    public ConvoGalleryAdapter(Context context, Integer[] ImageIDS) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.mImageIds = ImageIDS;
    }

    @Override
    public int getCount() {
        return mImageIds.length;
    }

    @Override
    public Object getItem(int position) {
        // The position itself is the item, so callers receive an Integer rather than a page
        // object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (rowView == null) {
            viewHolder = new ViewHolder();

            // Because getViewTypeCount reports both types, a recycled rowView always matches the
            // type of position, so the holder read from its tag has the fields the binding code
            // below uses.
            if (getItemViewType(position) == 1) {
                rowView = inflater.inflate(R.layout.convo_gallery_list_verse_row, null);
                viewHolder.image = (ImageView) rowView.findViewById(R.id.convoImage);

                viewHolder.convoVerse1Popup = (RelativeLayout) rowView
                        .findViewById(R.id.convoVerse1Popup);
                viewHolder.convoVerse1Popup.setOnClickListener(this);
                viewHolder.convoVerse2Popup = (RelativeLayout) rowView
                        .findViewById(R.id.convoVerse2Popup);
                viewHolder.convoVerse2Popup.setOnClickListener(this);

                viewHolder.convoVerse1 = (Button) rowView.findViewById(R.id.convoVerse1);
                viewHolder.convoVerse1.setOnClickListener(this);
                viewHolder.convoVerse2 = (Button) rowView.findViewById(R.id.convoVerse2);
                viewHolder.convoVerse2.setOnClickListener(this);

                // Tagging every clickable with the holder lets onClick find both popups of the
                // same row without searching the view tree.
                viewHolder.convoVerse1.setTag(viewHolder);
                viewHolder.convoVerse2.setTag(viewHolder);
                viewHolder.convoVerse1Popup.setTag(viewHolder);
                viewHolder.convoVerse2Popup.setTag(viewHolder);

            } else if (getItemViewType(position) == 0) {
                rowView = inflater.inflate(R.layout.convo_gallery_list_row, null);
                viewHolder.image = (ImageView) rowView.findViewById(R.id.convoImage);
                viewHolder.shareTap = (ImageView) rowView.findViewById(R.id.shareTapImage);
                // The share views get no tag; onClick handles them without using the holder.
                viewHolder.shareTap.setOnClickListener(this);
                viewHolder.shareUrl = (TextView) rowView.findViewById(R.id.shareUrlText);
                viewHolder.shareUrl.setOnClickListener(this);
            }
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        if (getItemViewType(position) == 1) {
            // Verse pages set their image as the background, while plain pages use
            // setImageResource; position 5 swaps in the helper image when the helper setting is
            // on.
            viewHolder.image.setBackgroundResource(mImageIds[position]);
            switch (position) {
                case 5:
                    if (SettingsManager.getInstance(mContext).isConvoHelperActive()) {
                        viewHolder.image.setBackgroundResource(R.drawable.convo_page_helper_6);
                    }
                    // Each popup's first child gets the verse heading and its second child the
                    // verse text, so the popup layouts must keep that child order. Example: on
                    // position 6, popup 1 gets the Romans 3:10 pair and popup 2 the Romans 3:19
                    // pair.
                    textView1 = (TextView) viewHolder.convoVerse1Popup.getChildAt(0);
                    textView2 = (TextView) viewHolder.convoVerse1Popup.getChildAt(1);
                    textView1.setText(R.string.verse_gen_1_1_head);
                    textView2.setText(R.string.verse_gen_1_1);
                    textView1 = (TextView) viewHolder.convoVerse2Popup.getChildAt(0);
                    textView2 = (TextView) viewHolder.convoVerse2Popup.getChildAt(1);
                    textView1.setText(R.string.verse_psalm_90_2_head);
                    textView2.setText(R.string.verse_psalm_90_2);
                    break;
                case 6:
                    textView1 = (TextView) viewHolder.convoVerse1Popup.getChildAt(0);
                    textView2 = (TextView) viewHolder.convoVerse1Popup.getChildAt(1);
                    textView1.setText(R.string.verse_romans_3_10_head);
                    textView2.setText(R.string.verse_romans_3_10);
                    textView1 = (TextView) viewHolder.convoVerse2Popup.getChildAt(0);
                    textView2 = (TextView) viewHolder.convoVerse2Popup.getChildAt(1);
                    textView1.setText(R.string.verse_romans_3_19_head);
                    textView2.setText(R.string.verse_romans_3_19);
                    break;
                case 7:
                    textView1 = (TextView) viewHolder.convoVerse1Popup.getChildAt(0);
                    textView2 = (TextView) viewHolder.convoVerse1Popup.getChildAt(1);
                    textView1.setText(R.string.verse_1_peter_3_18_head);
                    textView2.setText(R.string.verse_1_peter_3_18);
                    textView1 = (TextView) viewHolder.convoVerse2Popup.getChildAt(0);
                    textView2 = (TextView) viewHolder.convoVerse2Popup.getChildAt(1);
                    textView1.setText(R.string.verse_galatians_1_4_head);
                    textView2.setText(R.string.verse_galatians_1_4);
                    break;
                case 8:
                    textView1 = (TextView) viewHolder.convoVerse1Popup.getChildAt(0);
                    textView2 = (TextView) viewHolder.convoVerse1Popup.getChildAt(1);
                    textView1.setText(R.string.verse_revelation_21_1_4_head);
                    textView2.setText(R.string.verse_revelation_21_1_4);
                    textView1 = (TextView) viewHolder.convoVerse2Popup.getChildAt(0);
                    textView2 = (TextView) viewHolder.convoVerse2Popup.getChildAt(1);
                    textView1.setText(R.string.verse_ephesians_2_8_9_head);
                    textView2.setText(R.string.verse_ephesians_2_8_9);
                    break;
                default:
                    break;
            }
        } else if (getItemViewType(position) == 0) {
            // A recycled row may come from page 15, so the share views are hidden again first.
            viewHolder.shareTap.setVisibility(View.INVISIBLE);
            viewHolder.shareUrl.setVisibility(View.INVISIBLE);
            // While the helper setting is active, the first page shows the helper image in place
            // of the first id.
            if (position == 0) {
                if (SettingsManager.getInstance(mContext).isConvoHelperActive()) {
                    viewHolder.image.setImageResource(R.drawable.convo_page_helper_1);
                } else {
                    viewHolder.image.setImageResource(mImageIds[position]);
                }
            } else {
                viewHolder.image.setImageResource(mImageIds[position]);
                // Only this page shows the share controls; the URL gets the stored user story id
                // appended when there is one, otherwise only the host is shown. Example: story id
                // 42 gives sharepage.example/42.
                if (position == 14) {
                    viewHolder.shareTap.setVisibility(View.VISIBLE);
                    viewHolder.shareUrl.setVisibility(View.VISIBLE);
                    if (SettingsManager.getInstance(mContext).getUserStoryId() != null) {
                        viewHolder.shareUrl.setText("sharepage.example/"
                                + SettingsManager.getInstance(mContext).getUserStoryId());
                    } else {
                        viewHolder.shareUrl.setText("sharepage.example");
                    }
                }
            }
        }

        return rowView;
    }

    @Override
    public int getItemViewType(int position) {
        // Verse layout for positions 5 through 8; plain layout for every other position.
        if (position == 5 || position == 6 || position == 7 || position == 8) {
            return 1;
        } else {
            return 0;
        }

    }

    // Verse pages and plain pages use different row layouts
    @Override
    public int getViewTypeCount() {
        // Must match the distinct values from getItemViewType, 0 and 1, so the adapter view keeps
        // a separate recycle pool for each layout.
        return 2;
    }

    /**
     * Child views of one inflated row; fields that the row's layout doesn't fill stay null, such
     * as shareTap on verse rows.
     */
    private static class ViewHolder {
        ImageView image;
        RelativeLayout mainLayout;
        Button convoVerse1;
        Button convoVerse2;
        RelativeLayout convoVerse1Popup;
        RelativeLayout convoVerse2Popup;
        ImageView shareTap;
        TextView shareUrl;
    }

    @Override
    public void onClick(View v) {
        // viewHolder is null for the untagged share views; their branches only start ShareActivity
        // from mContext and never touch it.
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        // Opening one verse popup hides the other, so at most one is visible per row, and tapping
        // an open popup closes it.
        if (v.getId() == R.id.convoVerse1) {
            viewHolder.convoVerse1Popup.setVisibility(View.VISIBLE);
            viewHolder.convoVerse2Popup.setVisibility(View.INVISIBLE);
        } else if (v.getId() == R.id.convoVerse1Popup) {
            viewHolder.convoVerse1Popup.setVisibility(View.INVISIBLE);
        } else if (v.getId() == R.id.convoVerse2) {
            viewHolder.convoVerse2Popup.setVisibility(View.VISIBLE);
            viewHolder.convoVerse1Popup.setVisibility(View.INVISIBLE);
        } else if (v.getId() == R.id.convoVerse2Popup) {
            viewHolder.convoVerse2Popup.setVisibility(View.INVISIBLE);
        } else if (v.getId() == R.id.shareUrlText) {
            Intent intent = new Intent(mContext, ShareActivity.class);
            mContext.startActivity(intent);
        } else if (v.getId() == R.id.shareTapImage) {
            Intent intent = new Intent(mContext, ShareActivity.class);
            mContext.startActivity(intent);
        }
    }
}
