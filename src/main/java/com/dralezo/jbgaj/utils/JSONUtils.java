/*
 * Turns server JSON into lists of check-point and patrol-point beans. Each parser reads one fixed
 * array key, copies each element's fields into a new bean, and collects the beans in a new list.
 * Any missing key, wrong type or null input throws inside the try block, where the exception is
 * printed and the method returns null. Callers therefore cannot tell a failed parse from an empty
 * result by the value alone.
 */
package com.dralezo.jbgaj.utils;

import com.dralezo.jbgaj.beans.police.CheckPoint;
import com.dralezo.jbgaj.beans.xunluo.XunluoPoints;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
	
	
	/**
	 * 从jsonobj转为签到点list
	 * @param jsonObj jsonObj
	 * @return 签到点list，数组为空时返回null
	 */
	public static List<CheckPoint> getCheckPoints(JSONObject jsonObj){
		try {
			List<CheckPoint> list = new ArrayList<CheckPoint>();
			JSONArray jsonAry = jsonObj.getJSONArray("listmap");
			// An empty "listmap" array returns null instead of an empty list, so null means both
			// "no points" and "parse failed".
			if (jsonAry.length() == 0) {
				list = null;
			}else {
				for (int i = 0; i < jsonAry.length(); i++) {
					JSONObject obj = jsonAry.getJSONObject(i);
					CheckPoint cp = new CheckPoint();
					// The id is a random UUID made on the device, so parsing the same JSON twice
					// gives different ids.
					cp.setId(UUID.randomUUID().toString());
					cp.setEndTime(obj.getString("endTime"));
					cp.setStartTime(obj.getString("startTime"));
					cp.setLng(obj.getDouble("lng"));
					cp.setLat(obj.getDouble("lat"));
					cp.setPointName(obj.getString("pointname"));
					cp.setRangelong(obj.getInt("rangelong"));
					cp.setzId(obj.getInt("zid"));
					list.add(cp);
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	
	/**
	 * 从json获得巡逻点
	 * @param jsonObj jsonObj
	 * @return 巡逻点list
	 */
	public static List<XunluoPoints> getXunluoPoints(JSONObject jsonObj){
		try {
			List<XunluoPoints> list = new ArrayList<XunluoPoints>();
			JSONArray jsonAry = JSONUtils.getJSONAry(jsonObj, "json");
			for (int i = 0; i < jsonAry.length(); i++) {
				JSONObject obj = jsonAry.getJSONObject(i);
				XunluoPoints p = new XunluoPoints();
				p.setId(obj.getString("id"));
				p.setPointId(obj.getString("pointId"));
				p.setRangLong(obj.getString("rangelong"));
				//从coordinate获得经纬度
				JSONObject jsonObject = new JSONObject(obj.getString("coordinate"));
				p.setLat(jsonObject.getString("lat"));
				p.setLng(jsonObject.getString("lng"));
				p.setPointName(obj.getString("pointname"));
				p.setAttendance(obj.getString("attendance"));
				list.add(p);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	public static List<XunluoPoints> getXunluoPointsPolice(JSONObject jsonObj){
		try {
			List<XunluoPoints> list = new ArrayList<XunluoPoints>();
			JSONArray jsonAry = JSONUtils.getJSONAry(jsonObj, "json");
			for (int i = 0; i < jsonAry.length(); i++) {
				JSONObject obj = jsonAry.getJSONObject(i);
				XunluoPoints p = new XunluoPoints();
				p.setId(obj.getString("id"));
				// This layout is flat: the element's id fills both id and pointId, the keys use
				// camel case, and attendance is always set to "1".
				p.setPointId(obj.getString("id"));
				p.setRangLong(obj.getString("rangLong"));
				p.setLat(obj.getString("lat"));
				p.setLng(obj.getString("lng"));
				p.setPointName(obj.getString("pointName"));
				p.setAttendance("1");
				list.add(p);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	
	
	/**
	 * Throws JSONException if the key is absent or not an array; both callers catch it and return
	 * null.
	 */
	public static JSONArray getJSONAry(JSONObject jsonObj,String key) throws JSONException{
		return jsonObj.getJSONArray(key);
	}
}
