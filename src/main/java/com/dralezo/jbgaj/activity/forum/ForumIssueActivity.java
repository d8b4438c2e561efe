/*
 * Collects the text and up to three gallery images for a new topic. Picked images are decoded into
 * Bitmaps kept in photos, which the grid adapter shows. The add tap checks the limit before
 * opening the picker. Publishing reads cs, send and zid from shared preferences, passes everything
 * to the UploadBase64Utils.publish overload that matches the image count, and closes the screen at
 * once.
 */
package com.dralezo.jbgaj.activity.forum;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralezo.jbgaj.BaseTitleActivity;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.net.UploadBase64Utils;
import com.dralezo.jbgaj.utils.SharedPreUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布话题：内容 + 最多三张相册图片，extra "type" 为所在社区
 */
public class ForumIssueActivity extends BaseTitleActivity {

	/**
	 * onActivityResult checks this request code to recognise the picker's result.
	 */
	private static final int PICK_PHOTO = 1;

	private EditText etContent;				// 内容
	private TextView tvAdd;					// 添加图片
	private GridView gvPhoto;				// 已选图片
	private Button btnIssue;				// 发布
	/**
	 * Decoded full-size bitmaps in the order they were picked. photos.get(0) is sent as photo1.
	 */
	private List<Bitmap> photos = new ArrayList<Bitmap>();
	private PhotoAdapter adapter;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2T(R.layout.activity_forum_issue);
		findViewById2T();
		initViews2T();
		initEvents2T();
	}

	@Override
	protected void findViewById2T() {
		etContent = (EditText) findViewById(R.id.et_forum_issue_content);
		tvAdd = (TextView) findViewById(R.id.tv_forum_issue_add);
		gvPhoto = (GridView) findViewById(R.id.noScrollgridview);
		btnIssue = (Button) findViewById(R.id.btn_forum_issue);
	}

	@Override
	protected void initViews2T() {
		setTitle("发布话题");
		showBackwardView("", -1, true);
		// Passed unchanged to publish, which sends it as the zjob field.
		type = getIntent().getExtras().getString("type");
		adapter = new PhotoAdapter();
		gvPhoto.setAdapter(adapter);
	}

	@Override
	protected void initEvents2T() {
		tvAdd.setOnClickListener(this);
		btnIssue.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_forum_issue_add:
			// The check runs before the picker opens, so tapping with two images picked still
			// allows a third, and three is the maximum.
			if (photos.size() >= 3) {
				showToast("最多添加三张图片");
				return;
			}
			Intent i = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i, PICK_PHOTO);
			break;
		case R.id.btn_forum_issue:
			issue();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null) {
			try {
				// Decodes the whole image at its original size. A stream that is not an image
				// gives null, and the null check below skips it.
				Bitmap bm = BitmapFactory.decodeStream(getContentResolver()
						.openInputStream(data.getData()));
				if (bm != null) {
					photos.add(bm);
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void issue() {
		String txt = etContent.getText().toString();
		if (TextUtils.isEmpty(txt)) {
			showToast("请输入内容");
			return;
		}
		String cs = SharedPreUtils.get(context, "cs", "").toString();
		String sendText = SharedPreUtils.get(context, "send", "").toString();
		// Empty text becomes 0. Otherwise the stored text is parsed as a decimal int, so "2" gives
		// 2.
		int send = sendText.equals("") ? 0 : Integer.parseInt(sendText);
		// With the default -1, the text sent is "-1".
		String zid = SharedPreUtils.get(context, "zid", -1).toString();
		// The photo count selects the overload. The default branch covers three images, the most
		// the add limit allows.
		switch (photos.size()) {
		case 0:
			UploadBase64Utils.publish(context, txt, cs, send, zid, type);
			break;
		case 1:
			UploadBase64Utils.publish(context, photos.get(0), txt, cs, send, zid, type);
			break;
		case 2:
			UploadBase64Utils.publish(context, photos.get(0), photos.get(1), txt, cs, send, zid, type);
			break;
		default:
			UploadBase64Utils.publish(context, photos.get(0), photos.get(1), photos.get(2), txt, cs, send, zid, type);
			break;
		}
		// The screen closes before the asynchronous post finishes. The result toast appears later
		// through the context passed to publish.
		finish();
	}

	class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_published_grida, parent, false);
			}
			((ImageView) convertView.findViewById(R.id.item_grida_image))
					.setImageBitmap(photos.get(position));
			return convertView;
		}
	}
}
