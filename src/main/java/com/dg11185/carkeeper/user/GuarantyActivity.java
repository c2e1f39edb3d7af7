/*
 * Requests the shop's deposit once, when the screen is created, and fills four text views from the
 * reply; the title bar's return button closes the screen. On failure it only shows the error toast
 * and leaves the views as the layout defines them.
 */
package com.dg11185.carkeeper.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dg11185.carkeeper.R;
import com.dg11185.carkeeper.net.NetClient;
import com.dg11185.carkeeper.net.data.SecurityDepositInfo;
import com.dg11185.carkeeper.util.AppUtils;
import com.dg11185.carkeeper.util.UrlParamBuilder;
import com.fenrorio.lib.base.net.callback.DataCallback;

import org.json.JSONObject;

/**
 * 服务保证金: the shop's service deposit as the server keeps it.
 */
public class GuarantyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guaranty);
        ((TextView) findViewById(R.id.title_bar_title)).setText("服务保证金");
        findViewById(R.id.title_bar_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        NetClient.post("shop/deposit", new UrlParamBuilder(), SecurityDepositInfo.class,
                new DataCallback<SecurityDepositInfo>() {
                    @Override
                    public void onSuccess(SecurityDepositInfo result) {
                        // The amount is printed as parsed, with ¥ in front. payState 1 reads as
                        // paid and any other value as unpaid. A null payTime or remark shows "--".
                        SecurityDepositInfo.SecurityDeposit deposit = result.securityDeposit;
                        ((TextView) findViewById(R.id.tv_amount)).setText("¥" + deposit.amount);
                        ((TextView) findViewById(R.id.tv_pay_state)).setText(deposit.payState == 1 ? "已缴纳" : "未缴纳");
                        ((TextView) findViewById(R.id.tv_pay_time)).setText(deposit.payTime == null ? "--" : deposit.payTime);
                        ((TextView) findViewById(R.id.tv_remark)).setText(deposit.remark == null ? "--" : deposit.remark);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage, JSONObject rawData) {
                        // errorMessage is the server's msg or NetClient's fixed network text.
                        AppUtils.showToast(errorMessage);
                    }
                });
    }
}
