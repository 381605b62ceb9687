/*
 * Map overlay of visitor markers in which each OverlayItem is kept beside the MarkerModel it was
 * made from. Callers add items one at a time through addOverlay, which refreshes the overlay. The
 * map then reads items through size and createItem, and a tap on item i looks up marker i to fill
 * an alert dialog. The two lists must therefore stay the same length and in the same order.
 */
package org.bratanex.thestory;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

import org.bratanex.thestory.models.MarkerModel;

/**
 * The visitor markers of one month on the account map. A tap on a marker shows its figures.
 */
public class MapItemOverlay extends ItemizedOverlay<OverlayItem> {

	/**
	 * Parallel to mMarkers: the item at index i and the marker at index i describe the same place.
	 */
	private List<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private List<MarkerModel> mMarkers = new ArrayList<MarkerModel>();
	/**
	 * Used as the dialog's context when a marker is tapped.
	 */
	private Context mContext;

	public MapItemOverlay(Drawable defaultMarker, Context context) {
		super(defaultMarker);
		mContext = context;
	}

	/**
	 * Appends to both lists together, so indexes stay aligned. populate runs after every add so
	 * the overlay reads the new size and items at once, which means n adds cost n refreshes.
	 */
	public void addOverlay(OverlayItem overlay, MarkerModel marker) {
		mOverlays.add(overlay);
		mMarkers.add(marker);
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	@Override
	protected boolean onTap(int index) {
		// The tap index is the item index, which is the same position in mMarkers.
		MarkerModel marker = mMarkers.get(index);
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle(marker.city);
		// Each figure goes on its own line, e.g. "State: Other", "Country: GB", "Visitors: 1",
		// "Views: 2".
		dialog.setMessage("State: " + marker.state + "\nCountry: " + marker.country
				+ "\nVisitors: " + marker.visitors + "\nViews: " + marker.views);
		dialog.setNeutralButton("Ok", null);
		dialog.show();
		// Returning true marks the tap as handled.
		return true;
	}
}
