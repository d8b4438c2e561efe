/*
 * Follows phone call state across broadcasts and raises an alarm after an outgoing call to the
 * number held in Swap.number. The outgoing-call broadcast records whether that number was dialled.
 * The next idle state that follows an outgoing call then queries the call log for the latest
 * outgoing call to that number. If that call lasted at least 10 seconds, addAlarm posts the user,
 * zone, location and type fields and shows the server's answer as a toast.
 */
package com.dralezo.jbgaj.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.dralezo.jbgaj.config.Constant;
import com.dralezo.jbgaj.config.Swap;
import com.dralezo.jbgaj.net.NetJson;
import com.dralezo.jbgaj.utils.SharedPreUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电话状态监听
 */
public class PhoneBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = "message";
	/**
	 * Static so the incoming or outgoing mark carries from one broadcast to the next, even if each
	 * broadcast gets a new receiver instance.
	 */
	private static boolean mIncomingFlag = false; // 来电标记
	private static String mIncomingNumber = null;
	/**
	 * Set on every onReceive. checkCallLog, addAlarm and the network callbacks all use it later.
	 */
	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {

			mIncomingFlag = false;
			String phoneNumber = intent
					.getStringExtra("android.intent.extra.PHONE_NUMBER");

			Log.i(TAG, "--开始拨打电话:" + phoneNumber);
			// Swap.isNumber becomes true only on an exact string match with the target number. It
			// stays set until the next idle state after an outgoing call.
			if (phoneNumber.equals(Swap.number)) {
				Swap.isNumber = true;
			}

		} else {

			TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			// The state comes from TelephonyManager, not from the intent, so the switch reflects
			// the phone's state when the broadcast is handled.
			switch (tManager.getCallState()) {
			// 第一个状态*******************************************************

			case TelephonyManager.CALL_STATE_RINGING:

				mIncomingFlag = true;
				mIncomingNumber = intent.getStringExtra("incoming_number");
				Log.i(TAG, "--还未接通 :" + mIncomingNumber);

				break;

			// 第二个状态
			case TelephonyManager.CALL_STATE_OFFHOOK:

				// A false flag means the call was dialled here rather than received.
				if (!mIncomingFlag) {

					Log.i(TAG, "--电话接通中 :" + mIncomingNumber);

				}
				break;

			// 第三个状态
			case TelephonyManager.CALL_STATE_IDLE:

				if (mIncomingFlag) { // 如果是来电为真，就证明不是拨打的结束通话
					Log.i(TAG, "--结束了通话222");
				} else {
					Log.i(TAG, "--结束了通话！");
					
					System.out.println("--2Swap.isNumber" + Swap.isNumber);
						// 标记为拨打该号码时，从通话记录中查询最近一次拨出
						if (Swap.isNumber) {
							// The mark is cleared before the query so a later idle broadcast does
							// not check the call log a second time for the same call.
							Swap.isNumber = false;
							try {
	                            checkCallLog("type=2 and number="+Swap.number,null);
							} catch (Exception e) {
								e.printStackTrace();
							}
					}

				}

				break;

			default:
				break;

			}
		}

	}
	/**
	 * Queries the call log with the given selection, defaulting to newest first, and reads
	 * duration and number from the first row only. For example, with the selection "type=2 and
	 * number=X" and a null order, that row is the most recent outgoing call to X. If there are no
	 * rows, duration stays 0, so addAlarm would not post.
	 */
	protected void checkCallLog(String selection, String order){

        int duration=0;
        String number="";
        
        if(order == null)
        {
        	order="date DESC";
        }
        Cursor cur = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, selection, null, order);
        if (cur.moveToFirst())  
        {  
        	Long.parseLong(cur.getString(cur.getColumnIndex(CallLog.Calls.DATE)));

                duration     = Integer.parseInt(cur.getString(cur.getColumnIndex(CallLog.Calls.DURATION)));  //通话时长 秒为单位
        		number  = cur.getString(cur.getColumnIndex(CallLog.Calls.NUMBER));   //号码   
        }  
        cur.close();

        // The number from the log is checked again against Swap.number before alarming.
        if(number.equals(Swap.number)){
        	addAlarm(duration);
        }

	}
	
	
	/**
	 * Builds the alarm form from stored preferences and Swap fields and posts it. A duration of 9
	 * only prints, while 10 or more posts. The m field is a when the stored islogin flag is true
	 * and b otherwise.
	 */
	private void addAlarm(int duration) {
		//duration 时间必须不少于10秒才能报警
		if(duration >= 10){
			
			Map<String, String> map = new HashMap<String, String>();
			
			map.put("vuid", SharedPreUtils.get(context, "vuid", Constant.VUID).toString());
			map.put("zid", Swap.zid);
			map.put("sta", Swap.myLocation.getAddress());
			map.put("info", SharedPreUtils.get(context, "id", 0).toString());
			map.put("lng", String.valueOf(Swap.myLocation.getLongitude()));
			map.put("lat", String.valueOf(Swap.myLocation.getLatitude()));
			map.put("type", Swap.type);
			map.put("p", Swap.phone);
			
			if((Boolean)SharedPreUtils.get(context, "islogin", false)){
				map.put("m", "a");
			}else{
				map.put("m", "b");
			}
			
			new NetJson(context, "http://api.example/admin/alarmAaddAlarm.do?", map,
					new NetJson.SuccessCallback() {
						
						@Override
						public void onSuccess(JSONObject response) {
							
							try {
								// A toast appears only when flag is true. A response without flag
								// is caught and printed.
								boolean flag = response.getBoolean("flag");
								if(flag){
									Toast.makeText(context, "报警成功，已加入报名列表。",
											Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new NetJson.FailCallback() {
						
						@Override
						public void onFail(String msg) {
							
							Toast.makeText(context, msg,
									Toast.LENGTH_SHORT).show();
						}
					});
			
		}else{
			System.out.println("--duration--"+duration);
		}
	}

}
