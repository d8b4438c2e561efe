/*
 * Launch screen with no layout of its own. On creation it reads the saved account and password
 * and, if both are non-empty, posts them to the login endpoint through NetJson. It then opens
 * TabHostActivity and finishes at once, without waiting on the login call. When a response
 * arrives, the success callback sets CommonConfig.userState. On success it also replaces the
 * stored preferences with the returned user record, and in either case it broadcasts the outcome
 * under the com.dralezo.jbgaj.login action. A network failure only shows a toast.
 */
package com.dralezo.jbgaj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralezo.jbgaj.BaseActivity;
import com.dralezo.jbgaj.beans.other.UserInfo;
import com.dralezo.jbgaj.config.CommonConfig;
import com.dralezo.jbgaj.net.NetJson;
import com.dralezo.jbgaj.utils.SharedPreUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StartActivity extends BaseActivity{

    @Override
    protected void findViewById() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //自动登录
        String account = (String) SharedPreUtils.get(context,"account","");//账号
        String pwass = (String) SharedPreUtils.get(context,"pwass","");//密码
        // Both values must be non-empty; a first launch or a cleared store skips login and only
        // opens the tab host.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwass))
            login(account,pwass);
        // This runs right after login returns, whatever its outcome, so the result reaches the app
        // only through CommonConfig.userState and the broadcast sent by sendBs.
        openActivity(TabHostActivity.class);
        finish();
    }

    /**
     * 登录
     */
    private void login(final String account,final String pwass) {
        // The form parameters use the same keys as the stored preferences, account and pwass.
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", account);
        params.put("pwass", pwass);
        new NetJson(context, "http://server.example/admin/zoninginfoAloginApp.do?",params, new NetJson.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                try {
                    // getBoolean throws if flag is missing or not a boolean. That error, and any
                    // parsing error below, is caught and only printed, and no broadcast is sent in
                    // that case.
                    boolean flag = response.getBoolean("flag");
                    if (flag){
                        CommonConfig.userState = true;
                        JSONObject obj = response.getJSONObject("zll");
                        UserInfo.Zll zll = gson.fromJson(obj.toString(), new TypeToken<UserInfo.Zll>(){}.getType());
                        // clear wipes every stored value, including the account and password read
                        // in onCreate, which is why both are written back at the end.
                        SharedPreUtils.clear(context);
                        SharedPreUtils.put(context, "send", zll.getSend());
                        SharedPreUtils.put(context, "xq", zll.getXq());
                        SharedPreUtils.put(context, "cs", zll.getCs());
                        SharedPreUtils.put(context, "sta", zll.getSta());
                        SharedPreUtils.put(context, "islogin", true);
                        SharedPreUtils.put(context, "id", zll.getId());
                        SharedPreUtils.put(context, "name", zll.getName());
                        SharedPreUtils.put(context, "phone", zll.getPhone());
                        SharedPreUtils.put(context, "statetype", zll.getStatetype());
                        SharedPreUtils.put(context, "vuid", zll.getVuid());
                        SharedPreUtils.put(context, "xjid", zll.getXjid());
                        SharedPreUtils.put(context, "zcid", zll.getZcid());
                        SharedPreUtils.put(context, "zid", zll.getZid());
                        SharedPreUtils.put(context, "psId", zll.getPsId());
                        SharedPreUtils.put(context, "pnumber", zll.getPnumber());
                        SharedPreUtils.put(context,"ztype",zll.getZtype());
                        // A null zoningid is stored as -1 instead of being unboxed, which would
                        // throw NullPointerException.
                        SharedPreUtils.put(context,"zoningid",zll.getZoningid()== null?-1:zll.getZoningid().intValue());
                        SharedPreUtils.put(context, "pwass", pwass);
                        SharedPreUtils.put(context, "account", account);
                        // This is sent only after every key has been stored.
                        sendBs("1");
                    }else {
                        CommonConfig.userState = false;
                        sendBs("0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new NetJson.FailCallback() {
            @Override
            public void onFail(String result) {
                // A transport failure leaves userState and the preferences unchanged and sends no
                // broadcast.
                showToast(result);
            }
        });
    }

    /**
     *
     * @param type "1" on login success, "0" on failure
     */
    private void sendBs(String type){
        // This is an implicit broadcast whose extra success holds "1" or "0", and only receivers
        // registered for the com.dralezo.jbgaj.login action get it.
        Intent intent = new Intent();
        intent.putExtra("success", type);
        intent.setAction("com.dralezo.jbgaj.login");
        sendBroadcast(intent);
    }
}
