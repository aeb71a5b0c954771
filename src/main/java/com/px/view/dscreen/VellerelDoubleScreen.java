/*
 * Shows part of the app's UI on a second display through a VellerelDualScreen wrapper, and does
 * nothing when no sub screen is reported. connect stores this object in the UI builder's shared
 * data map under dscreen_callback and launches the package's DualscreenActivity on the sub screen.
 * run acts only once the same map holds both a dscreen_activity and a dscreen_frame entry: it
 * moves the double-screen layout's root view into that frame. disconnect removes both entries,
 * empties the frame and finishes the activity, so a later run finds no frame and does nothing.
 */
package com.px.view.dscreen;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.chen.iui.ILayout;
import com.chen.util.Log;
import com.px.client.db.IDoubleScreen;
import com.px.client.module.PxClientModuleManager;

import java.util.Map;

public class VellerelDoubleScreen implements Runnable
{
	private static final String TAG = "VellerelDoubleScreen";
	private static final String CONFIG_SUB_DISPLAY_METRICS = "sub_display_metrics";
	private static final String ACTIVITY_KEY = "dscreen_activity";
	private static final String FRAME_KEY = "dscreen_frame";
	
	private final Context context;
	private final PxClientModuleManager manager;
	/**
	 * Null when the library could not be used or reports no sub screen; every public method checks
	 * this first and returns at once.
	 */
	private final VellerelDualScreen dualScreen;
	
	public VellerelDoubleScreen( Context context, PxClientModuleManager manager )
	{
		this.context = context;
		this.manager = manager;
		
		VellerelDualScreen mDualScreen = null;
		// Any failure here, including a failed library load, is logged and treated the same as
		// having no sub screen, so this constructor never throws.
		try
		{
			mDualScreen = new VellerelDualScreen( context );
			if( !mDualScreen.hasSubScreen() )
				mDualScreen = null;
		}
		catch( Throwable e )
		{
			Log.e( TAG, e );
			mDualScreen = null;
		}
		this.dualScreen = mDualScreen;
		if( dualScreen == null )
			Log.d( TAG, "no subScreen" );
	}
	
	public void connect()
	{
		if( dualScreen == null )
			return;
		
		Map<String,Object> map = this.manager.getUiBuilder().getDataMap();
		Log.d( TAG, "map=%s", map );
		// Stores this Runnable in the shared map so other code can look it up and call run.
		if( map != null )
			map.put( "dscreen_callback", this );
			
		try
		{
			Log.d( TAG, "display metrics = %s", this.dualScreen.getConfig( CONFIG_SUB_DISPLAY_METRICS ) );
			
			Intent intent = new Intent();

			String pkg = context.getPackageName();
			// The activity class name is built from the package name, so package a.b gives
			// a.b.DualscreenActivity.
			intent.setComponent( new ComponentName( pkg, pkg + ".DualscreenActivity" ) );
			dualScreen.startActivityOnSubScreen( intent );
		}
		catch( Throwable e )
		{
			Log.e( TAG, e );
		}
	}
	
	public void disconnect()
	{
		if( dualScreen == null )
			return;
		
		try
		{
			Map<String,Object> map = this.manager.getUiBuilder().getDataMap();
			Log.d( TAG, "disconnect map=%s", map );
			if( map != null )
			{
				Object activity = map.get( ACTIVITY_KEY );
				Object frame = map.get( FRAME_KEY );
				
				Log.d( TAG, "disconnect activity=%s frame=%s", activity, frame );
				// Both entries must be present; they are set to null before the views are touched,
				// so the map no longer points at a finished activity.
				if( frame != null && activity != null )
				{
					map.put( ACTIVITY_KEY, null );
					map.put( FRAME_KEY, null );
					ViewGroup mainView = (ViewGroup) frame;
					// Emptying the frame detaches the moved view, leaving it free to be added
					// elsewhere.
					mainView.removeAllViews();
					
					Activity activ = (Activity) activity;
					activ.finish();
				}
			}
			
		}
		catch( Throwable e )
		{
			Log.e( TAG, e );
		}
	}
	
	@Override
	public void run()
	{
		try
		{
			if( dualScreen == null )
				return;
			
			Log.d( TAG, "run on dscreen" );
			Map<String,Object> map = this.manager.getUiBuilder().getDataMap();
			Log.d( TAG, "map=%s", map );
			if( map != null )
			{
				Object activity = map.get( ACTIVITY_KEY );
				Object frame = map.get( FRAME_KEY );
				
				Log.d( TAG, "activity=%s frame=%s", activity, frame );
				if( frame != null && activity != null )
				{
					// Only logged: run does not switch threads, so the view changes happen on
					// whichever thread calls it.
					Log.d( TAG, "uiThread=%s", Boolean.valueOf( this.manager.getUiBuilder().isUiThread() ) );
					IDoubleScreen ds = this.manager.getMainViewModule().getDoubleScreen();
					Log.d( TAG, "ds=%s", ds );
					if( ds != null )
					{
						ILayout allView = ds.getAllView();
						Log.d( TAG, "allView=%s", allView );
						if( allView != null )
						{
							View v = (View) allView.getViewObject();
							
							// A view that has no parent, as after disconnect emptied the old frame, is
							// added as it is.
							ViewParent parent = v.getParent();
							// A view can have only one parent and addView throws
							// IllegalStateException otherwise, so it is first taken out of its
							// current parent, which may be the main screen or an earlier frame.
							if( parent != null )
							{
								ViewGroup vg = (ViewGroup) parent;
								vg.removeView( v );
							}
							
							ViewGroup mainView = (ViewGroup) frame;
							mainView.removeAllViews();
							// The frame is cleared first so it holds only this view, sized to fill
							// it.
							mainView.addView( v, new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) );
						}
					}
				}
			}
		}
		catch( Throwable e )
		{
			Log.e( TAG, e );
		}
	}
}
