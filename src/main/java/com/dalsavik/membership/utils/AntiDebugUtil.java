/*
 * Two checks for a debugger: one asks the runtime whether a debugger is attached, and the other
 * times a busy loop in thread CPU time and treats 10 ms or more as debugging.
 */
package com.dalsavik.membership.utils;

import android.os.Debug;
import android.util.Log;

public class AntiDebugUtil 
{
    // Debugger is attached.
    public static int detect_isDebuggerPresent()
    {
        if (Debug.isDebuggerConnected())
        {
            return 1;
        }
        return 0;
    }
    	
	public static boolean detect_threadCpuTimeNanos()
	{
        boolean isDebug = false;
        
        long start       = Debug.threadCpuTimeNanos();
        // The empty loop exists only to use up measurable CPU time between the two readings.
        for(int i=0; i<1000000; ++i);    // 무의미한 루프문 반복
        long stop        = Debug.threadCpuTimeNanos();
        long nanos         = (stop - start);
        
        Log.d("test","nanos : "+nanos);
        
        if(nanos >= 10000000)  // CPU 수행시간이 10ms 이상일 때
        {
            isDebug = true;
        }
        return isDebug;
    }
}
