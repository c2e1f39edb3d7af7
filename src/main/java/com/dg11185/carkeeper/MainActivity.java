/*
 * Hosts the two tab fragments in one container and switches between them from the bottom bar,
 * keeping each fragment alive once created. On creation it shows the data tab and sends a single
 * version request; a successful reply is stored in VersionInfo for later screens to read, and a
 * failure is dropped without notice.
 */
package com.dg11185.carkeeper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.dg11185.carkeeper.net.NetClient;
import com.dg11185.carkeeper.prefs.VersionInfo;
import com.dg11185.carkeeper.sell.DataFragment;
import com.dg11185.carkeeper.user.UserFragment;
import com.dg11185.carkeeper.util.UrlParamBuilder;
import com.fenrorio.lib.base.net.callback.DataCallback;

import org.json.JSONObject;

/**
 * The main screen: a bottom bar of two tabs, 验证数据 and 我的.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Kept so showTab can mark the chosen tab as selected and clear the other.
     */
    private TextView dataTab, userTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        dataTab = (TextView) findViewById(R.id.tab_data);
        userTab = (TextView) findViewById(R.id.tab_user);
        dataTab.setOnClickListener(this);
        userTab.setOnClickListener(this);
        showTab(R.id.tab_data);
        loadVersion();
    }

    @Override
    public void onClick(View v) {
        showTab(v.getId());
    }

    /**
     * Each tab's fragment is added on its first show and then only hidden and shown again.
     */
    private void showTab(int tabId) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Any id other than tab_data is treated as the user tab.
        String tag = tabId == R.id.tab_data ? "data" : "user";
        // Everything is hidden first so only the chosen fragment ends up visible.
        for (Fragment fragment : manager.getFragments()) {
            transaction.hide(fragment);
        }
        // Lookup is by tag, so fragments the manager restores after the activity is recreated are
        // reused instead of being added a second time.
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment == null) {
            transaction.add(R.id.container, tabId == R.id.tab_data ? new DataFragment() : new UserFragment(), tag);
        } else {
            transaction.show(fragment);
        }
        // commitNow applies the change at once, so the next showTab call finds a fragment that was
        // just added.
        transaction.commitNow();
        dataTab.setSelected(tabId == R.id.tab_data);
        userTab.setSelected(tabId == R.id.tab_user);
    }

    /**
     * Asks the server once for its newest version, which the user centre then offers.
     */
    private void loadVersion() {
        NetClient.post("app/version", new UrlParamBuilder(), VersionInfo.class, new DataCallback<VersionInfo>() {
            @Override
            public void onSuccess(VersionInfo result) {
                // On failure nothing is copied, and VersionInfo keeps whatever newest-version
                // fields it already had.
                VersionInfo.update(result);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage, JSONObject rawData) {
            }
        });
    }
}
