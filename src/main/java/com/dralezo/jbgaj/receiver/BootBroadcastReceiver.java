/*
 * Starts four background services, one after another, when the device finishes booting:
 * CallSalaryListService, ForumLiuyanService, UploadMapService and TimeService. Any other broadcast
 * action is ignored. Each service gets its own explicit intent, and the start requests are sent in
 * the order written.
 */
package com.dralezo.jbgaj.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dralezo.jbgaj.service.CallSalaryListService;
import com.dralezo.jbgaj.service.ForumLiuyanService;
import com.dralezo.jbgaj.service.TimeService;
import com.dralezo.jbgaj.service.UploadMapService;

public class BootBroadcastReceiver extends BroadcastReceiver {

	@SuppressLint("ShowToast")
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Only the boot-completed action triggers the starts, so a broadcast with any other action
		// does nothing.
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
		
			Intent callSalaryListService = new Intent(context,
					CallSalaryListService.class);
			// All four intents get the same flag before startService. The Context passed to a
			// receiver is not an activity.
			callSalaryListService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(callSalaryListService);
			
			Intent forumLiuyanService = new Intent(context,
					ForumLiuyanService.class);
			forumLiuyanService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(forumLiuyanService);
			
			Intent uploadMapService = new Intent(context,
					UploadMapService.class);
			uploadMapService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(uploadMapService);
			
			Intent timeIntent = new Intent(context, TimeService.class);
			timeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(timeIntent); 
		}
	}

}
