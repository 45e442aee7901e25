/*
 * Static wrappers that each make one newer-platform call: building notifications and channels,
 * setting job constraints, enabling StrictMode unbuffered-I/O detection, and registering broadcast
 * receivers as not exported. Keeping these calls together lets callers choose them by API level;
 * for example, BluetoothScanner calls registerHiddenReceiver only on API 33 and newer.
 */
package com.app.mobile;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.content.Context;
import android.content.IntentFilter;
import android.os.StrictMode;

public abstract class AndroidCompat
{
	public static Notification.Builder createNotificationBuilder(Context context, String channelId) {
		return new Notification.Builder(context, channelId);
	}
	/**
	 * The call channel is created at low importance, while createChannel uses high importance. Its
	 * id is the same literal that setCallChannelId writes, so the two must change together.
	 */
	public static NotificationChannel createCallChannel() {
		return new NotificationChannel("1c_mobile_call_channel", "ECS Calls Service Channel", NotificationManager.IMPORTANCE_LOW);
	}
	public static NotificationChannel createChannel(String channelId, String channelName){
		return new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
	}
	public static void setCallChannelId(Notification.Builder builder){
		builder.setChannelId("1c_mobile_call_channel");
	}
	public static void disableVibration(NotificationChannel channel) {
		channel.enableVibration(false);
	}
	public static void setBatteryNotLowRequired(JobInfo.Builder builder, boolean required) {
		builder.setRequiresBatteryNotLow(required);
	}
	public static void enableUnbufferedIoDetection(StrictMode.ThreadPolicy.Builder builder) {
		builder.detectUnbufferedIo();
	}
	public static void setStorageNotLowRequired(JobInfo.Builder builder, boolean required) {
		builder.setRequiresStorageNotLow(required);
	}
	/**
	 * The three register methods differ only in the receiver type they accept. Each passes
	 * RECEIVER_NOT_EXPORTED, so other apps cannot send broadcasts to the receiver.
	 */
	public static void registerHiddenReceiver(Activity activity, ScanReceiver receiver, IntentFilter filter) {
		activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}
	public static void registerHiddenBluetoothReceiver(Activity activity, AudioRouteReceiver receiver, IntentFilter filter) {
		activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}
	public static void registerHiddenHeadsetReceiver(Activity activity, AudioRouteReceiver receiver, IntentFilter filter) {
		activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}
}
