/*
 * Sends one form-encoded POST with Volley and passes the raw response body, unparsed, to the
 * success callback. The constructor does everything. It checks connectivity first and fails
 * immediately if offline. Otherwise it creates a dedicated queue, adds a StringRequest built from
 * the caller's map, and stops the queue in whichever listener fires. Unlike NetJson, failures
 * forward Volley's own error text.
 */
package com.dralezo.jbgaj.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dralezo.jbgaj.utils.L;
import com.dralezo.jbgaj.utils.NetWorkUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class NetString {
	private RequestQueue mQueue;
	private Context context;
	
	public interface SuccessCallback{
		void onSuccess(String data);
	}
	
	public interface FailCallback{
		void onFail(String message);
	}
	
	public NetString(final Context context,
			final String url,
			final Map<String, String> map,
			final SuccessCallback successCallback,
			final FailCallback failCallback) {

		this.context = context; 
		if (!NetWorkUtil.isNetworkAvailable(context)) {
			// Called synchronously from the constructor, with no queue created.
			failCallback.onFail("网络连接不可用,请检查网络设置！");
		} else {
			mQueue = Volley.newRequestQueue(context);

			StringRequest stringRequest = new StringRequest(Method.POST,
					url, 
					new Response.Listener<String>() {
						
						@Override
						public void onResponse(String response) {
							mQueue.stop(); // one request per queue: its threads end with it
							L.i("请求的结果", response);
							successCallback.onSuccess(response);
						}
					}, 
					new Response.ErrorListener() {
						
						@Override
						public void onErrorResponse(VolleyError error) {
							mQueue.stop();
							// toString gives the error's class name followed by its message, if
							// there is one.
							failCallback.onFail(error.toString());
						}
					}){
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// The concatenated string only feeds the log; the map itself is what Volley
					// encodes into the body.
					if (map != null) {
						Iterator<Entry<String, String>> iterator = map.entrySet().iterator();
						StringBuilder sb = new StringBuilder();
						while (iterator.hasNext()) {
							Entry<String, String> data = iterator.next();
							sb.append(data.getKey() + "=" + data.getValue() + "&");
						}
						L.i("请求的链接", url+sb.toString());
						return map;
					} else {
						L.i("请求的链接", url);
						// An empty map lets the request go out with no parameters.
						return new HashMap<String, String>();
					}
				}
			};
			mQueue.add(stringRequest);
		}
	}
	
	private void cancelAll() {
		mQueue.cancelAll(context); 
	}
}
