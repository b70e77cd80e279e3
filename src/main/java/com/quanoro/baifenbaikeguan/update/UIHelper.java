/*
 * Static helpers for screen feedback and sizes. Both ShowToast overloads reuse one static Toast,
 * so a new message replaces the one on screen instead of queuing behind it. The dialog methods
 * each build and show an AlertDialog or ProgressDialog on the spot and keep no reference to it.
 * getScreenH and getScreenW read the display size once and cache it in static fields, using -1 to
 * mean not yet read. getStatusBarHeight needs no Context argument because it takes MyApplication's
 * context.
 */
package com.quanoro.baifenbaikeguan.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quanoro.baifenbaikeguan.R;

public class UIHelper {
	/**
	 * Created by the first ShowToast call with that call's context and then kept for the life of
	 * the process; later calls only change its text and duration.
	 */
	private static Toast mToast = null;
	private static AlertDialog nickDialog;
	/**
	 * -1 means not yet read; the first getScreenH call stores heightPixels, and later calls return
	 * the stored value even if the display size has changed since.
	 */
	private static float ScreenH=-1;
	private static float ScreenW=-1;
	
	/** 提示框 */
	public static void ShowToast(Context context, String str) {
		if (mToast == null) {
			mToast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
		} else {
			// The "" + str concatenation turns a null message into the text "null", so setText is
			// never passed null.
			mToast.setText("" + str);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	/** 提示消息框 */
	public static void ShowToast(Context context, String str, int interval) {
		if (mToast == null) {
			// interval is the duration whether the toast is created here or reused.
			mToast = Toast.makeText(context, str, interval);
		} else {
			mToast.setText("" + str);
			mToast.setDuration(interval);
		}
		mToast.show();
	}
	/**
	 * 提示对话框
	 * @param msg 提示消息
	 */
	public static void showTipdialog(final Context context, final String msg,final View.OnClickListener btnListener) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// This window type lets the dialog appear from a context that is not an Activity; Android
		// requires the overlay permission for it.
		dialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

		final View view = View.inflate(context, R.layout.float_tip_view,
				null);
		TextView tvMsgV = (TextView) view.findViewById(R.id.tv_fv_msg);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_fv_title);
		tvTitle.setText("\ufffd\ufffd\u02be");
		tvMsgV.setText(msg);
		Button btnOK = (Button) view.findViewById(R.id.btn_fv_ok);
		dialog.setView(view);
		// The OK button closes the dialog, then runs the caller's listener, if any.
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the caller's listener runs, and the listener
				// receives the OK button view as its argument.
				dialog.dismiss();
				if (btnListener != null) {
					btnListener.onClick(v);
				}
			}
		});
		dialog.show();
	}
    /**
     * 提示对话框;
     * @param activity 上下文
     * @param msg 提示消息
     */
    public static void showTipsDialog(Activity activity, String msg)
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle("\ufffd\ufffd\u02be").setMessage(msg)
                .setPositiveButton("\u05aa\ufffd\ufffd\ufffd\ufffd", null);
        dialog.show();
    }
    /**
     * 提示对话框
     * @param activity 上下文
     * @param msg 提示消息
     * @param clickListener 点击监听
     */
    public static void showTipsDialog(Activity activity, String msg,DialogInterface.OnClickListener clickListener)
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle("\ufffd\ufffd\u02be").setMessage(msg)
                .setNegativeButton("\u0221\ufffd\ufffd", null)
                .setPositiveButton("\u0237\ufffd\ufffd",clickListener);
        dialog.show();
    }
    /**
     * 提示对话框
     * @param activity 上下文
     * @param msg 提示消息
     * @param intent 点击确定时待跳转的执行动作
     */
    public static void showTipsDialog(final Activity activity, String msg, final Intent intent)
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle("\ufffd\ufffd\u02be").setMessage(msg)
                .setNegativeButton("\u0221\ufffd\ufffd", null)
                .setPositiveButton("\u0237\ufffd\ufffd",new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog,int which)
                    {
                        // With a null intent, the confirm button only closes the dialog.
                        if (intent != null)
                        {
                            activity.startActivity(intent);
                        }
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }
    /**
     * 提示对话框
     * @param activity 上下文
     * @param title 标题
     * @param msg 消息
     */
    public static void showTipsDialog(Activity activity, String title, String msg)
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(title).setMessage(msg)
                .setPositiveButton("\u05aa\ufffd\ufffd\ufffd\ufffd", null);
        dialog.show();
    }
    /**
     * 显示加载中的对话框
     * @return ProgressDialog
     */
    public static ProgressDialog showLoadingDialog(Activity activity)
    {
        View v = View.inflate(activity, R.layout.view_progress_dialog,
                null);
        ProgressDialog ad = new ProgressDialog(activity);
        //改变对话框的宽高
        v.measure(0, 0);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = v.getMeasuredHeight();
        // setContentView is called after show(), because ProgressDialog sets up its default layout
        // when first shown and would otherwise replace the custom view.
        ad.show();
        ad.setContentView(v);
        // The width is 80% of the screen width; for example, 1080 px gives (int)(864.0) = 864 px.
        ad.getWindow().setLayout((int) (width * 0.8), height);
        // The back key cannot close this dialog, so the caller must dismiss the returned instance.
        ad.setCancelable(false);
        return ad;
    }
    public static float getScreenH(Context context)
	{
		if (ScreenH==-1)
		{
			ScreenH = context.getResources().getDisplayMetrics().heightPixels;
		}
		return ScreenH;
	}
	public static float getScreenW(Context context)
	{
		if (ScreenW==-1)
		{
			ScreenW=context.getResources().getDisplayMetrics().widthPixels;
		}
		return ScreenW;
	}

	/**
	 * Divides by the display density; for example, 300 px at density 3.0 gives 100 dp. dp2Px below
	 * is the inverse: 16 dp at density 2.0 gives 32 px.
	 */
	public static float px2Dp(float pxVal, Context context) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (pxVal / scale);
	}
	/**
	 * 将dp转换成px
	 * @param dp
	 * @return
	 */
	public static float dp2Px(float dp, Context context) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return dp * scale;
	}
	
	 /**
	  * getIdentifier returns 0 when the platform has no such resource, and in that case the method
	  * returns 0.
	  */
	 public static int getStatusBarHeight(){  
         Context context = MyApplication.getContext(); 
            int result = 0;  
            //获取状态栏高度的资源id  
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");  
            if (resourceId > 0) {  
                result = context.getResources().getDimensionPixelSize(resourceId);  
            }  
            return result;  
     }  
}
