/*
 * Accepts any broadcast it is registered for and does nothing with it, because onReceive is empty.
 */
package com.dralezo.jbgaj.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ForumLiuyanReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
