/*
 * Wraps a class loaded from an APK file that implements Comparator, using compare(code, argument)
 * as a command channel: the integer code picks an operation, the second argument carries input or
 * receives output, and the int result can carry an answer. The class loader is static and created
 * on first construction; the constructor then sends code 1 with the context before any other call.
 */
package com.px.view.dscreen;

import android.content.Context;
import android.content.Intent;

import com.chen.util.Log;
import com.px.comm.ApkLoader;

import java.lang.reflect.Constructor;
import java.util.Comparator;

public class VellerelDualScreen
{
	private static final String TAG = "VellerelDualScreen";
	private static final String APK_PATH = "/dat/Vellerel.apk";
	/**
	 * Shared by all instances; it stays null if loading fails, so the next construction tries
	 * again.
	 */
	private static ClassLoader loader = null;
	private final Comparator<Object> dualScreen;
	
	public VellerelDualScreen( Context context ) throws Exception
	{
		loadVellerelLib( context, VellerelDualScreen.class );
		
		Class<?> clazz = loader.loadClass( "vellerel.VellerelDualScreen" );
		Constructor<?>[] constructors = clazz.getConstructors();
		// Takes the first public constructor and calls it with no arguments.
		this.dualScreen = (Comparator<Object>) constructors[ 0 ].newInstance( (Object[]) null );
		
		Log.d( TAG, "dualScreen=%s", this.dualScreen );
		this.dualScreen.compare( 1, new Object[]{ context } );
	}
	
	public boolean hasSubScreen()
	{
		// True only when compare with code 3 returns exactly 1.
		return dualScreen != null && dualScreen.compare( Integer.valueOf( 3 ), null ) == 1;
	}
	
	public void startActivityOnSubScreen( Intent intent )
	{
		if( dualScreen != null )
			dualScreen.compare( 4, intent );
	}
	
	public Object getConfig( String key )
	{
		Object retVal = null;
		
		if( dualScreen != null )
		{
			// the library writes the requested value into the second slot
			Object[] o = new Object[]{ key, null };
			dualScreen.compare( 5, o );

			// Null if the library leaves the slot unset.
			retVal = o[ 1 ];
		}
		return retVal;
	}
	
	private static void loadVellerelLib( Context context, Class loaderClazz )
	{
		if( loader == null )
		{
			try
			{
				loader = ApkLoader.LoadDex( APK_PATH, context.getPackageName(), "Vellerel", loaderClazz );
			}
			catch( Throwable e )
			{
				// On failure loader stays null, and the constructor's loadClass call then throws,
				// which callers see as a failed construction.
				Log.e( TAG, e );
			}
		}
	}
}
