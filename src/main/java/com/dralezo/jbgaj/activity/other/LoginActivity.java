/*
 * Logs a user in by posting the trimmed account and password, with a stored or default vuid, to
 * the login endpoint. On a true flag it replaces every shared preference with the returned user
 * record and opens TabHostActivity. On a false flag it opens PwdDialogActivity and leaves this
 * screen open. A network failure only shows a toast. onCreate sets the layout first, then finds
 * the views, then fills them and attaches listeners, because each later step relies on the fields
 * set by the one before.
 */
package com.dralezo.jbgaj.activity.other;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralezo.jbgaj.BaseTitleActivity;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.activity.TabHostActivity;
import com.dralezo.jbgaj.beans.other.UserInfo;
import com.dralezo.jbgaj.config.CommonConfig;
import com.dralezo.jbgaj.config.Constant;
import com.dralezo.jbgaj.net.NetJson;
import com.dralezo.jbgaj.utils.SharedPreUtils;
import com.dralezo.jbgaj.widgets.RippleView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseTitleActivity {
    private EditText etName, etPwd;
    private RippleView rvLogin, rvRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before findViewById2T runs, otherwise every lookup returns
        // null.
        setContentView2T(R.layout.activity_login);
        findViewById2T();
        initViews2T();
        initEvents2T();
    }

    @Override
    protected void findViewById2T() {
        rvLogin = (RippleView) findViewById(R.id.rv_login);
        etName = (EditText) findViewById(R.id.et_login_name);
        etPwd = (EditText) findViewById(R.id.et_login_pwd);
        rvRes = (RippleView) findViewById(R.id.rv_res);
    }

    @Override
    protected void initViews2T() {
        showBackwardView("", -1, true);
        // Prefills the account saved by the last successful login or registration, or leaves the
        // field empty when none is stored.
        etName.setText(SharedPreUtils.get(context, "account", "").toString());
    }

    @Override
    protected void initEvents2T() {
        // The activity itself is the listener, and onClick tells the two views apart by id.
        rvLogin.setOnClickListener(this);
        rvRes.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first, then this switch handles the two views owned
        // here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rv_login:
                //登陆
                login();
                break;
            case R.id.rv_res:
                // Registration replaces this screen instead of stacking on top of it, so leaving
                // RegisterActivity does not return here.
                openActivity(RegisterActivity.class);
                this.finish();
                break;
            default:
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private void login() {
        // Both inputs are trimmed, so entries made only of spaces count as empty and are rejected
        // before any request is sent.
        String name = etName.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("巡警编号不能为空！");
        } else if (TextUtils.isEmpty(pwd)) {
            showToast("密码不能为空！");
        } else {
            Map<String, String> map = new HashMap<String, String>();
            // Falls back to Constant.VUID when no vuid is stored, which is also the case right
            // after clear().
            map.put("vuid", SharedPreUtils.get(context, "vuid", Constant.VUID).toString());
            map.put("account", name);
            map.put("pwass", pwd);

            // The dialog is stopped at the start of both callbacks, so every outcome dismisses it.
            showDialog();
            new NetJson(context, "http://api.example/admin/zoninginfoAloginApp.do?", map, new NetJson.SuccessCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    stopDialog();
                    Gson gson = new Gson();
                    try {
                        // getBoolean throws when flag is missing; the catch below only prints the
                        // error, and the dialog is already gone.
                        boolean flag = response.getBoolean("flag");
                        if (flag) {
                            CommonConfig.userState = true;
                            JSONObject obj = response.getJSONObject("zll");
                            UserInfo.Zll userDetail = gson.fromJson(obj.toString(),
                                    new TypeToken<UserInfo.Zll>() {
                                    }.getType());
                            // Clearing first means no key from an earlier user survives, including
                            // openid, which only registration writes; the puts below then rebuild
                            // the whole set.
                            SharedPreUtils.clear(context);
                            SharedPreUtils.put(context, "send", userDetail.getSend());
                            SharedPreUtils.put(context, "xq", userDetail.getXq());
                            SharedPreUtils.put(context, "cs", userDetail.getCs());
                            SharedPreUtils.put(context, "sta", userDetail.getSta());

                            //再走流程
                            SharedPreUtils.put(context, "islogin", true);
                            SharedPreUtils.put(context, "id", userDetail.getId());
                            SharedPreUtils.put(context, "name", userDetail.getName());
                            SharedPreUtils.put(context, "phone", userDetail.getPhone());
                            SharedPreUtils.put(context, "statetype", userDetail.getStatetype());
                            SharedPreUtils.put(context, "vuid", userDetail.getVuid());
                            SharedPreUtils.put(context, "xjid", userDetail.getXjid());
                            SharedPreUtils.put(context, "zcid", userDetail.getZcid());
                            SharedPreUtils.put(context, "zid", userDetail.getZid());
                            SharedPreUtils.put(context, "psId", userDetail.getPsId());
                            SharedPreUtils.put(context, "pnumber", userDetail.getPnumber());
                            SharedPreUtils.put(context, "ztype", userDetail.getZtype());
                            // A null zoningid is stored as -1, so -1 marks an account with no
                            // zoning id.
                            SharedPreUtils.put(context, "zoningid", userDetail.getZoningid() == null ? -1 : userDetail.getZoningid().intValue());
                            SharedPreUtils.put(context, "pwass", pwd);
                            // The account is written back after clear() so the login field can be
                            // prefilled next time.
                            SharedPreUtils.put(context, "account", name);

                            // Finishing after the navigation keeps this screen out of the back
                            // stack behind TabHostActivity.
                            openActivity(TabHostActivity.class);
                            LoginActivity.this.finish();
                        } else {
                            // The user stays on this screen, and PwdDialogActivity opens above it
                            // as a prompt.
                            CommonConfig.userState = false;
                            openActivity(PwdDialogActivity.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new NetJson.FailCallback() {
                @Override
                public void onFail(String msg) {
                    stopDialog();
                    showToast(msg);
                }
            });
        }
    }

}
