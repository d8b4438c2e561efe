/*
 * Lets the user pick one of three options in a RadioGroup, kept as an index from 0 to 2. On the
 * button press it sends that index as the "type" string extra to ZhianShowActivity, which parses
 * it back to choose a page. Signed-out users are sent to LoginActivity instead.
 */
package com.dralezo.jbgaj.activity.tran;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.dralezo.jbgaj.BaseTitleActivity;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.activity.other.LoginActivity;
import com.dralezo.jbgaj.utils.SharedPreUtils;

public class ZhianActivity extends BaseTitleActivity {

	private Button btnZhian;

	private RadioGroup rgZhian;
	
	/**
	 * Starts at 0, so a press before any radio change sends "0"; an unknown checked id leaves the
	 * value unchanged.
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2T(R.layout.activity_tran_zhian);
		findViewById2T();
		initViews2T();
		initEvents2T();
	}

	@Override
	protected void findViewById2T() {
		rgZhian = (RadioGroup) findViewById(R.id.rg_zhian);
		btnZhian = (Button) findViewById(R.id.btn_tran_zhian);
	}

	@Override
	protected void initViews2T() {
		setTitle("治安业务");
		showBackwardView("", -1, true);
	}

	@Override
	protected void initEvents2T() {
		rgZhian.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_zhian_0:
					type = 0;
					break;
				case R.id.rb_zhian_1:
					type = 1;
					break;
				case R.id.rb_zhian_2:
					type = 2;
					break;
				default:
					break;
				}
			}
		});
		btnZhian.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_tran_zhian:
			if (!(Boolean) SharedPreUtils.get(context,
					"islogin", false)) {
				openActivity(LoginActivity.class);
			} else {
				Bundle bundle = new Bundle();
				// Sent as a string because ZhianShowActivity reads it with getString and
				// Integer.parseInt.
				bundle.putString("type", type + "");
				openActivity(ZhianShowActivity.class, bundle);
			}
			break;
		default:
			break;
		}
	}
}
