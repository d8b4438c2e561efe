/*
 * Shows a prompt that closes when touched anywhere outside its buttons. Its yes handler opens
 * UpdatePwdCodeActivity and its no handler just closes the prompt. LoginActivity opens it when the
 * server returns a false login flag. The two handlers take a View so they can be bound as click
 * handlers.
 */
package com.dralezo.jbgaj.activity.other;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dralezo.jbgaj.BaseActivity;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.activity.user.UpdatePwdCodeActivity;

/**
 * 修改密码提示
 */
public class PwdDialogActivity extends BaseActivity {
    private LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_dialog);
        findViewById();
        initViews();
        initEvents();
    }

    @Override
    protected void findViewById() {
        layout = (LinearLayout) findViewById(R.id.exit_layout);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initEvents() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onTouchEvent only receives touches that no child view consumed, so a tap outside the
        // buttons dismisses the prompt.
        finish();
        return true;
    }

    public void exitbuttonNo(View v) {
        finish();
    }

    public void exitbuttonYes(View v) {
        // Finishing after the navigation means leaving UpdatePwdCodeActivity returns to the login
        // screen, not to this prompt.
        openActivity(UpdatePwdCodeActivity.class);
        finish();
    }
}
