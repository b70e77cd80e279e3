/*
 * Drives an in-app update. StartWork fetches server version info on a worker thread and then posts
 * CHECK_UPDATE to mHandler, which compares the server version code with the installed one and, if
 * they differ, shows a notice dialog. Accepting it opens a progress dialog and starts a download
 * thread that streams the APK into the external storage "download" folder, posting progress
 * messages and finally DOWNLOAD_INSTALL, which opens the package installer. Subclasses supply the
 * version lookup and the saved file name, which is kept in mHashMap under "saveasname" for both
 * the download and install steps.
 */
package com.quanoro.baifenbaikeguan.update;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanoro.baifenbaikeguan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * app更新的基类
 */
public abstract class AppUpdateBase {

    /* 下载保存路径 */
    private String mSavePath;
    /* 记录进度条数量 */
    private int progress;
    /* 是否取消更新 */
    private boolean cancelUpdate = false;
    /* 上下文 */
    protected Context mContext;
    /* 下载包保存的文件名 */
    HashMap<String, String> mHashMap;

    /**
     * Assigned in showDownloadDialog before the download thread starts, so progress messages find
     * these views already set.
     */
    private ProgressBar mProgress;

    private Dialog mDownloadDialog;
    private TextView mTextView;

    /**
     * Created on the first StartWork call and kept for later calls.
     */
    private Thread mThreadForGetServerVersion;

    /**
     * Static, so the result of the latest check is shared by every instance; true only when
     * checkUpdate offered an update.
     */
    public static Boolean bUpdated = false;

    protected String strAPPPackageName = "";

    /**
     * Supplies every dialog title, button label, toast text, layout and view id used by the update
     * UI.
     */
    protected E_UpdateProcessTips mUpdateProcessTips = null;
    /**
     * Written by the worker thread in StartWork's runnable and read by the handler and the
     * download thread afterwards.
     */
    protected E_ServerVersionInfo mServerVersionInfo = null;

    /**
     * 获取服务器上软件的信息
     */
    protected abstract E_ServerVersionInfo GetServerVersionInfo();

    /**
     * 获取下载时存储的文件名(包含后缀)
     */
    protected abstract String GetDownloadSaveAsFileName();

    public AppUpdateBase(Context context, String strAPPPackageName, E_UpdateProcessTips mUpdateProcessTips) {
        this.mContext = context;
        this.strAPPPackageName = strAPPPackageName;
        this.mUpdateProcessTips = mUpdateProcessTips;
        mHashMap = new HashMap<String, String>();
        mHashMap.put("saveasname", GetDownloadSaveAsFileName());
    }

    /**
     * 比较网络版本和当前app版本
     *
     * @return 1 需要更新，0 不需要更新，-1 未获取到服务器版本
     */
    private int isUpdate() {
        // Example: installed 12 and server 13 gives 1, server 12 gives 0, and server 11 also gives
        // 1, because only inequality is tested.
        int verCode = VersionManager.getVerCode(mContext, strAPPPackageName);
        // A null object or a version code of -1 both mean the server answer is unusable.
        if (mServerVersionInfo == null || mServerVersionInfo.getVersionCode() == -1) {
            LogUtil.d("");
            return -1;
        }
        if (mServerVersionInfo.getVersionCode() != verCode) {
            LogUtil.d("");
            return 1;
        }

        LogUtil.d(verCode + "");
        LogUtil.d(mServerVersionInfo.getVersionCode() + "");


        return 0;
    }

    /**
     * Returns at once; the outcome arrives later as a CHECK_UPDATE message on mHandler.
     */
    public void StartWork() {
        if (mThreadForGetServerVersion == null)
            mThreadForGetServerVersion = new Thread(runable_getServerVersion);
        mThreadForGetServerVersion.start();
    }

    private Runnable runable_getServerVersion = new Runnable() {
        @Override
        public void run() {
            mServerVersionInfo = GetServerVersionInfo();
            // The check moves back to the handler's thread because checkUpdate shows dialogs and
            // toasts.
            mHandler.sendEmptyMessage(CHECK_UPDATE);
        }
    };

    /**
     * 检测软件更新
     */
    private boolean checkUpdate() {
        LogUtil.d("");
        try {
            // The handler ignores the returned flag; callers can read bUpdated instead.
            int bIsUpdate = isUpdate();
            if (bIsUpdate == 1) {
                LogUtil.d("");
                bUpdated = true;
                showNoticeDialog();
            } else if (bIsUpdate == -1) {
                LogUtil.d("");
                bUpdated = false;
            } else {

                // The "no update needed" toast appears only when the codes are equal, not when the
                // server gave no answer.
                UIHelper.ShowToast(mContext, mUpdateProcessTips.getTips_content_Check_NotNeedUpdate());

                bUpdated = false;
            }
        } catch (Exception ex) {
            // Catches failures while building dialogs or toasts so the handler keeps running.
            LogUtil.e(ex.getMessage(), ex.getMessage());
        }
        return bUpdated;
    }

    /**
     * 显示软件更新对话框
     */
    private void showNoticeDialog() {
        // 构造对话框
        // 通过加载xml文件 来弹出自定义的dialog
        View view = View.inflate(mContext, R.layout.alert_update_msg, null);

        TextView tvMsg = (TextView) view.findViewById(R.id.tv_update_msg);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setView(view);

        builder.setTitle(mUpdateProcessTips.getTips_title_Update());
        // The server's remark is preferred; an empty one falls back to the configured default
        // text.
        String strMsg = mServerVersionInfo.getVersionRemark();
        if (TextUtils.isEmpty(strMsg)) {
            strMsg = mUpdateProcessTips.getTips_info_Update();
        }
        tvMsg.setText(strMsg);
        // 更新
        builder.setPositiveButton(mUpdateProcessTips.getBtn_title_Update(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogUtil.d("");
                dialog.dismiss();
                // 显示下载对话框
                showDownloadDialog();
            }
        });
        // 稍后更新
        builder.setNegativeButton(mUpdateProcessTips.getBtn_title_UpdateLater(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogUtil.d("");
                dialog.dismiss();
            }
        });
        Dialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    /**
     * 显示软件下载对话框
     */
    private void showDownloadDialog() {
        // 构造软件下载对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // With back-press cancelling disabled, the cancel button is the only way to close this
        // dialog.
        builder.setCancelable(false);
        builder.setTitle(mUpdateProcessTips.getBtn_title_Updating());
        // 给下载对话框增加进度条
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(mUpdateProcessTips.getView_layout_updateprocess(), null);
        // The layout and view ids come from mUpdateProcessTips, so it must provide a ProgressBar
        // and a TextView with those ids.
        mProgress = (ProgressBar) v.findViewById(mUpdateProcessTips.getProcessbar_id_update());
        mTextView = (TextView) v.findViewById(mUpdateProcessTips.getTv_progress());
        builder.setView(v);
        // 取消更新
        builder.setNegativeButton(mUpdateProcessTips.getBtn_title_CancelUpdate(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogUtil.d("");
                dialog.dismiss();
                // 设置取消状态
                cancelUpdate = true;
            }
        });
        mDownloadDialog = builder.create();
        // The dialog is shown before the thread starts, so the first progress message has visible
        // views to update.
        mDownloadDialog.show();
        // 下载文件
        downloadApk();
    }

    /**
     * 下载apk文件
     */
    private void downloadApk() {
        // 启动新线程下载软件
        new downloadApkThread().start();
    }

    /**
     * 下载文件线程
     */
    private class downloadApkThread extends Thread {
        @Override
        public void run() {
            try {
                // 判断SD卡是否存在，并且是否具有读写权限
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    // 获得存储卡的路径
                    String sdpath = Environment.getExternalStorageDirectory() + "";
                    // Both this path and the file name are read again by installApk, so they must
                    // match between download and install.
                    mSavePath = sdpath + File.separator + "download";
                    String downLoadUrl = mServerVersionInfo.getDownLoadUrl();
                    if (!StringUtil.IsNullOrEmpty(downLoadUrl)) {
                        LogUtil.d(String.format("\ufffd\ufffd\u02bc\ufffd\u04e1\ufffd%s\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdapk", downLoadUrl));
                        URL url = new URL(downLoadUrl);
                        // 创建连接
                        HttpURLConnection conn = (HttpURLConnection) url
                                .openConnection();
                        conn.connect();

                        LogUtil.d("");
                        // 获取文件大小
                        int length = conn.getContentLength();
                        // 创建输入流
                        InputStream is = conn.getInputStream();

                        // mkdir creates only the last folder; the storage root is expected to
                        // exist when the card is mounted.
                        File file = new File(mSavePath);
                        // 判断文件目录是否存在
                        if (!file.exists()) {
                            file.mkdir();
                        }
                        // The file name comes from mHashMap, which holds the subclass value
                        // registered during construction.
                        File apkFile = new File(mSavePath,
                                mHashMap.get("saveasname"));
                        FileOutputStream fos = new FileOutputStream(apkFile);
                        int count = 0;
                        // 缓存
                        byte buf[] = new byte[1024];
                        // 写入到文件中
                        do {
                            // read returns -1 at end of stream, and that value is handled by the
                            // check below, before anything is written.
                            int numread = is.read(buf);
                            count += numread;
                            // 计算进度条位置
                            progress = (int) (((float) count / length) * 100);
                            // 更新进度
                            mHandler.sendEmptyMessage(DOWNLOAD_PROGRESS);
                            // Reaching the end of the stream is the only path that asks for
                            // installation; a cancelled download never reaches it.
                            if (numread <= 0) {
                                // 下载完成
                                LogUtil.d(String.format("\ufffd\ufffd\ufffd\ufffd\ufffdapk\ufffd\ufffd\ufffd\u0623\ufffd\ufffd\u013c\ufffd:%s", apkFile.exists() ? "" : ""));
                                // 安装文件
                                mHandler.sendEmptyMessage(DOWNLOAD_INSTALL);
                                break;
                            }
                            // 写入文件
                            fos.write(buf, 0, numread);
                        } while (!cancelUpdate);// 点击取消就停止下载.
                        fos.close();
                        is.close();
                    } else {
                        LogUtil.e("", null);
                    }
                } else {
                    LogUtil.e("", null);
                }
            } catch (MalformedURLException e) {
                LogUtil.e("", e.getMessage());
            } catch (IOException e) {
                LogUtil.e("", e.getMessage());
            } catch (Exception e) {
                LogUtil.e("", e.getMessage());
            }
            // 取消下载对话框显示
            mDownloadDialog.dismiss();
        }
    }

    ;

    /**
     * 安装apk文件
     */
    private void installApk() {
        LogUtil.d("");
        // Rebuilds the path from mSavePath and the stored file name exactly as the download thread
        // did.
        File apkfile = new File(mSavePath, mHashMap.get("saveasname"));

        // A missing file ends the install quietly, with only a log entry.
        if (!apkfile.exists()) {
            LogUtil.e("", null);
            return;
        }
        // 通过Intent安装APK文件
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The archive MIME type makes the system route the file to the package installer.
        i.setDataAndType(
                Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        mContext.startActivity(i);
    }

    private void downloadApkException() {
    }

    /**
     * Message codes for mHandler; the worker and download threads post them, and handleMessage
     * runs the matching step.
     */
    private static final int CHECK_UPDATE = 1;
    private static final int DOWNLOAD_PROGRESS = 2;
    private static final int DOWNLOAD_INSTALL = 3;
    private static final int DOWNLOAD_ERROR = 4;

    /* 处理检查更新、进度刷新和安装的消息 */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_UPDATE:
                    checkUpdate();
                    break;
                case DOWNLOAD_PROGRESS:
                    // 设置进度条
                    mProgress.setProgress(progress);
                    mTextView.setText(progress + "");
                    break;
                case DOWNLOAD_INSTALL:
                    // 安装文件
                    installApk();
                    break;
                case DOWNLOAD_ERROR:
                    downloadApkException();
                    break;
                default:
                    break;
            }
        }
    };


}
