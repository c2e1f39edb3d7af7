/*
 * Builds the shop owner's account screen. `onCreateView` fills in the shop name, logo and login
 * name from the `ShopInfo` singleton. It then compares the `VersionInfo` version codes to decide
 * whether an update is offered, and routes every clickable row to this fragment's `onClick`. When
 * a newer version exists, the version row leads to a non-cancelable dialog, then to a progress
 * dialog driving an `ApkDownloadTask`. Those two objects are kept in fields so the progress
 * dialog's cancel listener can stop the running task. Logging out and a successful password change
 * both clear the shop, open `LoginActivity` and finish the host activity.
 */
package com.dg11185.carkeeper.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dg11185.carkeeper.R;
import com.dg11185.carkeeper.net.ApkDownloadTask;
import com.dg11185.carkeeper.prefs.ShopInfo;
import com.dg11185.carkeeper.prefs.VersionInfo;
import com.dg11185.carkeeper.ui.ProgressDialog;
import com.dg11185.carkeeper.util.AppUtils;
import com.dg11185.carkeeper.util.ImageLoadListener;
import com.dg11185.carkeeper.util.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserFragment extends Fragment implements View.OnClickListener {

    /**
     * Request code that `onActivityResult` matches to recognise a return from the password screen.
     */
    private static final int REQUEST_ALTER_PASSWORD = 1;

    private ProgressDialog progressDialog;
    private ApkDownloadTask downloadTask;
    /**
     * Set once in `onCreateView` and read in `onClick`, so a click reflects the version state
     * captured when the view was built.
     */
    private boolean updateAvailable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);

        view.findViewById(R.id.title_bar_return).setVisibility(View.INVISIBLE);
        ((TextView) view.findViewById(R.id.title_bar_title)).setText(R.string.bottom_bar_user);

        ((TextView) view.findViewById(R.id.shop_name)).setText(ShopInfo.getInstance().shopName);
        view.findViewById(R.id.user_evaluate_group).setOnClickListener(this);
        view.findViewById(R.id.user_evaluate_activity).setOnClickListener(this);
        view.findViewById(R.id.shop_password).setOnClickListener(this);
        view.findViewById(R.id.shop_order).setOnClickListener(this);
        view.findViewById(R.id.shop_guaranty).setOnClickListener(this);
        view.findViewById(R.id.shop_payment).setOnClickListener(this);
        view.findViewById(R.id.user_logout).setOnClickListener(this);
        view.findViewById(R.id.version_update).setOnClickListener(this);
        view.findViewById(R.id.about_us).setOnClickListener(this);

        ImageView shopPortrait = (ImageView) view.findViewById(R.id.shop_portrait);
        // The logo loads asynchronously into the portrait view through Universal Image Loader,
        // using options from `ImageLoaderHelper`.
        ImageLoader.getInstance().displayImage(ShopInfo.getInstance().shopLogo, shopPortrait,
                ImageLoaderHelper.getInstance(1).getOptions(), new ImageLoadListener());
        ((TextView) view.findViewById(R.id.user_name)).setText(ShopInfo.getInstance().loginName);

        TextView version = (TextView) view.findViewById(R.id.update_version);
        TextView updateOperator = (TextView) view.findViewById(R.id.update_operator);

        VersionInfo versionInfo = VersionInfo.getInstance();
        // An update counts only when `newCode` is strictly greater than `currentCode`. For
        // example, current 3 and new 4 highlights "新版 V" plus the new name and shows the update
        // control. Equal codes fall to the else branch and show the current version.
        if (versionInfo.currentCode < versionInfo.newCode) {
            updateAvailable = true;
            version.setTextColor(getResources().getColor(R.color.primary_stress));
            version.setText("新版 V" + versionInfo.newName);
            updateOperator.setVisibility(View.VISIBLE);
        } else {
            updateAvailable = false;
            version.setText("当前 V" + versionInfo.currentName);
        }

        return view;
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // The two evaluate rows and the order row only show a toast. Any unmatched id reaches the
        // default case and does nothing.
        switch (v.getId()) {
            case R.id.user_evaluate_group:
                AppUtils.showToast("暂未开发");
                break;

            case R.id.user_evaluate_activity:
                AppUtils.showToast("暂未开发");
                break;

            case R.id.shop_password:
                startActivityForResult(new Intent(getActivity(), AlterPasswordActivity.class), REQUEST_ALTER_PASSWORD);
                break;

            case R.id.shop_order:
                AppUtils.showToast("暂未开放");
                break;

            case R.id.shop_guaranty:
                startActivity(new Intent(getActivity(), GuarantyActivity.class));
                break;

            case R.id.shop_payment:
                startActivity(new Intent(getActivity(), MySettleAccountActivity.class));
                break;

            case R.id.version_update:
                if (updateAvailable) {
                    showUpdateDialog();
                } else {
                    AppUtils.showToast("很棒哟，当前已经是最新版本了！");
                }
                break;

            case R.id.user_logout:
                // The stored shop is cleared before the login screen opens. Finishing the host
                // activity means Back cannot return to this signed-in screen.
                ShopInfo.disableShop();
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                break;

            case R.id.about_us:
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;

            default:
                break;
        }
    }

    /**
     * `versionInfo` is final so the anonymous button listeners can read `updateUrl`.
     */
    private void showUpdateDialog() {
        // 获取版本信息
        final VersionInfo versionInfo = VersionInfo.getInstance();

        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_update, null);
        ((TextView) dialogView.findViewById(R.id.update_content)).setText(versionInfo.updateContent);

        // Because the dialog is non-cancelable, Back cannot close it; only the update or cancel
        // button does.
        new AlertDialog.Builder(getActivity())
                .setTitle("存在新版本 " + versionInfo.newName)
                .setView(dialogView)
                .setCancelable(false)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startDownload(versionInfo.updateUrl);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * The progress dialog is created and shown before the task starts, because the task receives
     * it in its constructor. Touching outside the dialog is disabled, so the cancel listener below
     * is the path that stops the download.
     */
    private void startDownload(String url) {
        // 创建下载进度条
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("正在下载");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancels the task, allowing interruption, only if it exists and is not already
                // cancelled, so repeated cancel events are harmless.
                if (downloadTask != null && !downloadTask.isCancelled()) {
                    downloadTask.cancel(true);
                }
            }
        });
        progressDialog.show();

        // 执行下载
        executeDownload(url);
    }

    /**
     * The URL is split around its last "/" and last ".". For example, "a/b/app.apk" gives folder
     * "a/b/", name "app" and type ".apk", with the dot kept in the type.
     */
    private void executeDownload(String url) {
        // Split the URL into folder, file name and extension for the download task
        final String fileType = url.substring(url.lastIndexOf("."), url.length());
        final String fileName = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
        final String fileFolder = url.substring(0, url.lastIndexOf("/") + 1);

        // The task is stored in a field so the progress dialog's cancel listener can reach it. A
        // new task is built on every download.
        downloadTask = new ApkDownloadTask(progressDialog);
        downloadTask.execute(fileFolder, fileName, fileType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only `RESULT_OK` from the password screen forces a new login. A cancelled password
        // change leaves the current session in place.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ALTER_PASSWORD:
                    ShopInfo.disableShop();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                    break;
            }
        }
    }
}
