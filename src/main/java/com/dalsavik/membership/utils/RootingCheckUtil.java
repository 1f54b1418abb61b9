/*
 * Provides two independent root checks, and neither needs the other to run first. checkRoot looks
 * in each PATH directory for a file named su. checkRunningProcesses scans running services for
 * process names containing supersu or superuser.
 */
package com.dalsavik.membership.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.io.File;
import java.util.List;

public class RootingCheckUtil {
	public static boolean checkRoot() {
		//Get the path variable
		String path = System.getenv("PATH");
		//Split the PATH into its folders
		String[] pathDirs = path.split(":");
		int len = pathDirs.length;
		// Returns on the first hit. For PATH "/sbin:/system/bin" it checks /sbin/su and then
		// /system/bin/su.
		for (int i = 0; i < len; i++) {
			String pathDir = pathDirs[i];
			File suFile = new File(pathDir, "su");
			if (suFile.exists()) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean checkRunningProcesses(Context context){
	    boolean returnValue = false;
	 
	    //Get currently running services
	    List<ActivityManager.RunningServiceInfo> list;
	    ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	    // Asks for at most 300 running services; any beyond that are not examined.
	    list = manager.getRunningServices(300);
	 
	    if(list != null){
	        String tempName;
	        for(int i =0;i<list.size();++i){
	            tempName = list.get(i).process;
	            // The loop keeps going after a match, but the result is still only true or false.
	            if(tempName.contains("supersu") ||tempName.contains("superuser") ){
	                returnValue = true;
	            }
	        }
	    }
	 
	    return returnValue;
	}
}
