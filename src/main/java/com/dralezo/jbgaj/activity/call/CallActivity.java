/*
 * Shows a map that follows the device's location, lists police stations fetched from the server,
 * and lets the user phone a listed station, the nearest station or a nearby mobile platform.
 * Location fixes arrive through mAMapLocationListener, which feeds the map's blue dot via
 * mListener and stores each fix in the shared Swap.myLocation. Every alarm path refuses to
 * continue until that fix exists. Before dialing, each path writes the target number, zone id,
 * type "0" and the caller's phone into Swap fields. The device number read in onCreate decides
 * whether a dialog dials at once or first asks the user to type a number through addPhoneNumber.
 * mapView must be handed every lifecycle call the activity receives.
 */
package com.dralezo.jbgaj.activity.call;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralezo.jbgaj.BaseTitleActivity;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.adapter.call.CallPsbAdapter;
import com.dralezo.jbgaj.beans.call.CallPsb;
import com.dralezo.jbgaj.beans.call.MyLocation;
import com.dralezo.jbgaj.config.Constant;
import com.dralezo.jbgaj.config.Swap;
import com.dralezo.jbgaj.net.NetJson;
import com.dralezo.jbgaj.service.LocationService;
import com.dralezo.jbgaj.utils.L;
import com.dralezo.jbgaj.utils.RegExp;
import com.dralezo.jbgaj.utils.SharedPreUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 接警报警
 */
public class CallActivity extends BaseTitleActivity {

	private TextView tvCall;
	private TextView tvLocation;
	private TextView tvPsb;

	private ListView lvList;
	private LinearLayout llPsb;

	private MapView mapView;
	private SupportMapFragment aMapFragment;
	private AMap aMap;

	/**
	 * Created lazily in mLocationSource.activate and destroyed and nulled in deactivate, so a
	 * non-null value means location updates are running.
	 */
	private LocationManagerProxy mAMapLocManager;// 定位
	/**
	 * The map's own callback, handed over in activate; it is null after deactivate, and then fixes
	 * are only stored, not drawn.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private CallPsbAdapter adapter;
	private TextView tvFjPsb;
	private TextView tvFjPingtai;

	/**
	 * Holds the device's line number with non-digits removed. It may be null or empty, and either
	 * case makes every dialog ask the user to type a number instead of dialing directly.
	 */
	private String tel = "";
	private ImageView ivToday;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2T(R.layout.activity_call);

		mapView = (MapView) findViewById(R.id.mapView);// 地图控件
		// The MapView needs the saved bundle before initViews2T calls getMap on it, so this must
		// run before the init calls below.
		mapView.onCreate(savedInstanceState);// 加载地图

		findViewById2T();
		initViews2T();
		initEvents2T();

		// getLine1Number can fail, for instance without the phone permission. The catch leaves tel
		// as "" so the app still works, just without a known caller number.
		try {
			TelephonyManager tm = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			tel = tm.getLine1Number();
			tel = filterUnNumber(tel);
			// The filtered number is stored under "phone" in preferences and may be null when the
			// device reports no number.
			SharedPreUtils.put(context, "phone", tel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void findViewById2T() {
		tvCall = (TextView) findViewById(R.id.tv_call_call);
		tvLocation = (TextView) findViewById(R.id.tv_call_location);
		tvPsb = (TextView) findViewById(R.id.tv_call_psb);
		lvList = (ListView) findViewById(R.id.lv_call);
		llPsb = (LinearLayout) findViewById(R.id.ll_call_baojing);
		tvFjPsb = (TextView) findViewById(R.id.tv_call_fj_psb);
		tvFjPingtai = (TextView) findViewById(R.id.tv_call_fj_pingtai);
		ivToday = (ImageView) findViewById(R.id.iv_call_today);
	}

	@Override
	protected void initViews2T() {
		setTitle("在线报警");

		if (aMap == null) {
			aMap = mapView.getMap();
		}
		// Starts the station list request; its success callback fills adapter, which is created
		// below.
		getListExp();

		// The preference is compared as a string; the default -1 becomes "-1", so the icon is made
		// visible only when the stored value is 0.
		if (SharedPreUtils.get(context, "statetype", -1).toString()
				.equals("0")) {
			ivToday.setVisibility(View.VISIBLE);
		}

		adapter = new CallPsbAdapter(context);
		lvList.setAdapter(adapter);
	}

	/**
	 * 去掉+86前缀并过滤非数字字符
	 */
	public String filterUnNumber(String str) {
		// Strips a leading "+86", then deletes every non-digit. Example: "+86 138-0000-0000"
		// becomes " 138-0000-0000" and then "13800000000". A leading "-" is put back, so "-12a3"
		// gives "-123". A null input returns null and an empty one returns "".
		String number = null;
		if (str != null) {
			if (str.startsWith("+86")) {
				str = str.substring(3, str.length());
			}

			String regEx = "[^0-9]";
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(str);
			if (str.startsWith("-")) {
				number = "-" + m.replaceAll("").trim();
			} else {
				number = m.replaceAll("").trim();
			}
		}
		return number;
	}

	@Override
	protected void initEvents2T() {
		tvCall.setOnClickListener(this);
		tvLocation.setOnClickListener(this);
		tvPsb.setOnClickListener(this);
		tvFjPsb.setOnClickListener(this);
		tvFjPingtai.setOnClickListener(this);
		ivToday.setOnClickListener(this);

		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressLint("InflateParams")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final CallPsb.Rjson item = (CallPsb.Rjson) adapter
						.getItem(position);

				// The item dialog only opens once a location fix exists, matching the
				// nearest-station and platform buttons.
				if (Swap.myLocation == null) {
					showToast("请等待系统定位...");
				} else {
					AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
							context);
					View textEntryView = LayoutInflater.from(context).inflate(
							R.layout.activity_custom_dialogs_call, null);

					TextView content = (TextView) textEntryView
							.findViewById(R.id.tv_call_alert_info);

					content.setText("\n" + "电话：" + item.getPhone() + "\n"
							+ "\n" + "派出所：" + item.getName() + "\n");

					builder.setIcon(R.drawable.ic_launcher);
					builder.setTitle("派出所信息");

					builder.setView(textEntryView);

					// The positive slot carries the cancel label and only closes the dialog; the
					// alarm action sits in the negative slot.
					builder.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
					// Without a known device number the user must enter one first, and that entry
					// dialog dials the station; otherwise tel is used and the call starts at once.
					if (tel == null || "".equals(tel)) {
						builder.setNegativeButton("填写当前手机号报警",
								new DialogInterface.OnClickListener() {
									@SuppressLint("ShowToast")
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// These Swap fields are set before dialing in every path,
										// with type "0" and isBindPhone false each time.
										Swap.number = item.getPhone();
										Swap.type = "0";
										Swap.zid = item.getId() + "";
										Swap.isBindPhone = false;

										addPhoneNumber(item.getPhone());
									}
								});
					} else {
						builder.setNegativeButton("使用当前手机号报警",
								new DialogInterface.OnClickListener() {
									@SuppressLint("ShowToast")
									public void onClick(DialogInterface dialog,
											int whichButton) {
										Swap.number = item.getPhone();
										Swap.type = "0";
										Swap.zid = item.getId() + "";
										Swap.isBindPhone = false;
										Swap.phone = tel;
										// ACTION_CALL dials without a confirmation screen and
										// needs the call-phone permission.
										Intent intent = new Intent(
												Intent.ACTION_CALL, Uri
														.parse("tel:"
																+ item.getPhone()));
										startActivity(intent);
									}
								});
					}
					builder.create().show();
				}
			}
		});
	}

	private void addPhoneNumber(final String phone) {
		// Asks the user to type their own number. Only when RegExp.isMobileNO accepts the trimmed
		// text is it saved to Swap.phone, and then the station number passed in as phone is
		// dialed, not the typed one. Otherwise a toast is shown and, because AlertDialog buttons
		// dismiss the dialog, the user must start again.
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				context);
		final View textEntryView = LayoutInflater.from(context).inflate(
				R.layout.activity_custom_dialogs_custom, null);

		builder.setTitle("填写手机号码");

		builder.setView(textEntryView);

		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						EditText content = (EditText) textEntryView
								.findViewById(R.id.et_forum_small_pinglun);

						if (RegExp.isMobileNO(content.getText().toString()
								.trim())) {
							Swap.phone = content.getText().toString().trim();
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + phone));
							startActivity(intent);
						} else {
							showToast("手机号码格式不正确！");
						}
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@SuppressLint("ShowToast")
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.tv_call_call:
			// Flips between VISIBLE and INVISIBLE; any other starting state, such as GONE, becomes
			// INVISIBLE on the first click.
			if (llPsb.getVisibility() == View.INVISIBLE) {
				llPsb.setVisibility(View.VISIBLE);
			} else {
				llPsb.setVisibility(View.INVISIBLE);
			}
			break;

		case R.id.tv_call_location:
			// Turning the layer off and then on makes the map deactivate and re-activate
			// mLocationSource, which restarts location updates and recenters on the device.
			aMap.setMyLocationEnabled(false);
			aMap.setMyLocationEnabled(true);
			break;

		case R.id.tv_call_psb:
			if (lvList.getVisibility() == View.INVISIBLE) {
				lvList.setVisibility(View.VISIBLE);
			} else {
				lvList.setVisibility(View.INVISIBLE);
			}
			break;

		case R.id.tv_call_fj_psb:
			uploadBaojing();
			break;

		case R.id.tv_call_fj_pingtai:
			uploadCar();
			break;

		case R.id.iv_call_today:
			openActivity(CallListActivity.class);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// The map is configured on every resume: zoom level 16, zoom controls at position 0, and
		// mLocationSource installed before the location layer is enabled.
		super.onResume();
		mapView.onResume();
		if (aMap == null && aMapFragment != null) {
			aMap = aMapFragment.getMap();
		}
		// 设置地图缩放大小
		aMap.moveCamera(CameraUpdateFactory.zoomTo(16));

		UiSettings settings = aMap.getUiSettings();
		// 设置ZOOM显示位置
		settings.setZoomPosition(0);

		aMap.setLocationSource(mLocationSource);
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 适应当前位置
		aMap.setMyLocationEnabled(true);
		// 显示地图
		mapView.setVisibility(View.VISIBLE);

		// Marks in shared state that the map screen has been shown.
		Swap.isMap = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the location manager and listener before the map is destroyed, so no fix is
		// delivered to a destroyed map.
		mLocationSource.deactivate();
		mapView.onDestroy();
	}

	/**
	 * 地图监听点
	 */
	private LocationSource mLocationSource = new LocationSource() {
		@Override
		public void deactivate() {
			// Unregisters and destroys the manager, then nulls both fields so the next activate
			// builds a fresh manager.
			if (mAMapLocManager != null) {
				mAMapLocManager.removeUpdates(mAMapLocationListener);
				mAMapLocManager.destory();
			}
			mListener = null;
			mAMapLocManager = null;
		}

		@Override
		public void activate(LocationSource.OnLocationChangedListener listener) {
			// The manager is created only once per activation. It requests "lbs" fixes at most
			// every 60 * 1000 = 60000 ms or after 10 units of movement, and it also starts
			// LocationService when Swap.toDayIsSalary is set.
			mListener = listener;
			if (mAMapLocManager == null) {
				mAMapLocManager = LocationManagerProxy.getInstance(context);
				mAMapLocManager.requestLocationData(
						"lbs", 60 * 1000, 10,
						mAMapLocationListener);

				if (Swap.toDayIsSalary) {
					startService(new Intent(context, LocationService.class));
				}
			}
		}
	};

	/**
	 * amap高德地图定位监听
	 */
	private AMapLocationListener mAMapLocationListener = new AMapLocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			// 定位状态改变
		}

		@Override
		public void onProviderEnabled(String provider) {
			// 定位提供者启动
		}

		@Override
		public void onProviderDisabled(String provider) {
			// 定位提供者关闭
		}

		// Only the AMapLocation overload below acts on fixes; this plain Location callback does
		// nothing.
		@Override
		public void onLocationChanged(Location location) {
			// 定位回调
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public void onLocationChanged(AMapLocation location) {
			// 定位回调
			if (mListener != null && location != null) {
				mListener.onLocationChanged(location);// 显示系统小蓝点
			}
			// The text built here is only logged. The lasting effect is replacing Swap.myLocation,
			// which the alarm paths check and from which they read coordinates and address.
			if (location != null) {
				System.out.println("--" + location.getProvider());
				Double geoLat = location.getLatitude();
				Double geoLng = location.getLongitude();

				StringBuffer sb = new StringBuffer();
				sb.append("定位成功:(").append(geoLng).append(",").append(geoLat)
						.append(")").append("\n");
				sb.append("精    度    :").append(location.getAccuracy())
						.append("米").append("\n");
				sb.append("定位方式:").append(location.getProvider()).append("\n");
				sb.append("详细地址:").append(location.getAddress()).append("\n");
				sb.append("定位方位:").append(location.getBearing()).append("度")
						.append("\n");
				sb.append("定位速度:").append(location.getSpeed()).append("米/秒")
						.append("\n");
				sb.append("街道门牌号:").append(location.getStreet()).append("\n");
				sb.append("定位时间:").append(location.getTime());
				L.i("定位数据", sb.toString());

				// Each fix overwrites the previous one; the time is stored as its decimal string.
				Swap.myLocation = new MyLocation(location.getLatitude(),
						location.getLongitude(), location.getProvider(),
						location.getAddress(), location.getTime() + "");
			}
		}
	};

	private void getListExp() {
		// Sends only vuid, read from preferences with Constant.VUID as the default. On success, if
		// flag is true, the "rjson" array is converted by Gson into CallPsb.Rjson items for the
		// list. A false flag leaves the list unchanged, and parse errors are only printed.
		Map<String, String> map = new HashMap<String, String>();
		map.put("vuid", SharedPreUtils.get(context, "vuid", Constant.VUID).toString());

		// The progress dialog opened here is closed by stopDialog in both the success and failure
		// callbacks.
		showDialog();
		new NetJson(context, "http://server.example/admin/zoningAappjson.do?", map,
				new NetJson.SuccessCallback() {

					@Override
					public void onSuccess(JSONObject response) {
						stopDialog();

						Gson gson = new Gson();
						try {
							boolean flag = response.getBoolean("flag");
							if (flag) {
								JSONArray arr = response.getJSONArray("rjson");
								List<CallPsb.Rjson> list = gson
										.fromJson(
												arr.toString(),
												new TypeToken<List<CallPsb.Rjson>>() {
												}.getType());
								adapter.setList(list);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new NetJson.FailCallback() {

					@Override
					public void onFail(String error) {
						stopDialog();
						showToast(error);
					}
				});
	}

	/**
	 * Sends longitude as "jd", latitude as "wd" and the address as "sta", then reads phone, an
	 * integer zid and an address from the "near" object. It offers the same cancel and alarm
	 * choices as a list item, so a missing key throws, is caught and shows no dialog.
	 */
	@SuppressLint("InflateParams")
	private void uploadBaojing() {
		if (Swap.myLocation == null) {
			showToast("请等待系统定位...");
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("vuid", SharedPreUtils.get(context, "vuid", Constant.VUID).toString());
			map.put("jd", Swap.myLocation.getLongitude() + "");
			map.put("wd", Swap.myLocation.getLatitude() + "");
			map.put("sta", Swap.myLocation.getAddress());

			showDialog();
			new NetJson(context, "http://server.example/admin/zoningAshowNear.do?", map,
					new NetJson.SuccessCallback() {

						@Override
						public void onSuccess(JSONObject response) {
							stopDialog();
							try {
								boolean flag = response.getBoolean("flag");
								if (flag) {
									JSONObject obj = response
											.getJSONObject("near");
									final String phone = obj.getString("phone");
									// zid is kept as a string because Swap.zid is assigned a
									// string in every path.
									final String zid = obj.getInt("zid") + "";
									String address = obj.getString("address");

									AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
											context);
									View textEntryView = LayoutInflater.from(
											context).inflate(
											R.layout.activity_custom_dialogs_call,
											null);

									TextView content = (TextView) textEntryView
											.findViewById(R.id.tv_call_alert_info);

									content.setText("\n" + "电话：" + phone + "\n"
											+ "\n" + "地址：" + address + "\n");

									builder.setIcon(R.drawable.ic_launcher);
									builder.setTitle("派出所信息");

									builder.setView(textEntryView);

									builder.setPositiveButton("取消",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
												}
											});
									if (tel == null || "".equals(tel)) {
										builder.setNegativeButton(
												"填写当前手机号报警",
												new DialogInterface.OnClickListener() {
													@SuppressLint("ShowToast")
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														Swap.number = phone;
														Swap.type = "0";
														Swap.zid = zid;
														Swap.isBindPhone = false;

														addPhoneNumber(phone);
													}
												});
									} else {
										builder.setNegativeButton(
												"使用当前手机号报警",
												new DialogInterface.OnClickListener() {
													@SuppressLint("ShowToast")
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														Swap.number = phone;
														Swap.type = "0";
														Swap.zid = zid;
														Swap.isBindPhone = false;
														Swap.phone = tel;
														Intent intent = new Intent(
																Intent.ACTION_CALL,
																Uri.parse("tel:"
																		+ phone));
														startActivity(intent);
													}
												});
									}
									builder.create().show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new NetJson.FailCallback() {

						@Override
						public void onFail(String error) {
							stopDialog();
							showToast(error);
						}
					});
		}
	}

	/**
	 * Sends only vuid and the address, then reads phone and zid from the top level of the response
	 * without checking any flag. A missing key throws a JSONException that is caught and printed,
	 * so no dialog appears.
	 */
	@SuppressLint("InflateParams")
	private void uploadCar() {
		if (Swap.myLocation == null) {
			showToast("请等待系统定位...");
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("vuid", SharedPreUtils.get(context, "vuid", Constant.VUID).toString());
			map.put("sta", Swap.myLocation.getAddress());

			showDialog();
			new NetJson(context, "http://server.example/home/carAnearbyCar.do?", map,
					new NetJson.SuccessCallback() {

						@Override
						public void onSuccess(JSONObject response) {
							stopDialog();
							try {
								final String phone = response
										.getString("phone");
								final String zid = response.getInt("zid") + "";

								AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
										context);
								View textEntryView = LayoutInflater.from(
										context).inflate(
										R.layout.activity_custom_dialogs_call,
										null);

								TextView content = (TextView) textEntryView
										.findViewById(R.id.tv_call_alert_info);

								// Unlike the station dialogs, this one shows only the phone
								// number.
								content.setText("\n" + "电话：" + phone + "\n");

								builder.setIcon(R.drawable.ic_launcher);
								builder.setTitle("流动平台信息");

								builder.setView(textEntryView);

								builder.setPositiveButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
											}
										});
								if (tel == null || "".equals(tel)) {
									builder.setNegativeButton("填写当前手机号报警",
											new DialogInterface.OnClickListener() {
												@SuppressLint("ShowToast")
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													Swap.number = phone;
													Swap.type = "0";
													Swap.zid = zid;
													Swap.isBindPhone = false;

													addPhoneNumber(phone);
												}
											});
								} else {
									builder.setNegativeButton("使用当前手机号报警",
											new DialogInterface.OnClickListener() {
												@SuppressLint("ShowToast")
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													Swap.number = phone;
													Swap.type = "0";
													Swap.zid = zid;
													Swap.isBindPhone = false;
													Swap.phone = tel;
													Intent intent = new Intent(
															Intent.ACTION_CALL,
															Uri.parse("tel:"
																	+ phone));
													startActivity(intent);
												}
											});
								}
								builder.create().show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new NetJson.FailCallback() {

						@Override
						public void onFail(String error) {
							stopDialog();
							showToast(error);
						}
					});
		}
	}
}
