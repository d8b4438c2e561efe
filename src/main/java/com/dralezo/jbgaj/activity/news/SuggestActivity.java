/*
 * Lets a logged-in user send a complaint or a suggestion. onCreate only sets the layout. onResume
 * checks the stored login flag and, when it is set, looks up the views, sets the title and
 * attaches the listeners. Otherwise it sends the user to LoginActivity the first time and to
 * TabHostActivity after that. The radio group keeps idCard in step with the chosen kind. The
 * submit button rejects empty text, then uploadInfo posts the content with the stored identity
 * fields.
 */
package com.dralezo.jbgaj.activity.news;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dralezo.jbgaj.BaseTitleActivity;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.activity.TabHostActivity;
import com.dralezo.jbgaj.activity.other.LoginActivity;
import com.dralezo.jbgaj.config.Constant;
import com.dralezo.jbgaj.net.NetJson;
import com.dralezo.jbgaj.utils.SharedPreUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 投诉建议
 */
public class SuggestActivity extends BaseTitleActivity {

    private RadioGroup rgSug; // 投诉/建议类型
    private EditText etContent; // 内容
    private Button btnSumbit; // 提交
    /**
     * Starts at 0 (complaint) until the radio group's listener changes it, and is sent as the
     * idcard parameter.
     */
    private int idCard = 0; // 0：投诉  1：建议
    /**
     * Set the first time the login screen is opened from onResume, so a later resume without a
     * login goes to TabHostActivity instead of reopening login.
     */
    boolean isFrist = false; // 是否已跳转过登录页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // View lookup and listeners are left to onResume, which runs them only once the login flag
        // is true.
        setContentView2T(R.layout.activity_suggest);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 判断是否已经登录
        if ((Boolean) SharedPreUtils.get(context, "islogin", false)) {
            // These run on every resume while logged in, so the title and listeners are set again
            // each time the screen comes back.
            findViewById2T();
            initViews2T();
            initEvents2T();
        }else {
            if(!isFrist){
                isFrist = true;
                openActivity(LoginActivity.class);
            }else{
                openActivity(TabHostActivity.class);
            }
        }
    }

    @Override
    protected void findViewById2T() {
        rgSug = (RadioGroup) findViewById(R.id.rg_news_suggest);
        etContent = (EditText) findViewById(R.id.et_news_suggest_content);
        btnSumbit = (Button) findViewById(R.id.btn_news_suggest_submit);
    }

    @Override
    protected void initViews2T() {
        setTitle("投诉建议");
        showBackwardView("", -1, true);
    }

    @Override
    protected void initEvents2T() {

        rgSug.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 获取选中的RadioButton的id
                int radioButtonId = group.getCheckedRadioButtonId();
                // 根据ID获取RadioButton的实例
                RadioButton rb = (RadioButton) findViewById(radioButtonId);
                // The checked button's text decides the kind: exactly "投诉" gives 0, and any other
                // text gives 1.
                idCard = rb.getText().toString().equals("投诉")?0:1;
            }
        });

        btnSumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty only rejects null or zero-length text, so content made only of
                // spaces is still uploaded.
                if (TextUtils.isEmpty(etContent.getText().toString()))
                    showToast("投诉或者建议的内容不能为空");
                else
                    uploadInfo(etContent.getText().toString());
            }
        });
    }

    /**
     * 上传信息
     * @param content 上传的内容
     */
    private void uploadInfo(String content) {

        Map<String, String> map = new HashMap<String, String>();
        // Name and phone default to empty strings, so they are sent as "" when nothing is stored
        // under those keys.
        map.put("vuid",SharedPreUtils.get(context, "vuid", Constant.VUID).toString());
        map.put("rename",SharedPreUtils.get(context, "name", "").toString());
        map.put("rphone",SharedPreUtils.get(context, "phone", "").toString());
        map.put("content", content);
        // Appending "" turns idCard into the string "0" or "1" for the parameter map.
        map.put("idcard",idCard+"");
        // The dialog is closed at the start of both callbacks.
        showDialog();
        new NetJson(context, "http://api.example/admin/reportAaddReport.do?", map, new NetJson.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                stopDialog();
                try {
                    boolean flag = response.getBoolean("flag");
                    // Only a true flag gives feedback. A false flag shows nothing, and a parse
                    // exception is only logged.
                    if(flag){
                        showToast("提交成功！");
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
