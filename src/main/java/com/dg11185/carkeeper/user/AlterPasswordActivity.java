/*
 * Checks the three password fields on the device, then posts the old and new passwords through
 * NetClient, with a progress dialog up until the reply arrives. The title bar's return button and
 * the confirm button share one click handler and are told apart by view id. On success the screen
 * finishes with RESULT_OK after telling the user to log in again; it does not clear ShopInfo
 * itself.
 */
package com.dg11185.carkeeper.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dg11185.carkeeper.R;
import com.dg11185.carkeeper.net.NetClient;
import com.dg11185.carkeeper.ui.ProgressDialog;
import com.dg11185.carkeeper.util.AppUtils;
import com.dg11185.carkeeper.util.UrlParamBuilder;
import com.fenrorio.lib.base.net.callback.DataCallback;

import org.json.JSONObject;

/**
 * 修改密码: returns RESULT_OK once the server has taken the new password.
 */
public class AlterPasswordActivity extends Activity implements View.OnClickListener {

    private EditText oldEdit, newEdit, confirmEdit;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter_password);
        ((TextView) findViewById(R.id.title_bar_title)).setText("修改密码");
        findViewById(R.id.title_bar_return).setOnClickListener(this);
        oldEdit = (EditText) findViewById(R.id.et_old_password);
        newEdit = (EditText) findViewById(R.id.et_new_password);
        confirmEdit = (EditText) findViewById(R.id.et_confirm_password);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any id other than the return button is treated as the confirm button.
        if (v.getId() == R.id.title_bar_return) {
            finish();
            return;
        }
        String oldPassword = oldEdit.getText().toString();
        String newPassword = newEdit.getText().toString();
        // The checks run in order and only the first failure is shown. Passwords are taken
        // untrimmed, so spaces count.
        if (oldPassword.isEmpty()) {
            AppUtils.showToast("请输入原密码");
        } else if (newPassword.isEmpty()) {
            AppUtils.showToast("请输入新密码");
        } else if (!newPassword.equals(confirmEdit.getText().toString())) {
            AppUtils.showToast("两次输入的新密码不一致");
        } else {
            progressDialog = ProgressDialog.showProgressDialog(this, null, "正在提交...");
            // Object.class is enough because only the reply's code matters; its body is not used.
            NetClient.post("shop/password", new UrlParamBuilder().add("oldPassword", oldPassword)
                    .add("newPassword", newPassword), Object.class, new DataCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    progressDialog.dismiss();
                    AppUtils.showToast("密码修改成功，请重新登录");
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFailure(String errorCode, String errorMessage, JSONObject rawData) {
                    // The dialog closes on every outcome. The toast shows the server's msg, or
                    // NetClient's fixed network text.
                    progressDialog.dismiss();
                    AppUtils.showToast(errorMessage);
                }
            });
        }
    }
}
