/*
 * Central table of fixed strings used across the app: preference key names, server endpoint
 * addresses and the names of fields read from server replies. Endpoint constants are formed by
 * appending a path to the private COMMON_URL base, and most of them end in a question mark so
 * callers only append their query parameters. Every member is static final, so nothing here holds
 * state or depends on call order.
 */
package com.dralezo.jbgaj.config;

/**
 * 常量类
 */
public class Constant {

	//================================================常量
	//SharedPreference
	public static final String SP_IS_LOGIN	= "islogin";			//是否登录
	/**
	 * The SP_ values are the names under which data is saved in SharedPreferences. Changing one
	 * string leaves earlier saved values under the old name, where reads with the new key will not
	 * find them.
	 */
	public static final String SP_ACCOUNT	= "account";			//账号
	public static final String SP_PWASS		= "pwass";				//密码
	public static final String SP_ISPASSWORD= "ispassword";			//是否第一次登录
	public static final String SP_ID		= "id";					//账号ID
	public static final String SP_NAME		= "name";				//账号名称
	public static final String SP_PNUMBER	= "pnumber";			//手机号

	/**
	 * No comment describes these keys, but their strings must stay stable for the same
	 * stored-value reason as the keys above.
	 */
	public static final String SP_CS		= "cs";
	public static final String SP_STA		= "sta";
	public static final String SP_SEND		= "send";
	public static final String SP_ZID		= "zid";
	public static final String SP_OPENID	= "openid";
	public static final String SP_PSID		= "psId";				//分配区域id
	public static final String SP_XQ		= "xq";					//分配区域名称

	//巡更专用
	public static final int VUID			= 4;					//标识用户为哪种人(1(民警)、2(单签)、3(抵近)、4(总控)、5(车管所))
	public static final String SP_PHONE		= "phone";				//账号
	public static final String SP_VUID		= "vuid";				//标识用户为哪种人(1(民警)、2(单签)、3(抵近)、4(总控)、5(车管所)、6(巡更))
	public static final String SP_STATETYPE	= "statetype";			//只有当状态==0的时候才能签到，=1和=-1都代表了已经签到，需要签退

	public static final String SP_XJID		= "xjid";				//后台的消警id(用于单签拒绝出警的接口)
	public static final String SP_ZCID		= "zcid";				//用户注册成功后得到的id
	public static final String SP_ZONINGID	= "zoningid";
	/**
	 * The code table in this comment (0 to 3) differs from the one given for VUID and SP_VUID (1
	 * to 6), so a stored ztype value cannot be compared directly with VUID.
	 */
	public static final String SP_ZTYPE		= "ztype";				//用户类型(0为单签，1为抵近，2为总控，3为车管所)

	//URL
	private static final String COMMON_URL	 					= "http://api.example";
	/**
	 * In these query-string endpoints the trailing question mark is part of the constant, so a
	 * caller appends name=value pairs joined by ampersands. For example, URL_LOGIN followed by
	 * a=1&b=2 gives one complete request address.
	 */
	public static final String URL_LOGIN 						= COMMON_URL + "/admin/zoninginfoAloginApp.do?";									//登录
	public static final String URL_USER_GET_CODE 				= COMMON_URL + "/admin/zoninginfoAsendMs.do?";										//单签登录获取验证码
	public static final String URL_USER_NEW_PWD 				= COMMON_URL + "/admin/zoninginfoAupdatemi.do?";									//修改密码
	public static final String URL_USER_UPDATE_AREA				= COMMON_URL + "/admin/zoningAupdateShe.do?";										//修改警区ID
	public static final String URL_USER_REGISTER				= COMMON_URL + "/home/zoninginfoAregisterApp.do?";									//进行手机注册
	public static final String URL_REGISTER_AREA 				= COMMON_URL + "/home/zoningAshowzoingJson.do?";									//获取区域数据
	public static final String URL_POLICE_SINGIN 				= COMMON_URL + "/home/zoningattlistAqiandao.do?";									//签到
	public static final String URL_POLICE_SINGIN_OVER			= COMMON_URL + "/home/zoningattlistAgetStart.do?";									//签退


	public static final String URL_CALL_ADD_ALARM 				= COMMON_URL + "/admin/alarmAaddAlarm.do?";											//添加警情
	public static final String URL_CALL_LIST 					= COMMON_URL + "/admin/alarmAtoday.do?";											//获取今天的所有警情信息
	public static final String URL_CALL_PINGTAI 				= COMMON_URL + "/home/carAnearbyCar.do?";											//警车平台---获取附近的警车
	public static final String URL_CALL_PSB 					= COMMON_URL + "/admin/zoningAappjson.do?";											//根据zoningid获取此区警车分布图
	public static final String URL_CALL_BAOJING 				= COMMON_URL + "/admin/zoningAshowNear.do?";										//根据zoningid已审核通过的警情信息
	public static final String URL_GET_NEAR_POINTS 				= COMMON_URL + "/admin/zoningattlistAshowAllLngLat.do?";							//根据单签的zoningid获取他们所在区域内所有抵近的坐标
	public static final String URL_GET_NORMAL_NEAR_POINTS 		= COMMON_URL + "/admin/zoningattlistAshowPointPolice.do?";							//根据抵近zoningid获取在同一区域内的其他同事的坐标
	/**
	 * This entry and URL_ABOUT_KOBAN_PSB end without a question mark, so the caller must add its
	 * own separator before any parameters.
	 */
	public static final String URL_ABOUT_KOBAN_IMAGE 			= COMMON_URL + "/home/newsPart/zoing.jsp";											//点击皇冠区域后跳转的警区图地址
	public static final String URL_ABOUT_KOBAN_PSB 				= COMMON_URL + "/admin/zoningAshowzoing.do";										//点击警区技术跳转到第三个fragment，进行显示所有警区坐标的接口


	public static final String URL_QUERY_LIST 					= COMMON_URL + "/home/frcAshowAll.do?";												//车辆人员
	public static final String URL_TRAN_ZHIAN_0 				= COMMON_URL + "/home/business/hostela.jsp?";										//酒店申请
	public static final String URL_TRAN_HUZHENG 				= COMMON_URL + "/admin/typeAshowAll.do?";
	public static final String URL_TRAN_ZHIAN_1 				= COMMON_URL + "/home/business/limiteda.jsp?";										//旅店申请
	public static final String URL_TRAN_ZHIAN_2 				= COMMON_URL + "/home/business/frc.jsp?";											//车辆人员申请
	/**
	 * The three list pages here end in a bare path with no question mark, unlike the application
	 * pages above them.
	 */
	public static final String URL_ZHIAN_HOSTELA				= COMMON_URL + "/home/business/updatea.jsp";										//酒店列表
	public static final String URL_ZHIAN_LIMITEDA				= COMMON_URL + "/home/business/updatec.jsp";										//旅馆列表
	public static final String URL_ZHIAN_FRC					= COMMON_URL + "/home/business/updateb.jsp";										//车辆人员




	public static final String URL_MIEN_IMAGE 					= COMMON_URL + "/admin/imgsAshowAppImgs.do?";										//首页滚动图片
	public static final String URL_NEWS_LIST 					= COMMON_URL + "/admin/newsbulletinAshowAppNews.do?";								//新闻发布和详情
	public static final String URL_NEWS_DETAIL					= COMMON_URL + "/admin/newsbulletinAshowAppOneNew.do?";
	public static final String URL_NOTTICE_LIST 				= COMMON_URL + "/admin/newsbulletinAshowgong.do?";									//通知公告和通知详情
	public static final String URL_NOTTICE_DETAIL 				= COMMON_URL + "/admin/newsbulletinAshowgongOneNew.do?";

	public static final String URL_FORUM_IMAGE 					= COMMON_URL + "/admin/rollAshowRoll.do?";
	//警情处理
	public static final String URL_FORUM_LIUYAN_NUM				= COMMON_URL + "/home/leaveAgetCountnum.do?";										//留言
	public static final String URL_FORUM_LIUYAN_LIST			= COMMON_URL + "/home/leaveAshowLeave.do?";
	public static final String URL_FORUM_LIUYAN_DETAIL			= COMMON_URL + "/home/leaveAallShowLeave.do?";
	public static final String URL_FORUM_PAICHUSUO				= COMMON_URL + "/admin/zoningpoliceAquerypai.do?";									//派出所
	public static final String URL_FORUM_MINJING				= COMMON_URL + "/admin/zoningAshowpolice.do?";										//民警
	public static final String URL_FORUM_MINJINGS				= COMMON_URL + "/admin/zoningAshoemin.do?";
	//小众广场
	public static final String URL_FORUM_SMALL_ALL				= COMMON_URL + "/admin/postAallpost.do?";											//所有用户帖子
	public static final String URL_FORUM_SMALL_MINJING			= COMMON_URL + "/admin/postApolicepost.do?";										//民警发帖
	public static final String URL_FORUM_SMALL_ISSUE			= COMMON_URL + "/admin/postAshowWord.do?";											//留言和投诉标题
	public static final String URL_FORUM_SMALL_ISSUE_URL		= COMMON_URL + "/admin/postAaddPost.do?";											//发帖子URL
	public static final String URL_FORUM_SMALL_PINGLUN			= COMMON_URL + "/admin/postAaddcontent.do?";										//给帖子评论
	public static final String URL_FORUM_SMALL_ZAN				= COMMON_URL + "/admin/postAaddparise.do?";											//给帖子点赞
	/**
	 * This resolves to the same path as URL_FORUM_SMALL_ISSUE, so both constants reach one
	 * endpoint and only the parameters a caller adds can tell the two requests apart.
	 */
	public static final String URL_FORUM_SMALL_MY				= COMMON_URL + "/admin/postAshowWord.do?";											//我的发帖
	public static final String URL_FORUM_SMALL_DEL				= COMMON_URL + "/admin/postAdelpost.do?";											//删除我的发帖
	public static final String URL_FORUM_SMALL_XIEQING			= COMMON_URL + "/admin/postApatrolpost.do?";										//协勤发帖

	public static final String URL_NEWS_IMAGE 					= COMMON_URL + "/admin/rollAshowAppImg.do?";										//警务处滚动图
	public static final String URL_NEWS_SUGGEST 				= COMMON_URL + "/admin/reportAaddReport.do?";										//意见建议
	/**
	 * This is not built from COMMON_URL, so changing the base leaves this prefix untouched. Its
	 * trailing slash means a relative image path is appended directly.
	 */
	public static final String URL_IMAGE_PATH_ADD 				= "http://api.example/";															//新闻上的图片路径
	public static final String URL_FORUM_MINJING_INFO_LEAVE		= COMMON_URL + "/admin/leaveAaddLeave.do?";										//民敬详情
	public static final String URL_FORUM_MINJING_INFO_REPORT	= COMMON_URL + "/admin/reportAaddReportOne.do?";									//民警页面详情

	/**
	 * There is no trailing question mark here either, so a request with parameters must add one.
	 */
	public static final String URL_APK_URL						= COMMON_URL + "/home/appVersionAappVersion.do";									//版本更新


	//巡更专用
	public static final String URL_GET_CHECK_POINT				= COMMON_URL + "/home/zoningattlistAattendanceDitance.do?";							//全部抵近
	public static final String URL_GET_NORMAL_CHECK_POINT		= COMMON_URL + "/home/zoningattlistAattendanceDitancePolice.do?";					//普通民警
	public static final String URL_SALARY_ING					= COMMON_URL + "/home/reportrecordAinAPP.do?";										//警情巡更到达录入
	public static final String URL_SALARY_START					= COMMON_URL + "/home/reportrecordAstartAPP.do?";									//暂停
	public static final String URL_SALARY_STOP					= COMMON_URL + "/home/reportrecordAendAPP.do?";										//停止
	public static final String URL_SALARY_LIST					= COMMON_URL + "/home/beondutypatrolAdayApp.do?";									//今天状态
	public static final String URL_SALARY_LINE					= COMMON_URL + "/home/reportrecordAmarkAPP.do?";									//轨迹

	public static final String URL_QUERY_JIAOGUAN				= COMMON_URL + "/home/carAweizhangApp.do?";

	//================================================KEY
	public static final String KEY_ALL		= "all";
	/**
	 * The KEY_ values are field names in server replies. KEY_RJSON and KEY_TLL match the rjson and
	 * tll list fields of TranQueryList.TranQuery.Rjsons and Huzheng, so renaming either side
	 * breaks the match.
	 */
	public static final String KEY_RJSON	= "rjson";

	public static final String KEY_TLL		= "tll";
	public static final String KEY_ZLL		= "zll";
	public static final String KEY_RLL		= "rll";
	public static final String KEY_NALL		= "nall";
	public static final String KEY_PALL		= "pall";
	public static final String KEY_OALL		= "oall";
	public static final String KEY_LL		= "ll";
	public static final String KEY_JA		= "ja";
	public static final String KEY_MLLS		= "mlls";

	public static final String KEY_PATROLINFO	= "patrolinfo";					//获取巡更暑期后返回的字段
	/**
	 * Its value equals the name of Huzheng's flag field.
	 */
	public static final String KEY_FLAG			= "flag";						//返回标志
	public static final String KEY_ISSUC		= "issuc";						//提交报警警情返回的标志

	public static final String GET_CHECK_POINT_TIME	= "gcpt";
}
