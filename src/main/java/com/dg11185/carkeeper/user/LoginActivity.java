/*
 * Checks that account and password are filled in, then posts them to shop/login with a progress
 * dialog shown. On success it stores the parsed shop, so its token goes with every later request.
 * It then opens the main screen and closes itself, so Back does not return to login.
 */
package com.dg11185.carkeeper.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dg11185.carkeeper.MainActivity;
import com.dg11185.carkeeper.R;
import com.dg11185.carkeeper.net.NetClient;
import com.dg11185.carkeeper.prefs.ShopInfo;
import com.dg11185.carkeeper.ui.ProgressDialog;
import com.dg11185.carkeeper.util.AppUtils;
import com.dg11185.carkeeper.util.UrlParamBuilder;
import com.fenrorio.lib.base.net.callback.DataCallback;

import org.json.JSONObject;

/**
 * 登录: account and password against the server; the shop then opens the main screen.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    private EditText accountEdit, passwordEdit;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        accountEdit = (EditText) findViewById(R.id.et_account);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The account is trimmed but the password is not, so any spaces in the password are sent
        // as typed.
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (account.isEmpty()) {
            AppUtils.showToast("请输入账号");
        } else if (password.isEmpty()) {
            AppUtils.showToast("请输入密码");
        } else {
            progressDialog = ProgressDialog.showProgressDialog(this, null, "正在登录...");
            // The login reply is parsed straight into ShopInfo, so its field names must match the
            // reply's keys.
            NetClient.post("shop/login", new UrlParamBuilder().add("account", account).add("password", password),
                    ShopInfo.class, new DataCallback<ShopInfo>() {
                        @Override
                        public void onSuccess(ShopInfo shop) {
                            progressDialog.dismiss();
                            // Saving before MainActivity starts makes the token available to the
                            // requests that screen sends, such as the version check.
                            ShopInfo.saveShop(shop);
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            finish();
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMessage, JSONObject rawData) {
                            progressDialog.dismiss();
                            // The dialog is dismissed on failure too, leaving the form open for
                            // another try.
                            AppUtils.showToast(errorMessage);
                        }
                    });
        }
    }
}
