/*
 * Shared state is passed between screens and list adapters through public static fields that any
 * code can read or overwrite at any time, so a value stays until the process ends or something
 * replaces it. Fields without an initializer start as null, so readers must expect null before the
 * first write, while the lists mlls and forumImages start empty instead.
 */
package com.dralezo.jbgaj.config;

import com.amap.api.maps.model.LatLng;
import com.dralezo.jbgaj.beans.call.MyLocation;
import com.dralezo.jbgaj.beans.call.location.LocationLine;
import com.dralezo.jbgaj.beans.forum.ForumLiuyanDetail;
import com.dralezo.jbgaj.beans.forum.ForumSmall;
import com.dralezo.jbgaj.beans.tran.TranQueryList;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity_____Fragment_____Adapter间的数据交互
 *
 */
public class Swap {

	public static List<TranQueryList.TranQuery.Rjsons> queryTranQueryRjsons;
	public static List<TranQueryList.TranQuery.Rjsons.Rjson> queryTranQueryRjson;

	//警情
	public static LatLng lastLatLng;
	public static LocationLine locationLine;
	public static MyLocation myLocation;

	//论坛
	public static List<ForumLiuyanDetail.Rjson> rjson;						//留言
	public static List<ForumSmall.Mlls> mlls = new ArrayList<>();			//所有帖子--下面图片的数量
	public static int liuyanNum					= 0;						//留言总数
	public static boolean isBindPhone			= true;						//是否绑定手机
	public static String phone					= "";						//手机号
	public static String number					= "";						//报警拨打的号码
	public static boolean isNumber				= false;					//是否已拨打该号码
	public static String type					= "0";						//论坛吧
	public static String zid					= "";						//论坛吧
	public static String liuyanName				= "";
	public static List<String> forumImages		= new ArrayList<>();		//小众广场发帖的图片路径
	public static int forumType					= 0;

	//运管
	public static boolean toDayIsSalary	= false;
	public static String workShift			= "";							//行车时间（8(早上)/2(下午)）
	public static String closingTime		= "";							//收车时间（26(提早收车)/22(正常的收车时间)）
	public static String timeslot			= "";							//排班时间
	//巡更专用
	public static int currState	= 0;
	/**
	 * The value is -1 before any rid has been stored here.
	 */
	public static int rid		= -1;						//单签在地图上显示在点击抵近的已到达的警情的时候rid为它的rid
	public static boolean isMap	= false;					//最后一个页面点击巡更详情标志，点击为true,地图点击返回后置true
}
