/*
 * Sends one form-encoded POST with Volley and hands the reply, parsed as JSON, to caller
 * callbacks. All the work happens in the constructor. It first checks connectivity and, if
 * offline, reports failure without sending anything. Otherwise it builds a fresh queue, adds a
 * StringRequest whose parameters come from the caller's map, and stops that queue as soon as a
 * response or an error arrives. By default, Volley delivers both callbacks on the main thread.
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

import org.json.JSONException;
import org.json.JSONObject;

public class NetJson {
	private RequestQueue mQueue;
	private Context context;
	public interface SuccessCallback{
		void onSuccess(JSONObject data);
	}
	
	public interface FailCallback{
		void onFail(String message);
	}
	
	public NetJson(final Context context,
			final String url,
			final Map<String, String> map,
			final SuccessCallback successCallback,
			final FailCallback failCallback) {

		this.context = context; 
		if (!NetWorkUtil.isNetworkAvailable(context)) {
			// The callback runs synchronously, before the constructor returns, and mQueue stays
			// null in this branch.
			failCallback.onFail("网络连接不可用,请检查网络设置！");
		} else {
			mQueue = Volley.newRequestQueue(context);
			StringRequest stringRequest = new StringRequest(Method.POST,
					url, 
					new Response.Listener<String>() {
						
						@Override
						public void onResponse(String response) {
							mQueue.stop(); // one request per queue: its threads end with it
							System.out.println("请求结果==>>" + response);
							// If the body is not valid JSON, the stack trace is printed and
							// onSuccess receives null, so callers must handle a null object.
							JSONObject jsonObject = null;
							try {
								jsonObject = new JSONObject(response);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							successCallback.onSuccess(jsonObject);
						
						}
					}, 
					new Response.ErrorListener() {
						
						@Override
						public void onErrorResponse(VolleyError error) {
							mQueue.stop();
							// Every Volley error, whether a timeout, an HTTP error status or a
							// lost connection, produces this same fixed message, and the error
							// detail is dropped.
							failCallback.onFail("请求延迟,请稍后再试！");
						
						}
					}){
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// The key=value& string is built only for logging, since Volley encodes the
					// returned map itself. For example, {a=1, b=2} logs url followed by
					// "a=1&b=2&", in the map's iteration order.
					if (map != null) {
						Iterator<Entry<String, String>> iterator = map.entrySet().iterator();
						StringBuilder sb = new StringBuilder();
						while (iterator.hasNext()) {
							Entry<String, String> data = iterator.next();
							sb.append(data.getKey() + "=" + data.getValue() + "&");
						}
						L.i("请求的链接", url+sb.toString());
						System.out.println("请求连接==>>"+url + sb.toString());
						return map;
					} else {
						L.i("请求的链接", url);
						// A null map sends a POST with an empty body.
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
