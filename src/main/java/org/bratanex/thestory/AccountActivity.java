/*
 * Shows the signed-in user's story account: site name, story id links, monthly visit statistics
 * and a map of where visitors came from. Startup reads the saved user from SettingsManager, binds
 * views and asks the web service for stats. The stats reply is parsed into mStatsList, which then
 * triggers the marker request; the marker reply attaches a marker list to each month and draws the
 * selected month's markers on the map. mStatsList and mSelectedMonthStats are the shared state
 * that the text views, month dialog and map all read, so every redraw shows one month at a time.
 */
package org.bratanex.thestory;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.bratanex.thestory.models.MarkerModel;
import org.bratanex.thestory.models.StatModel;
import org.bratanex.thestory.models.UserModel;
import org.bratanex.thestory.protocols.TheStoryAPIInputInfo;
import org.bratanex.thestory.protocols.TheStoryAPIOutputInfo;

/**
 * Screen for the logged-in account; web service replies arrive through webServiceCallback and
 * button taps through onClick.
 */
public class AccountActivity extends TheStoryBaseActivity implements View.OnClickListener {
	
	/*
	 * Constants
	 */
	private static final String TAG = AccountActivity.class.getSimpleName();
	public static final String CONTACT_NAME_EXTRA = "contactNameExtra";	
	public static final String SITE_NAME_EXTRA = "siteNameExtra";
	public static final String STORY_ID_EXTRA = "storyIdExtra";
	public static final String TOKEN_EXTRA = "tokenExtra";
	
	/*
	 * Layout
	 */
	private TextView accountName;
	private TextView storyId;
	private TextView storyIdLink;
	private TextView storyIdShortLink;
	private TextView statsViewsNum;
	private TextView statsVisitorsNum;
	private TextView statsCountriesNum;
	private TextView statsMobile;
	private TextView statsDesktop;
	private Button statsSelectBtn;
	private Button mToggleBtn;
	private Button mFilterBtn;	
	private MapView mMapView;	
	private Button logoutBtn;

	private RelativeLayout statsLoader;
	private RelativeLayout mapLoader;

	/*
	 * Objects
	 */
	private UserModel mUser;
	/**
	 * Filled in reply order by parseStats; parseMarkers later sets markersList on each entry by
	 * position.
	 */
	public List<StatModel> mStatsList = new ArrayList<StatModel>();
	/**
	 * Index into mStatsList of the month being shown; 0 selects the first month returned.
	 */
	private int mSelectedMonthStats = 0;

	private ClipboardManager clipboard;
	
    private List<Overlay> mapOverlaysList;
    private MapItemOverlay mMapItemOverlay;
    private MyLocationOverlay myLocationOverlay;
    private Location mCurrentLocation;		
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        // The order below matters: views must be bound before updateViews, and myLocationOverlay
        // must exist before setupMapView adds it to the map.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_layout);
        
        getUserDetails();
        bindViews();
        
        // Starts the stats, then markers request chain; screen data fills in when the replies
        // reach webServiceCallback.
        if(mUser!=null){
        	getStats();
        }
        
        // Get current location
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		// With false, the best matching provider is returned even if it is disabled, so the last
		// known fix may be stale or null.
		String provider = locationManager.getBestProvider(criteria, false);
		Location location = locationManager.getLastKnownLocation(provider);
		// With no fix, mCurrentLocation stays null and setupMapView skips centering the map.
		if(location!=null){
			mCurrentLocation = location;
		}

	    myLocationOverlay = new MyLocationOverlay(this, mMapView);	 
		// At this point mStatsList is normally empty, so only the name and links are filled and
		// the stats loader stays visible.
		updateViews();
		setupMapView();	
		
		try{
			// Paired with the decrement in onDestroy; failures are only logged so analytics cannot
			// stop the screen from opening.
			GoogleAnalyticsSessionManager.getInstance(getApplication()).incrementActivityCount();
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
	}
	
	/**
	 * Builds mUser from the four values stored by SettingsManager; getStats and getMarkers send
	 * its token.
	 */
	public void getUserDetails(){
		
		String siteName = SettingsManager.getInstance(this).getSiteName();
		String contactName = SettingsManager.getInstance(this).getContactName();
		String storyID = SettingsManager.getInstance(this).getUserStoryId();
		String token = SettingsManager.getInstance(this).getUserToken();
		mUser = new UserModel(siteName, contactName, storyID, token);
	}
	
	public void bindViews(){
		
		statsLoader = (RelativeLayout) findViewById(R.id.statsLoader);
		mapLoader = (RelativeLayout) findViewById(R.id.mapLoader);
		clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		accountName = (TextView) findViewById(R.id.accountName);
		statsViewsNum = (TextView) findViewById(R.id.statsViewsNum);
		statsVisitorsNum  = (TextView) findViewById(R.id.statsVisitorsNum);			
		statsCountriesNum  = (TextView) findViewById(R.id.statsCountriesNum);
		statsMobile  = (TextView) findViewById(R.id.statsMobile);
		statsDesktop  = (TextView) findViewById(R.id.statsDesktop);
		storyId = (TextView) findViewById(R.id.storyId);
		
		storyIdLink = (TextView) findViewById(R.id.storyIdLink);
		storyIdLink.setOnClickListener(this);
		
		storyIdShortLink = (TextView) findViewById(R.id.storyIdShortLink);
		storyIdShortLink.setOnClickListener(this);
		
		logoutBtn = (Button) findViewById(R.id.logoutBtn);
		logoutBtn.setOnClickListener(this);
		
		statsSelectBtn = (Button) findViewById(R.id.statsSelectBtn);
		statsSelectBtn.setOnClickListener(this);

		mMapView = (MapView) findViewById(R.id.mapview);
	}

	/**
	 * Answered asynchronously with callback id USER_STATS.
	 */
	public void getStats(){
		TheStoryAPIInputInfo data = new TheStoryAPIInputInfo();
		data.setInput(TheStoryAPIInputInfo.TheStoryInputParam.TOKEN,mUser.token);
		mWebService.getUserStats(data);			
	}
	
	/**
	 * Answered with callback id GET_MARKERS; called from parseStats so markers are fetched only
	 * after the months exist.
	 */
	public void getMarkers(){
		TheStoryAPIInputInfo data = new TheStoryAPIInputInfo();
		data.setInput(TheStoryAPIInputInfo.TheStoryInputParam.TOKEN,mUser.token);
		mWebService.getStatMarkers(data);			
	}	
	
	/**
	 * Stats fields are set only when at least one month is loaded, and only then is the stats
	 * loader hidden.
	 */
	public void updateViews(){
		accountName.setText(mUser.site_name);
		storyId.setText(mUser.storyID);
		storyIdLink.setText("ViewTheStory.com/"+mUser.storyID);		
		storyIdShortLink.setText("Story4.Us/"+mUser.storyID);		
		if(mStatsList.size() > 0) {
			statsViewsNum.setText(mStatsList.get(mSelectedMonthStats).views);
			statsVisitorsNum.setText(mStatsList.get(mSelectedMonthStats).visitors);
			statsCountriesNum.setText(mStatsList.get(mSelectedMonthStats).countries);
			statsMobile.setText(mStatsList.get(mSelectedMonthStats).mobile_views);
			statsDesktop.setText(mStatsList.get(mSelectedMonthStats).desktop_views);	
			// Button label uses the same "month_name year" form as the month dialog items, e.g.
			// "March 2012".
			statsSelectBtn.setText(mStatsList.get(mSelectedMonthStats).month_name+" "+mStatsList.get(mSelectedMonthStats).year);
			statsLoader.setVisibility(View.GONE);
		}			
	}
	
	/**
	 * Adds the location overlay, builds the pin overlay that addLocationsToMap fills, and zooms to
	 * level 4, centering on the last known fix when there is one.
	 */
	public void setupMapView(){
		
        mMapView.setBuiltInZoomControls(true);

        mapOverlaysList = mMapView.getOverlays();
        mapOverlaysList.add(myLocationOverlay);
        Drawable drawable = this.getResources().getDrawable(R.drawable.pin);
        mMapItemOverlay = new MapItemOverlay(drawable, this);  
        
        MapController mapController = mMapView.getController();
        
		if(mCurrentLocation != null){
			// Degrees become integer microdegrees: latitude 51.5 gives 51500000, and the int cast
			// drops any fraction beyond six decimals.
			GeoPoint gp = new GeoPoint((int) (mCurrentLocation.getLatitude()*1e6),(int) (mCurrentLocation.getLongitude()*1e6));// convert
		  mapController.animateTo(gp); // move map to current location
		}
		mapController.setZoom(4); // zoom level   
	}
	
	/**
	 * Redraws the map for the month at mSelectedMonthStats; throws IndexOutOfBoundsException if
	 * mStatsList is empty, which is why every caller wraps it in try.
	 */
	public void addLocationsToMap(){
		
		// The my-location overlay added in setupMapView is put back after the clear.
		mapOverlaysList.clear();	
		mapOverlaysList.add(myLocationOverlay);
		
		// A month with no markers list adds no pin overlay, leaving only the location overlay.
		if(mStatsList.get(mSelectedMonthStats).markersList != null){
			for(MarkerModel marker : mStatsList.get(mSelectedMonthStats).markersList){
				// Markers without both coordinates are skipped rather than placed at 0,0.
				if(marker.lat != null && marker.lng != null){	
					GeoPoint gp = new GeoPoint((int) (marker.lat*1e6),(int) (marker.lng*1e6)); // marker location in microdegrees
					OverlayItem overlayitem = new OverlayItem(gp, marker.city, "");
					mMapItemOverlay.addOverlay(overlayitem, marker);
				}
			}
			mapOverlaysList.add(mMapItemOverlay);
		}
		
		// The map loader is hidden only if this point is reached, not when an exception is thrown
		// above.
		mapLoader.setVisibility(View.GONE);
	}
	
	/**
	 * Reads the "stats" array, each element holding month_name, year, month, views, mobile_views,
	 * desktop_views, visitors and countries, and appends one StatModel per element.
	 */
	public void parseStats(String stats){
    	try {
    		JSONObject responsJsonObject = new JSONObject(stats);
 			JSONArray statsArray = responsJsonObject.getJSONArray("stats");
 			for(int i = 0; i < statsArray.length(); i++) {
               JSONObject object = statsArray.getJSONObject(i);
               mStatsList.add(new StatModel(object.getString("month_name"), 
            		   						object.getString("year"), 
            		   						object.getString("month"), 
            		   						object.getString("views"), 
            		   						object.getString("mobile_views"), 
            		   						object.getString("desktop_views"), 
            		   						object.getString("visitors"), 
            		   						object.getString("countries")));
 			}   
    		
    	} catch (JSONException e) {
    		e.printStackTrace(); 
    	} catch(Exception e){
    		e.printStackTrace();
    	}
    	
    	// Runs even when parsing failed, so the marker request is still sent and updateViews
    	// leaves the loader up if nothing was added.
    	getMarkers();
    	updateViews();
	}
	
	/**
	 * The reply's "stats" array is matched to mStatsList by position, so element i's markers
	 * belong to the i-th month parsed by parseStats.
	 */
	public void parseMarkers(String markers){
    	try {
    		JSONObject responsJsonObject = new JSONObject(markers);
 			JSONArray statsArray = responsJsonObject.getJSONArray("stats");
 			for(int i = 0; i < statsArray.length(); i++) {
               JSONObject statsObject = statsArray.getJSONObject(i);
               List<MarkerModel> theMarkerList = new ArrayList<MarkerModel>();
               
               // parse markers array
                if(statsObject.has("markers")){
	               JSONArray markerArray = statsObject.getJSONArray("markers");
	 			   for(int j = 0; j < markerArray.length(); j++) {
		               JSONObject markerObject = markerArray.getJSONObject(j);
		               // Only entries with both "lat" and "long" become MarkerModels; the
		               // coordinate strings go through Double.parseDouble.
		               if(markerObject.has("lat")==true && markerObject.has("long")==true){
		               	theMarkerList.add(new MarkerModel(Double.parseDouble(markerObject.getString("lat")), 
		               									  Double.parseDouble(markerObject.getString("long")), 
		               									  markerObject.getString("city"), 
		               									  markerObject.getString("state"), 
		               									  markerObject.getString("country"), 
		               									  markerObject.getString("visitors"), 
		               									  markerObject.getString("views")));
		               }
	 			   }
                }
                
                // Overwrites any earlier marker list for this month, so a month without "markers"
                // ends with an empty list.
                mStatsList.get(i).markersList = theMarkerList;
 			}   
    		
    	} catch (JSONException e) {
    		// Any parse error stops the loop, so months after the failing element keep their
    		// previous markersList.
    		e.printStackTrace();
    	} catch(Exception e){
    		e.printStackTrace();
    	}
    	
        // Drawn even after a parse error, using whatever markers were attached.
        try{
        	addLocationsToMap();
        }catch(Exception e){
        	e.printStackTrace();
        }	
	}	
	
	/**
	 * Lists every loaded month as "month_name year" with the current month pre-checked; picking
	 * one switches the stats text and map to that month.
	 */
	public void showMonthSelectDialog(){
		
		List<String> months_list = new ArrayList<String>();
        for (StatModel stats : mStatsList) {
        	months_list.add(stats.month_name+" "+stats.year);
        }
        final String[] items = months_list.toArray(new String[months_list.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose a Date");
        builder.setSingleChoiceItems(items, mSelectedMonthStats, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
            	statsSelectBtn.setText(items[item]);
            	mSelectedMonthStats = item;
            	updateViews();
            	// setupMapView runs again before the markers are redrawn so the map is re-centered
            	// and re-zoomed for the new month.
            	setupMapView();
            	// add markers for this month
            	try {
					addLocationsToMap();
				} catch (Exception e) {
					e.printStackTrace();
				}
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
	}
	
	public void showConfirmLogoutDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Logout");
        builder.setMessage("Are you sure you want to logout?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
            	// The stored token is cleared right after finish(), so the saved session is
            	// dropped.
            	finish();
            	SettingsManager.getInstance(AccountActivity.this).setUserToken(null);
            }
        });
        
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();		
	}
	
	/**
	 * Both link views open this dialog; the text copied comes from storyIdShortLink in either
	 * case.
	 */
	public void showCopyDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Copy to Clipboard");
        builder.setMessage("Would you like to copy this link?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                clipboard.setText(storyIdShortLink.getText().toString());
                // The toast appears only when the clipboard reports text after the copy.
                if(clipboard.hasText()){
	            	Toast.makeText(AccountActivity.this, "Link copied", Toast.LENGTH_SHORT).show();
                }
            }
        });
        
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();		
	}	
	
	
	/**
	 * Routes web service replies: stats replies start parsing, which leads to the marker request;
	 * marker replies fill the map.
	 */
	@Override
	public void webServiceCallback(TheStoryAPIOutputInfo.TheStoryCallbackIdentity callbackId,
			String data) {
		
		switch(callbackId){
		
			case USER_STATS:
				if(processResponseSuccess(data)){
					// Trimmed before parsing so surrounding whitespace does not reach the JSON
					// parser.
					String response  = data.trim();
					Log.d(TAG,"STATS RESPONSE: "+response);
					parseStats(response);
				}else{
					Log.d(TAG,"STATS FAILED: "+data);
					// Only a stats failure is shown to the user; a marker failure is just logged
					// and the map loader stays visible.
					showDialog("Connection Failed.", "Failed to retrieve stats.");
				}	
				break;
			case GET_MARKERS:
				if(processResponseSuccess(data)){
					String response = data.trim();
					Log.d(TAG,"MARKERS RESPONSE: "+response);
					parseMarkers(response);
				}else{
					Log.d(TAG,"MARKERS FAILED: "+data);
				}	
				break;				
		}				
	}
	
	/**
	 * Generic one-button message dialog used for connection errors.
	 */
	public void showDialog(String title, String text){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(text)
        .setTitle(title)
           .setCancelable(true)
           .setNeutralButton("Ok",
                   new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
               }
           });
        AlertDialog alert = builder.create();
        alert.show();		
	}	

	/**
	 * Both story links share the copy dialog.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.logoutBtn){
			showConfirmLogoutDialog();
		}
		else if(v.getId() == R.id.statsSelectBtn){
			showMonthSelectDialog();
		}
		else if(v.getId() == R.id.storyIdLink){
			showCopyDialog();
		}
		else if(v.getId() == R.id.storyIdShortLink){
			showCopyDialog();
		}		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	    try{
			// Pairs with the increment in onCreate.
			GoogleAnalyticsSessionManager.getInstance().decrementActivityCount();
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Location updates run only while the screen is in the foreground and stop again in
		// onPause.
		myLocationOverlay.enableMyLocation();
		try{
			GoogleAnalyticsTracker.getInstance().trackPageView("/My Account Screen");
	    }catch(Exception e){
	    	e.printStackTrace();
	    }		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		myLocationOverlay.disableMyLocation();
	}
}
