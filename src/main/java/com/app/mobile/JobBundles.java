/*
 * Writes boolean flags into a job's PersistableBundle: the sensitive extra, always true, and a
 * periodic marker.
 */
package com.app.mobile;

import android.os.PersistableBundle;

public abstract class JobBundles
{
	public static void setSensitiveFlag(PersistableBundle bundle)
	{
		bundle.putBoolean("android.content.extra.IS_SENSITIVE", true);
	}
	public static void setPeriodicFlag(PersistableBundle bundle, boolean isPeriodic){
		bundle.putBoolean("EXTRA_IS_PERIODIC", isPeriodic);
	}

}
