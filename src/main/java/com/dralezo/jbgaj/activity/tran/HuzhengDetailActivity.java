/*
 * Displays the HTML text passed in the "content" extra inside a WebView, using a single-column
 * layout so the text wraps to the screen width.
 */
package com.dralezo.jbgaj.activity.tran;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dralezo.jbgaj.BaseTitleActivity;
import com.dralezo.jbgaj.R;

/**
 * 此类描述的是：户政内容详情页面
 */
public class HuzhengDetailActivity extends BaseTitleActivity{

	private WebView webContent;
	private String mimetype = "text/html;charset=UTF-8";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2T(R.layout.activity_tran_huzheng_detail);
		findViewById2T();
		initViews2T();
		initEvents2T();
	}

	@Override
	protected void findViewById2T() {
		webContent = (WebView) findViewById(R.id.wv_huzheng_detail);
	}

	@Override
	protected void initViews2T() {
		String content = getIntent().getExtras().getString("content");
		setTitle("户政详情");
		showBackwardView("", -1, true);
		
		webContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Loads the string with no base URL or history URL. The mimetype already names UTF-8, and
		// the encoding argument repeats it.
		webContent.loadDataWithBaseURL(null, content, mimetype, "utf-8", null);
	}

	@Override
	protected void initEvents2T() {
	
	}

}
