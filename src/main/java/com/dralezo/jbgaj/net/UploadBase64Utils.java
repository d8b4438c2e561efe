/*
 * Sends a new forum post as a form POST. Each given Bitmap is encoded to PNG and then to Base64
 * text, and is put into RequestParams with the post text and the cs, send, zid and type arguments.
 * Four more values are read from shared preferences. A fresh AsyncHttpClient sends the request,
 * and the result is shown only as a toast on the passed Context. ForumIssueActivity chooses the
 * overload by how many images were picked. Any exception while the request is being built is
 * printed, and the post is dropped.
 */
package com.dralezo.jbgaj.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dralezo.jbgaj.config.Constant;
import com.dralezo.jbgaj.utils.SharedPreUtils;

import java.io.ByteArrayOutputStream;

/**
 * Four publish overloads post to the same endpoint with the same fields. An overload with fewer
 * bitmaps sends the missing photo fields as empty strings, so the server always receives photo1 to
 * photo3.
 */
public class UploadBase64Utils {

	/**
	 * Three-photo form. The PNG bytes and Base64 strings of all three images are held in memory
	 * together until the post is queued.
	 */
	@SuppressLint("ShowToast")
	public static void publish(final Context cont, Bitmap photodata1,Bitmap photodata2,Bitmap photodata3,
			String txt, String cs, int send, String zid,String type) {

		 
		try {
			byte[] buffer1;
			byte[] buffer2;
			byte[] buffer3;
			// One stream per photo, so each buffer holds only its own image's bytes.
			ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
			ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
			ByteArrayOutputStream baos3 = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument 100 is ignored. A null bitmap throws here
			// and is caught below, so nothing is posted.
			photodata1.compress(Bitmap.CompressFormat.PNG, 100, baos1);
			// Closing a ByteArrayOutputStream has no effect. toByteArray still returns the written
			// bytes.
			baos1.close();//关闭流
			buffer1 = baos1.toByteArray();
			// Logs the PNG size in bytes, before Base64 makes it larger.
			System.out.println("图片的大小：" + buffer1.length);
			// Base64.DEFAULT wraps output every 76 characters, and encoding grows the data by 4/3.
			// For example, a 30,000-byte PNG becomes 40,000 characters plus line breaks.
			String photo1 = Base64.encodeToString(buffer1, 0, buffer1.length,
					Base64.DEFAULT);
			
			// A null second or third bitmap throws here after photo1 has already been encoded, and
			// the catch drops the whole post.
			photodata2.compress(Bitmap.CompressFormat.PNG, 100, baos2);
			baos2.close();//关闭流
			buffer2 = baos2.toByteArray();
			System.out.println("图片的大小：" + buffer2.length);
			String photo2 = Base64.encodeToString(buffer2, 0, buffer2.length,
					Base64.DEFAULT);
			
			photodata3.compress(Bitmap.CompressFormat.PNG, 100, baos3);
			baos3.close();//关闭流
			buffer3 = baos3.toByteArray();
			System.out.println("图片的大小：" + buffer3.length);
			String photo3 = Base64.encodeToString(buffer3, 0, buffer3.length,
					Base64.DEFAULT);
			// Every value added is a string, and RequestParams sends them together as form fields
			// in the POST body.
			RequestParams params = new RequestParams();
			String url="http://api.example/admin/postAaddPost.do?";
			params.put("photo1", photo1);
			params.put("photo2", photo2);
			params.put("photo3", photo3);
			params.put("cs", cs);
			// The int is sent as its decimal text, e.g. 1 becomes "1".
			params.put("send",send+"");
			params.put("zid", zid);
			// The type argument is sent under the key zjob, not type.
			params.put("zjob", type);
			// These four values are read from shared preferences on each call, so they carry
			// whatever is stored at that moment.
			params.put("vuid",SharedPreUtils.get(cont, "vuid", Constant.VUID).toString());
			// toString turns whatever get returns into text, so an Integer 0 is sent as "0".
			params.put("zcid",SharedPreUtils.get(cont, "zcid", 0).toString());
			// The key info carries the stored "id" value.
			params.put("info",SharedPreUtils.get(cont, "id", 0).toString());
			params.put("Infoid",SharedPreUtils.get(cont, "statetype", 0).toString());
			params.put("txt", txt);
			
			// The logged string repeats the form fields. The request itself sends them in the body
			// through params.
			System.out.println("--发布话题:"+url+"?photo1="+photo1+"&photo2="+photo2+"&photo3="+photo3+"&cs="+cs+"&send="+send+"&zid="+zid+"&zjob="+type
					+"&vuid="+SharedPreUtils.get(cont, "vuid", Constant.VUID).toString()
					+"&zcid="+SharedPreUtils.get(cont, "zcid", 0).toString()
					+"&info="+SharedPreUtils.get(cont, "id", 0).toString()
					+"&infoid="+SharedPreUtils.get(cont, "statetype", 0).toString()
					+"&txt="+txt);
			// A new client is created for every call, so nothing is shared between posts.
			AsyncHttpClient client = new AsyncHttpClient();
			// The call is asynchronous. reg returns before either callback runs, and the outcome
			// reaches the user only as a toast.
			client.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					// cont is final because this handler captures it. The toast uses it whenever
					// the response arrives, which can be after the caller has finished.
					Toast.makeText(cont, "发布成功!", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFailure(Throwable error, String content) {
					// The same toast is shown for every failure, so neither the error nor the
					// content reaches the user.
					Toast.makeText(cont, "发布失败!", Toast.LENGTH_SHORT).show();
				}
			});

		} catch (Exception e) {
			// Any failure before the post, such as a null bitmap, is only printed. No toast is
			// shown and nothing is sent.
			e.printStackTrace();
		}

	}
	
	/**
	 * Two-photo form, in which photo3 is sent empty. For example, two 3,000-byte PNGs become two
	 * 4,000-character Base64 strings plus line breaks.
	 */
	@SuppressLint("ShowToast")
	public static void publish(final Context cont, Bitmap photodata1,Bitmap photodata2,
			String txt, String cs, int send, String zid,String type) {

		 
		try {
			byte[] buffer1;
			byte[] buffer2;
			ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
			ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
			// Same PNG and Base64 steps as the three-photo overload, and a null bitmap aborts the
			// post.
			photodata1.compress(Bitmap.CompressFormat.PNG, 100, baos1);
			baos1.close();//关闭流
			buffer1 = baos1.toByteArray();
			System.out.println("图片的大小：" + buffer1.length);
			String photo1 = Base64.encodeToString(buffer1, 0, buffer1.length,
					Base64.DEFAULT);
			
			// If photodata2 is null, the exception comes after photo1 is already encoded, and
			// nothing is posted.
			photodata2.compress(Bitmap.CompressFormat.PNG, 100, baos2);
			baos2.close();//关闭流
			buffer2 = baos2.toByteArray();
			System.out.println("图片的大小：" + buffer2.length);
			String photo2 = Base64.encodeToString(buffer2, 0, buffer2.length,
					Base64.DEFAULT);
			RequestParams params = new RequestParams();
			String url="http://api.example/admin/postAaddPost.do?";
			params.put("photo1", photo1);
			params.put("photo2", photo2);
			// The empty string keeps the field present in the two-photo case.
			params.put("photo3", "");
			params.put("cs", cs);
			params.put("send",send+"");
			params.put("zid", zid);
			params.put("zjob", type);
			params.put("vuid",SharedPreUtils.get(cont, "vuid", Constant.VUID).toString());
			params.put("zcid",SharedPreUtils.get(cont, "zcid", 0).toString());
			params.put("info",SharedPreUtils.get(cont, "id", 0).toString());
			// As in every overload, Infoid is filled from the stored "statetype" and info from the
			// stored "id".
			params.put("Infoid",SharedPreUtils.get(cont, "statetype", 0).toString());
			params.put("txt", txt);
			
			System.out.println("--发布话题:"+url+"?photo1="+photo1+"&photo2="+photo2+"&photo3="+""+"&cs="+cs+"&send="+send+"&zid="+zid+"&zjob="+type
					+"&vuid="+SharedPreUtils.get(cont, "vuid", Constant.VUID).toString()
					+"&zcid="+SharedPreUtils.get(cont, "zcid", 0).toString()
					+"&info="+SharedPreUtils.get(cont, "id", 0).toString()
					+"&infoid="+SharedPreUtils.get(cont, "statetype", 0).toString()
					+"&txt="+txt);
			// The method returns void, so callers learn the outcome only from the toast.
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					Toast.makeText(cont, "发布成功!", Toast.LENGTH_SHORT).show();
				}

				@Override
				@SuppressLint("ShowToast")
				public void onFailure(Throwable error, String content) {
					Toast.makeText(cont, "发布失败!", Toast.LENGTH_SHORT).show();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * One-photo form, used when ForumIssueActivity has picked a single image. photo2 and photo3
	 * are sent empty.
	 */
	public static void publish(final Context cont, Bitmap photodata1,
			String txt, String cs, int send, String zid,String type) {

		 
		try {
			byte[] buffer1;
			ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
			// photodata1 must be non-null. A null throws here, the catch prints it, and no request
			// is made.
			photodata1.compress(Bitmap.CompressFormat.PNG, 100, baos1);
			baos1.close();//关闭流
			buffer1 = baos1.toByteArray();
			System.out.println("图片的大小：" + buffer1.length);
			String photo1 = Base64.encodeToString(buffer1, 0, buffer1.length,
					Base64.DEFAULT);
			
			RequestParams params = new RequestParams();
			String url="http://api.example/admin/postAaddPost.do?";
			params.put("photo1", photo1);
			// Only photo1 carries an image here, and the other two are sent empty.
			params.put("photo2", "");
			params.put("photo3", "");
			params.put("cs", cs);
			params.put("send",send+"");
			params.put("zid", zid);
			params.put("zjob", type);
			params.put("vuid",SharedPreUtils.get(cont, "vuid", Constant.VUID).toString());
			params.put("zcid",SharedPreUtils.get(cont, "zcid", 0).toString());
			params.put("info",SharedPreUtils.get(cont, "id", 0).toString());
			params.put("Infoid",SharedPreUtils.get(cont, "statetype", 0).toString());
			params.put("txt", txt);
			
			System.out.println("--发布话题:"+url+"?photo1="+photo1+"&photo2="+""+"&photo3="+""+"&cs="+cs+"&send="+send+"&zid="+zid+"&zjob="+type
					+"&vuid="+SharedPreUtils.get(cont, "vuid", Constant.VUID).toString()
					+"&zcid="+SharedPreUtils.get(cont, "zcid", 0).toString()
					+"&info="+SharedPreUtils.get(cont, "id", 0).toString()
					+"&infoid="+SharedPreUtils.get(cont, "statetype", 0).toString()
					+"&txt="+txt);
			AsyncHttpClient client = new AsyncHttpClient();
			// Same endpoint, fields and toasts as the other overloads. Only the photo values
			// differ.
			client.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					Toast.makeText(cont, "发布成功!", Toast.LENGTH_SHORT).show();
				}

				@Override
				@SuppressLint("ShowToast")
				public void onFailure(Throwable error, String content) {
					Toast.makeText(cont, "发布失败!", Toast.LENGTH_SHORT).show();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Text-only post. All three photo fields are sent empty and no bitmap work happens, so only a
	 * failure while building params reaches the catch.
	 */
	public static void publish(final Context cont,String txt, String cs, int send, String zid,String type) {

		 
		try {
			RequestParams params = new RequestParams();
			String url="http://api.example/admin/postAaddPost.do?";
			// All three photo fields are sent empty. ForumIssueActivity calls this overload when
			// no image was picked.
			params.put("photo1", "");
			params.put("photo2", "");
			params.put("photo3", "");
			params.put("cs", cs);
			params.put("send",send+"");
			params.put("zid", zid);
			params.put("zjob", type);
			params.put("vuid",SharedPreUtils.get(cont, "vuid", Constant.VUID).toString());
			params.put("zcid",SharedPreUtils.get(cont, "zcid", 0).toString());
			params.put("info",SharedPreUtils.get(cont, "id", 0).toString());
			params.put("Infoid",SharedPreUtils.get(cont, "statetype", 0).toString());
			params.put("txt", txt);
			
			// Reads the four stored values a second time, only to build the log text.
			System.out.println("--发布话题:"+url+"?photo1="+""+"&photo2="+""+"&photo3="+""+"&cs="+cs+"&send="+send+"&zid="+zid+"&zjob="+type
					+"&vuid="+SharedPreUtils.get(cont, "vuid", Constant.VUID).toString()
					+"&zcid="+SharedPreUtils.get(cont, "zcid", 0).toString()
					+"&info="+SharedPreUtils.get(cont, "id", 0).toString()
					+"&infoid="+SharedPreUtils.get(cont, "statetype", 0).toString()
					+"&txt="+txt);
			AsyncHttpClient client = new AsyncHttpClient();
			// The post starts here even when txt is empty. ForumIssueActivity rejects empty text
			// before it calls this method.
			client.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					Toast.makeText(cont, "发布成功!", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFailure(Throwable error, String content) {
					Toast.makeText(cont, "发布失败!", Toast.LENGTH_SHORT).show();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
