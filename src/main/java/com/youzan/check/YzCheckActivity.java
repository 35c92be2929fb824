package com.youzan.check;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.youzan.check.LDNetDiagnoUtils.LDNetUtil;
import com.youzan.check.statusbar.StatusBarFontHelper;

/**
 * 网络诊断的主入口
 *
 */
public class YzCheckActivity extends AppCompatActivity {

    public static final String NAVIGATION_ICON = "navigation.icon";

    private int                mNavIconRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yz_check);

        StatusBarFontHelper.setStatusBarMode(this, R.color.colorPrimary);

        // This is read before the toolbar check, so networkCheck forwards an icon even when there
        // is no toolbar.
        mNavIconRes = getIntent().getIntExtra(NAVIGATION_ICON, R.mipmap.ic_action_back);

        Toolbar toolbar = (Toolbar) findViewById(R.id.diagno_toolbar);

        if (null != toolbar) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(mNavIconRes);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

            // Connectivity is checked once here. The chosen fragment and title do not change if
            // the network comes up later.
            if (LDNetUtil.isNetworkConnected(getApplicationContext())) {
                fragmentTransaction.replace(R.id.layout_yz_check,
                        new NetworkCheckFragment()).commit();
                toolbar.setTitle(R.string.network_check);
            } else {
                fragmentTransaction.replace(R.id.layout_yz_check,
                        new NetworkDisconnectFragment()).commit();
                toolbar.setTitle(R.string.network_unavailable);
            }
        }
    }

    /**
     * The (View) signature lets a layout bind this as an onClick handler.
     */
    public void networkCheck(View view) {
        Intent intent = new Intent(this, BeginCheckActivity.class);
        intent.putExtra(NAVIGATION_ICON, mNavIconRes);
        startActivity(intent);
        // Finishing here means pressing back from the diagnosis screen skips this entry screen.
        finish();
    }
}
