/*
 * Builds RxJava Observables for the meet promotion endpoints: list, create, update and delete.
 * Each method asks MeetService for the request and converts the Retrofit response to its body type
 * through RemoteTransformerWrapper, using the stored Context. It then drops a null body and maps
 * to the inner value. Subscribing and handling results is left to the caller, since this class
 * holds no view.
 */
package com.youzan.canyin.business.plugin.common.presenter;

import android.content.Context;

import com.youzan.canyin.business.plugin.common.model.MeetEntity;
import com.youzan.canyin.business.plugin.common.model.MeetListEntity;
import com.youzan.canyin.business.plugin.common.remote.MeetService;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.remote.response.BooleanResponse;
import com.youzan.canyin.core.remote.response.LongResponse;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class PromotionPresenter {
    /**
     * Passed to every RemoteTransformerWrapper built here.
     */
    private Context context;
    private MeetService meetService;

    public PromotionPresenter(Context context){
        this.context = context;
    }

    /**
     * Kept apart from the constructor. meetService is assigned only here, so this must run before
     * fetchMeetList, createMeet, updateMeet or deleteMeet.
     */
    public void initMeetService(){
        meetService = CanyinCarmenServiceFactory.createService(MeetService.class);
    }

    /**
     * Sends the app's version name as the version query and emits the list inside the body.
     */
    public Observable<List<MeetEntity>> fetchMeetList() {
        return meetService
                .fetchMeetList(BaseApplication.instance().getVersionName())
                .compose(new RemoteTransformerWrapper<RemoteResponse<MeetListEntity>>(context))
                .filter(new Func1<RemoteResponse<MeetListEntity>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<MeetListEntity> response) {
                        // A null RemoteResponse is dropped, so the Observable emits no list at all
                        // rather than a null one.
                        return response!=null;
                    }
                })
                .map(new Func1<RemoteResponse<MeetListEntity>, List<MeetEntity>>() {
                    @Override
                    public List<MeetEntity> call(RemoteResponse<MeetListEntity> response) {
                        return response.response.list;
                    }
                });
    }

    public Observable<Long> createMeet(String name,String startTime,String endTime,String preferentialMethod,
                                       String preferentialData){
        Map<String,String> args = new HashMap<>();
        args.put("version",BaseApplication.instance().getVersionName());
        args.put("name",name);
        args.put("start_time",startTime);
        args.put("end_time",endTime);
        args.put("preferential_method",preferentialMethod);
        args.put("preferential_data",preferentialData);

        return meetService.createMeet(args)
                .compose(new RemoteTransformerWrapper<LongResponse>(context))
                .filter(new Func1<LongResponse, Boolean>() {
                    @Override
                    public Boolean call(LongResponse response) {
                        return response!=null;
                    }
                })
                .map(new Func1<LongResponse, Long>() {
                    @Override
                    public Long call(LongResponse response) {
                        return response.response;
                    }
                });
    }

    /**
     * Sends the same fields as createMeet plus promotionId, which keeps its camelCase key while
     * the time and preferential keys are snake_case. The Observable emits the Boolean from the
     * BooleanResponse.
     */
    public Observable<Boolean> updateMeet(String promotionId,String name,String startTime,String endTime,String preferentialMethod,
                                       String preferentialData){
        Map<String,String> args = new HashMap<>();
        args.put("version",BaseApplication.instance().getVersionName());
        args.put("promotionId",promotionId);
        args.put("name",name);
        args.put("start_time",startTime);
        args.put("end_time",endTime);
        args.put("preferential_method",preferentialMethod);
        args.put("preferential_data",preferentialData);

        return meetService.updateMeet(args)
                .compose(new RemoteTransformerWrapper<BooleanResponse>(context))
                .filter(new Func1<BooleanResponse, Boolean>() {
                    @Override
                    public Boolean call(BooleanResponse response) {
                        return response!=null;
                    }
                })
                .map(new Func1<BooleanResponse, Boolean>() {
                    @Override
                    public Boolean call(BooleanResponse response) {
                        return response.response;
                    }
                });
    }

    /**
     * Sends only promotionId, without the version field that the other three calls add.
     */
    public Observable<Boolean> deleteMeet(String promotionId){
        Map<String,String> args = new HashMap<>();
        args.put("promotionId",promotionId);

        return meetService.deleteMeet(args)
                .compose(new RemoteTransformerWrapper<BooleanResponse>(context))
                .filter(new Func1<BooleanResponse, Boolean>() {
                    @Override
                    public Boolean call(BooleanResponse response) {
                        return response!=null;
                    }
                })
                .map(new Func1<BooleanResponse, Boolean>() {
                    @Override
                    public Boolean call(BooleanResponse response) {
                        return response.response;
                    }
                });
    }

}
