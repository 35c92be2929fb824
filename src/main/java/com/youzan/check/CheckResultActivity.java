package com.youzan.check;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.youzan.check.statusbar.StatusBarFontHelper;
import com.youzan.check.util.Tools;

public class CheckResultActivity extends AppCompatActivity {

    public static final String NETWORK_CHECK_LOG = "network.check.log";

    private String log = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yz_check_log);

        StatusBarFontHelper.setStatusBarMode(this, R.color.colorPrimary);

        Toolbar toolbar = (Toolbar) findViewById(R.id.diagno_toolbar);

        if (null != toolbar) {
            setSupportActionBar(toolbar);
            // The icon is forwarded by the previous screen. The back arrow is the fallback when
            // none is passed.
            toolbar.setNavigationIcon(getIntent().getIntExtra(YzCheckActivity.NAVIGATION_ICON,
                    R.mipmap.ic_action_back));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // This replaces the empty default. It is null when the extra is missing, and both setText
        // and the menu actions then receive that null.
        log = getIntent().getStringExtra(NETWORK_CHECK_LOG);
        TextView networkCheckLog = (TextView) findViewById(R.id.network_check_log);
        networkCheckLog.setText(log);
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_zan_net_begin, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        final int id = item.getItemId();

        if (id == R.id.action_send_wechat) {
            Tools.sendWeChat(this, log);
        } else if (id == R.id.action_send_email) {
            Tools.sendEmail(this, log);
        } else if (id == R.id.action_copy_log){
            Tools.copyLog(this,log);
        } else {
            // Ids not handled above go to the superclass, and its result is returned.
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
