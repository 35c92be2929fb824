package com.youzan.check;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.youzan.check.LDNetDiagnoService.LDNetDiagnoListener;
import com.youzan.check.LDNetDiagnoService.LDNetDiagnoService;
import com.youzan.check.statusbar.StatusBarFontHelper;
import com.youzan.check.util.Tools;

public class BeginCheckActivity extends AppCompatActivity implements LDNetDiagnoListener {


    private TextView              networkCheckBeginLog;
    private ProgressBar           progressBar;
    private LDNetDiagnoService    _netDiagnoService;
    private int                   mNavIconRes;
    private String                mNetworkCheckLog;
    private String                domainInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yz_check_begin);

        StatusBarFontHelper.setStatusBarMode(this, R.color.colorPrimary);

        Toolbar toolbar = (Toolbar) findViewById(R.id.diagno_toolbar);
        // The fragment and the diagnosis are both started only inside this check. If the layout
        // has no toolbar, nothing runs.
        if (null != toolbar) {
            setSupportActionBar(toolbar);
            mNavIconRes = getIntent().getIntExtra(YzCheckActivity.NAVIGATION_ICON,
                    R.mipmap.ic_action_back);
            toolbar.setNavigationIcon(mNavIconRes);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            getFragmentManager().beginTransaction().replace(R.id.layout_yz_check_begin,
                    new NetworkCheckBeginFragment()).commit();

            String[] domains = getResources().getStringArray(R.array.youzan_url);
            _netDiagnoService = new LDNetDiagnoService(getApplicationContext(), "yzcheck",
                    "网络诊断应用", "1.0.0", "diagnose@mail.example", "deviceID(option)", domains,
                    "","","","", this);

            // Tracing is configured before execute(), so it applies to this run.
            _netDiagnoService.setIfUseJNICTrace(true);

            /**
             * execute the diagnosis
             */
            _netDiagnoService.execute();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // These views are looked up only here, after execute() has been started in onCreate. The
        // callbacks skip UI updates while progressBar is still null.
        progressBar = (ProgressBar) findViewById(R.id.network_check_progress_bar);
        networkCheckBeginLog = (TextView) findViewById(R.id.network_check_begin_log);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Stops the diagnosis so it does not keep reporting to a destroyed activity. The null
        // check covers the case where no toolbar was found.
        if (_netDiagnoService != null) {
            _netDiagnoService.stopNetDialogsis();
        }
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
    }

    /*
 * 回调函数：诊断结束
 */
    @Override
    public void OnNetDiagnoFinished(String log) {
        if (null != progressBar) {
            progressBar.setProgress(Integer.valueOf("31"));
            networkCheckBeginLog.setText("finish");
        }
        // The finish callback can arrive after the state has been saved. A plain commit() would
        // throw IllegalStateException in that case.
        getFragmentManager().beginTransaction().replace(R.id.layout_yz_check_begin,
                new NetworkCheckFinishFragment()).commitAllowingStateLoss();
        // Stays null until the diagnosis finishes. The view, send and copy handlers pass whatever
        // value it holds at that moment.
        mNetworkCheckLog = log;
    }

    /*
     * 回调函数：诊断过程中的信息
     */
    @Override
    public void OnNetDiagnoUpdated(String log,String progress) {
        if (!TextUtils.isEmpty(progress)) {
            // parseInt throws NumberFormatException on non-numeric progress. Zero and negative
            // values leave the UI untouched.
            if (Integer.parseInt(progress) > 0 && null != progressBar) {
                progressBar.setProgress(Integer.parseInt(progress));
                // A domain-check message is remembered and shown as a prefix on every later
                // message until the next domain-check message replaces it.
                if (log.contains(getString(R.string.domain_check))) {
                    domainInfo = log;
                    networkCheckBeginLog.setText(log);
                } else {
                    networkCheckBeginLog.setText(domainInfo+log);
                }
            }
        }
    }

    public void onLookupCheckLog(View view) {
        Intent intent = new Intent(this, CheckResultActivity.class);
        intent.putExtra(YzCheckActivity.NAVIGATION_ICON, mNavIconRes);
        intent.putExtra(CheckResultActivity.NETWORK_CHECK_LOG, mNetworkCheckLog);
        startActivity(intent);
    }

    public void onSendWeChat(View view) {
        Tools.sendWeChat(this, mNetworkCheckLog);
    }

    public void onSendEmail(View view) {
        Tools.sendEmail(this, mNetworkCheckLog);
    }

    public void onCopyLog(View view) {
        Tools.copyLog(this,mNetworkCheckLog);
    }
}
