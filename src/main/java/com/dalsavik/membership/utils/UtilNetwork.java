/*
 * Provides static connectivity helpers. They report whether Wi-Fi or mobile data is connected and
 * whether the GPS provider is enabled, and they turn a Volley error into a short toast. None of
 * the methods keep state, so they can be called in any order.
 */
package com.dalsavik.membership.utils;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class UtilNetwork 
{
	public UtilNetwork() {}

	public static boolean IsWifiAvailable(Context context)
	{
		ConnectivityManager manager;
		NetworkInfo 		myWifi;

		manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (manager == null)
			return false;

		try
		{
			// If the lookup throws, for example because the device returns a null NetworkInfo for
			// this type, the catch falls through and the method returns false.
			myWifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if (myWifi.isAvailable() && myWifi.isConnected())
				return true;
		}
		catch (Exception e)
		{
		}

		return false;
	}

	public static boolean IsMobileAvailable(Context context)
	{
		ConnectivityManager manager;
		NetworkInfo     	mobileWifi;

		manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (manager == null)
			return false;

		try
		{
			mobileWifi = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			// The network must be both available and connected; an available network that is not
			// connected gives false.
			if (mobileWifi.isAvailable() && mobileWifi.isConnected())
				return true;
		}
		catch (Exception e)
		{
		}
		return false;
	}

	public static void volleyNetworkCheck(Context context, VolleyError error){

		String message = null;
		// The first matching branch sets the message. Any error type not listed falls through to
		// its own toString text.
		if (error instanceof NetworkError) {
			message = "Cannot connect to Internet...Please check your connection!";
		} else if (error instanceof ServerError) {
			message = "The server could not be found. Please try again after some time!!";
		} else if (error instanceof AuthFailureError) {
			message = "Cannot connect to Internet...Please check your connection!";
		} else if (error instanceof ParseError) {
			message = "Parsing error! Please try again after some time!!";
		} else if (error instanceof NoConnectionError) {
			message = "Cannot connect to Internet...Please check your connection!";
		} else if (error instanceof TimeoutError) {
			message = "Connection TimeOut! Please check your internet connection.";
		}else
			message = error.toString();

		try{
			// Failure to show the toast, such as a call from a thread without a Looper, is
			// swallowed.
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}catch(Exception ex){}

	}

	public static boolean IsGpsAvailable(Context context)
	{
		LocationManager mManager;

		mManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		// Reports only whether the GPS provider is switched on in settings, not whether a location
		// fix exists.
		return mManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static int networkCheck(Context context){

		return 1;
	}
}
