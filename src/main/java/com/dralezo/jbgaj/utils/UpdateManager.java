package com.dralezo.jbgaj.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralezo.jbgaj.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 检查更新，下载并安装新版本
 */
public class UpdateManager {

	private Context mContext;
	private HashMap<String, String> mHashMap;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Dialog mDownloadDialog;
	private ProgressBar mProgress;
	private TextView tvProgress;
	private File apkFile;
	private boolean cancelUpdate = false;

	public UpdateManager(Context context, HashMap<String, String> hashMap) {
		this.mContext = context;
		this.mHashMap = hashMap;
	}

	/**
	 * 有新版本时提示更新
	 */
	public void checkUpdate() {
		if (isUpdate()) {
			showNoticeDialog();
		}
	}

	private boolean isUpdate() {
		String versionName;
		try {
			versionName = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		String[] server = mHashMap.get("version").split("\\.");
		String[] local = versionName.split("\\.");
		for (int i = 0; i < Math.max(server.length, local.length); i++) {
			int s = i < server.length ? Integer.parseInt(server[i].trim()) : 0;
			int l = i < local.length ? Integer.parseInt(local[i].trim()) : 0;
			if (s != l) {
				return s > l;
			}
		}
		return false;
	}

	private void showNoticeDialog() {
		new AlertDialog.Builder(mContext)
				.setTitle("软件更新")
				.setMessage("检测到新版本，立即更新吗？")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				})
				.setNegativeButton("稍后更新", null)
				.show();
	}

	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		tvProgress = (TextView) v.findViewById(R.id.tv_progress);
		mDownloadDialog = new AlertDialog.Builder(mContext)
				.setTitle("正在更新")
				.setView(v)
				.setCancelable(false)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelUpdate = true;
					}
				})
				.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				downloadApk();
			}
		}).start();
	}

	private void downloadApk() {
		try {
			File dir = mContext.getExternalFilesDir(null);
			if (dir == null) {
				dir = mContext.getFilesDir();
			}
			apkFile = new File(dir, mHashMap.get("name"));
			HttpURLConnection conn = (HttpURLConnection) new URL(
					mHashMap.get("url")).openConnection();
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(apkFile);
			byte[] buf = new byte[4096];
			int count = 0;
			int numread;
			while (!cancelUpdate && (numread = is.read(buf)) > 0) {
				fos.write(buf, 0, numread);
				count += numread;
				final int progress = length > 0 ? (int) (count * 100L / length) : 0;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mProgress.setProgress(progress);
						tvProgress.setText(progress + "%");
					}
				});
			}
			fos.close();
			is.close();
			conn.disconnect();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mDownloadDialog.dismiss();
					if (!cancelUpdate) {
						installApk();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mDownloadDialog.dismiss();
				}
			});
		}
	}

	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
