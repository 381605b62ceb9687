/*
 * Stores the app's login, story and helper settings in the private "preferences" store, and hands
 * out one shared instance so every screen reads and writes the same values. Each setter writes
 * through one long-lived editor and commits at once, so the value is on disk before the setter
 * returns. Each getter reads straight from the store, giving null for an absent string and true
 * for an absent flag.
 */
package org.bratanex.thestory;

import android.content.Context;
import android.content.SharedPreferences;

public final class SettingsManager  {
	/**
	 * volatile means a thread that sees a non-null reference also sees the fully built instance.
	 */
	private static volatile SettingsManager sUniqueInstance;
	
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	
	private SettingsManager(Context context) {
		// Mode 0 is private mode, so only this app can read the file.
		mSharedPreferences = context.getSharedPreferences("preferences", 0);
		// One editor is kept for the object's whole life and reused by every setter.
		mEditor = mSharedPreferences.edit();
	}
	
	public static SettingsManager getInstance(Context context){
		if( sUniqueInstance == null )
			synchronized(  SettingsManager.class ){
				// The context from the first call decides which preferences back the instance for
				// the rest of the process.
				sUniqueInstance = new  SettingsManager( context);
			}
		
		return sUniqueInstance;
	}
	
	@Override
	public Object clone()
		throws CloneNotSupportedException {
		// Blocks copies, so the single instance stays the only one.
		throw new CloneNotSupportedException();
	}
	
	public String getLoginName()
	{
		return mSharedPreferences.getString( "prefLoginName", null );
	}
	public void setLoginName( String siteName )
	{
		mEditor.putString( "prefLoginName", siteName );
		mEditor.commit();
	}
	
	public String getSiteName()
	{
		return mSharedPreferences.getString( "prefSiteName", null );
	}
	public void setSiteName( String siteName )
	{
		mEditor.putString( "prefSiteName", siteName );
		mEditor.commit();
	}
	
	public String getContactName()
	{
		return mSharedPreferences.getString( "prefContactName", null );
	}
	public void setContactName( String contactName )
	{
		mEditor.putString( "prefContactName", contactName );
		mEditor.commit();
	}
	
	public String getUserStoryId()
	{
		return mSharedPreferences.getString( "prefUserStoryId", null );
	}
	public void setUserStoryId( String storyId )
	{
		mEditor.putString( "prefUserStoryId", storyId );
		mEditor.commit();
	}
	
	public String getUserToken()
	{
		return mSharedPreferences.getString( "prefUserToken", null );
	}
	public void setUserToken( String token )
	{
		mEditor.putString( "prefUserToken", token );
		mEditor.commit();
	}
	
	public boolean isConvoHelperActive()
	{
		// A flag that was never stored reads as true, so both helpers start out active on a fresh
		// install.
		return mSharedPreferences.getBoolean( "prefIsConvoHelperActive", true );
	}
	public void isConvoHelperActive( boolean isActive )
	{
		mEditor.putBoolean( "prefIsConvoHelperActive", isActive );
		mEditor.commit();
	}
	
	public boolean isStoryHelperActive(){
		return mSharedPreferences.getBoolean( "prefIsStoryHelperActive", true );
	}
	public void isStoryHelperActive( boolean isActive ){
		mEditor.putBoolean( "prefIsStoryHelperActive", isActive );
		mEditor.commit();
	}
	
	
	/**
	 * Returns true until isFirstLaunch(false) has been stored.
	 */
	public boolean isFirstLaunch(){
		return mSharedPreferences.getBoolean( "prefIsFirstLaunch", true );
	}
	
	/**
	 * Setter overload with the same name as the getter; it takes the new value.
	 */
	public void isFirstLaunch( boolean isFirstLaunch ){
		mEditor.putBoolean( "prefIsFirstLaunch", isFirstLaunch );
		mEditor.commit();
	}

}
