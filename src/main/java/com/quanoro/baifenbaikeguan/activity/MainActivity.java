/*
 * Hosts IndexFragment in main_content and passes activity results for request code 101, and every
 * permission result, on to it. On a fresh start it adds the fragment and runs one update check.
 * After recreation it looks up the fragment the system restored. The options menu is built from
 * two parallel arrays whose index doubles as the item id.
 */
package com.quanoro.baifenbaikeguan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.quanoro.baifenbaikeguan.R;
import com.quanoro.baifenbaikeguan.fragment.IndexFragment;
import com.quanoro.baifenbaikeguan.update.AppUpdate;
import com.quanoro.baifenbaikeguan.update.E_UpdateProcessTips;
import com.quanoro.baifenbaikeguan.util.HttpUrl;

/**
 * 首页：放置 IndexFragment，检查一次更新，菜单打开其它页面。
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Titles and MENU_SCREENS are parallel: the title at index i opens the screen at the same
     * index, so both arrays must keep the same length and order.
     */
    private static final String[] MENU_TITLES = {"意向客户", "通话记录", "通话日志", "发送短信", "自动刷新",
            "绑定手机", "修改密码", "设置参数", "行业关键词"};
    private static final Class<?>[] MENU_SCREENS = {IntentClientActivity.class, BlackListActivity.class,
            CallLogsActivity.class, SendMessageActivity.class, AutoRefreshActivity.class, BindingTelphoneActivity.class,
            ChangePassWordActivity.class, SetParametersActivity.class, TypeOfIndustryActivity.class};

    private IndexFragment mIndexFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores the fragment by itself, so adding again
        // would stack a second copy; the update check also runs only on a fresh start.
        if (savedInstanceState == null) {
            mIndexFragment = new IndexFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.main_content, mIndexFragment).commit();
            checkUpdate();
        } else {
            mIndexFragment = (IndexFragment) getSupportFragmentManager().findFragmentById(R.id.main_content);
        }
    }

    /** 检查新版本 */
    private void checkUpdate() {
        E_UpdateProcessTips tips = new E_UpdateProcessTips();
        tips.setTips_content_Check_NotNeedUpdate("当前已是最新版本");
        tips.setTips_title_Update("发现新版本");
        tips.setBtn_title_UpdateLater("稍后更新");
        tips.setBtn_title_Updating("正在更新");
        tips.setBtn_title_CancelUpdate("取消");
        tips.setView_layout_updateprocess(R.layout.view_progress_dialog);
        tips.setProcessbar_id_update(R.id.update_progress);
        tips.setTv_progress(R.id.update_progress_TvId);
        // UPDATE still holds its %s placeholder; the package name is passed alongside it, and
        // update.apk is the file name given for the download.
        new AppUpdate(this, HttpUrl.UPDATE, "update.apk", getPackageName(), tips).StartWork();
    }

    /** 短信模板页是由碎片通过本页以请求码 101 打开的，结果交给碎片 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes stop at the superclass.
        if (requestCode == 101) {
            mIndexFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** 碎片的权限请求也是通过本页发出的，结果同样交给碎片 */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mIndexFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; i < MENU_TITLES.length; i++) {
            // Each item's id and order are its array index, which onOptionsItemSelected uses
            // directly.
            menu.add(Menu.NONE, i, i, MENU_TITLES[i]);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The id picks the screen, e.g. the fourth title 发送短信 has id 3 and opens
        // SendMessageActivity.
        startActivity(new Intent(this, MENU_SCREENS[item.getItemId()]));
        return true;
    }
}
