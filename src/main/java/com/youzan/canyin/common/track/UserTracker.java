/*
 * Forwards app analytics and screen lifecycle callbacks to the Eason tracking singleton, and
 * reports failed network calls to Sentry. One lazily created instance implements AppTracker. Event
 * methods pass ids, labels or parameter maps straight through, and activity and fragment callbacks
 * map onto Eason's local or TalkingData page tracking. trackException turns a
 * YodaRetrofitException into one Sentry ERROR event, adding app, network and request details
 * before deciding whether to send it.
 */
package com.youzan.canyin.common.track;

import android.util.Log;

import com.youzan.canyin.core.app.AppTracker;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.base.activity.BaseActivity;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.remote.core.YodaJsonParseException;
import com.youzan.canyin.core.remote.core.YodaRetrofitException;
import com.youzan.canyin.core.utils.JsonUtil;
import com.youzan.canyin.core.utils.NetWorkUtil;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.eason.Eason;

import io.sentry.Sentry;
import io.sentry.event.Event;
import io.sentry.event.EventBuilder;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import retrofit2.HttpException;

public class UserTracker implements AppTracker{

    private UserTracker() {}

    private static UserTracker instance;
    /**
     * Double-checked locking: the outer null test skips locking once the instance exists, and the
     * inner test ensures that two threads racing on first use create only one instance.
     */
    public static UserTracker getInstance(){
        if(instance == null){
            synchronized (UserTracker.class){
                if(instance == null){
                    instance = new UserTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Pushes out whatever Eason's local track has buffered, which in this class is fed by
     * trackUserRegister and onActivityCreate.
     */
    public void flush(){
        Eason.getInstance().getLocalTrack().flush();
    }

    /**
     * 统计用户注册
     * @param phone 电话
     * @param adminId 用户adminId
     */
    public void trackUserRegister(String phone,long adminId){
        HashMap<String,String> params = new HashMap<>();
        params.put("phone",phone);
        // The map holds only strings, so the id is stored in decimal, e.g. 42 becomes "42".
        params.put("admin_id",String.valueOf(adminId));
        Eason.getInstance().getLocalTrack().onEvent("user_register", params);
    }

    @Override
    public void trackEvent(String eventId) {
        // Delegates to the two-argument overload with an empty label, so both forms reach the same
        // Eason.onEvent call.
        trackEvent(eventId, "");
    }

    public void trackEvent(String eventId, String label) {
        Eason.getInstance().onEvent(eventId, label);
    }

    @Override
    public void trackEventWithParams(String eventId, HashMap<String, String> params) {
        Eason.getInstance().onEvent(eventId, params);
    }

    @Override
    public void onActivityCreate(BaseActivity activity) {
        // Creation goes to the local track, start and stop go to Eason's onResume and onPause, and
        // pause and resume go to the TalkingData variants.
        Eason.getInstance().getLocalTrack().onActivityStart(activity);

    }

    @Override
    public void onActivityStart(BaseActivity activity) {
        Eason.getInstance().onResume(activity);
    }

    @Override
    public void onActivityStop(BaseActivity activity) {
        Eason.getInstance().onPause(activity);
    }

    @Override
    public void onActivityPause(BaseActivity activity) {
        Eason.getInstance().onPauseTalkingData(activity);
    }

    @Override
    public void onActivityResume(BaseActivity activity) {
        Eason.getInstance().onResumeTalkingData(activity);
    }

    @Override
    public void onFragmentCreate(BaseFragment fragment){
        // A null fragment is ignored; otherwise its name is the page key for the TalkingData
        // tracker obtained from its context.
        if (fragment != null){
            Eason.getInstance().getOrCreateTalkingDataTrack(fragment.getContext()).trackPageStart(fragment.getFragmentName());
        }
    }

    @Override
    public void onFragmentResume(BaseFragment fragment){
        if (fragment != null){
            Eason.getInstance().getOrCreateTalkingDataTrack(fragment.getContext()).trackPageEnd(fragment.getFragmentName());
        }
    }

    @Override
    public void trackException(YodaRetrofitException e){
        // Null exceptions and those whose kind is TIME_OUT return here and are never sent; the
        // null test must come first because getKind() is called on e below.
        if (e == null || YodaRetrofitException.Kind.TIME_OUT.equals(e.getKind())){
            return;
        }

        String kind = e.getKind().name();
        String url = e.getUrl();
        Throwable throwable = e.getThrowable();

        // The event message is the exception's URL; the extras record version code and name,
        // install channel, network type, connectivity and the failure kind.
        EventBuilder eventBuilder = new EventBuilder()
                .withLevel(Event.Level.ERROR)
                .withMessage(url)
                .withPlatform("phone")
                .withExtra("version",BaseApplication.instance().getVersionCode())
                .withExtra("versionName",BaseApplication.instance().getVersionName())
                .withExtra("flavor",BaseApplication.instance().getInstallChannel())
                .withExtra("network",NetWorkUtil.getNetworkType(BaseApplication.instance()))
                .withExtra("isConnected", NetWorkUtil.isConnected(BaseApplication.instance()))
                .withExtra("kind",kind);
        Request request = e.getRequest();
        // Without a request, only the base extras above are sent.
        if (request != null){
            eventBuilder.withExtra("url",request.url())
                    .withExtra("headers",JsonUtil.toJson(request.headers()))
                    .withExtra("method",request.method());
            RequestBody requestBody = request.body();
            // Only form bodies are expanded into parameters; other body types add nothing.
            // Repeated names collapse in the HashMap, so a=1 followed by a=2 records {"a":"2"}.
            if (requestBody instanceof FormBody){
                HashMap<String,String> params = new HashMap<>();
                int size = ((FormBody) requestBody).size();
                for (int i = 0;i < size;i++){
                    params.put(((FormBody) requestBody).name(i),((FormBody) requestBody).value(i));
                }
                eventBuilder.withExtra("requestParams",JsonUtil.toJson(params));
            }
        }
        // Any exception while reading the response or stack trace is swallowed, so the event is
        // still captured with the extras gathered so far.
        try {
            if (throwable instanceof HttpException) {
                HttpException httpException = (HttpException) throwable;
                eventBuilder.withExtra("response",httpException.response());
            }
            if (throwable instanceof YodaJsonParseException){
                eventBuilder.withExtra("message",throwable.getMessage());
                eventBuilder.withExtra("reponse",((YodaJsonParseException) throwable).getBody());
            }
            eventBuilder.withExtra("stackTrack", Log.getStackTraceString(throwable));
        }catch (Exception ex){

        }
        // timeouts are only reported when connected on one of these network types
        if(throwable instanceof TimeoutException || throwable instanceof SocketTimeoutException){
            // This tests the wrapped throwable, so it catches timeouts reported under kinds other
            // than TIME_OUT, which already returned early.
            if(NetWorkUtil.isConnected(BaseApplication.instance())
                    && StringUtil.equalsAny(NetWorkUtil.getNetworkType(BaseApplication.instance()),NetWorkUtil.FAST_NETWORK_TYPE,NetWorkUtil.OTHER_FAST_NETWORK_TYPE)){
                Sentry.capture(eventBuilder.build());
            }
        }else {
            // Every failure whose throwable is not a timeout is sent unconditionally.
            Sentry.capture(eventBuilder.build());
        }
    }
}
