/*
 * Declares the Retrofit endpoints behind the wallet and asset screens: withdrawal history and
 * applications, bank cards, balances, trade and freeze records, regions, bill emails,
 * certification and shop status. Each method names a relative path of the form
 * name/version/operation, and the returned Observable sends its request only when subscribed. GET
 * methods put arguments in the query string through @Query or @QueryMap, while POST methods marked
 * @FormUrlEncoded send them as form fields through @Field or @FieldMap. Retrofit's Response
 * exposes the HTTP status alongside the body, which is usually a RemoteResponse around a payload
 * type and sometimes a BaseResponse type.
 */
package com.youzan.canyin.business.asset.common.remote;

import com.youzan.canyin.business.asset.common.entity.CertificationStatusInfo;
import com.youzan.canyin.business.asset.common.entity.WithdrawalBankInfoEntity;
import com.youzan.canyin.business.asset.common.entity.WithdrawalDelEntity;
import com.youzan.canyin.business.asset.common.remote.response.AccountMoneyResponse;
import com.youzan.canyin.business.asset.common.remote.response.AccountTeamInfoResponse;
import com.youzan.canyin.business.asset.common.remote.response.ForSettlementAmountDetailResponse;
import com.youzan.canyin.business.asset.common.remote.response.ForSettlementAmountResponse;
import com.youzan.canyin.business.asset.common.remote.response.FreezeListResponse;
import com.youzan.canyin.business.asset.common.remote.response.MoneyTradeResponse;
import com.youzan.canyin.business.asset.common.remote.response.PayCardListResponse;
import com.youzan.canyin.business.asset.common.remote.response.PayTradeDetailResponse;
import com.youzan.canyin.business.asset.common.remote.response.PayWithdrawApplyResponse;
import com.youzan.canyin.business.asset.common.remote.response.RegionsResponse;
import com.youzan.canyin.business.asset.common.remote.response.TeamOrderResponse;
import com.youzan.canyin.business.asset.common.remote.response.WithdrawConsultWayResponse;
import com.youzan.canyin.business.asset.common.remote.response.WithdrawalsResponse;
import com.youzan.canyin.core.remote.entity.SuccessEntity;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

@SuppressWarnings("unused")
public interface WalletService {

    /**
     * 钱包页面资产提现明细
     */

    @GET("pay.withdraw.apply.paginglist/1.0.0/get")
    Observable<Response<RemoteResponse<WithdrawalsResponse>>> getWithdrawals(
            @Query("count") int count,
            @Query("page") int page,
            @Query("acct_no") String acctNo);

    /**
     * 钱包页面资产-获取team信息
     */
    @GET("kdtpartner.account.team/1.0.0/get")
    Observable<Response<RemoteResponse<AccountTeamInfoResponse>>> getAccountTeamInfo(@Query("kdt_id") String kdtId);

    /**
     * 资产中心提现-设置默认银行账户
     */
    @FormUrlEncoded
    @POST("pay.customer.user.card.defaultwithdraw/1.0.0/set")
    Observable<Response<RemoteResponse<SuccessEntity>>> setDefaultWithdrawCard(@Field("card_id") String cardId,
                                                                               @Field("acct_no") String acctNo);

    /**
     * 提现-获取提现详情
     */
    @FormUrlEncoded
    @POST("pay.withdraw.apply/1.0.0/get")
    Observable<Response<RemoteResponse<PayWithdrawApplyResponse>>> getWithdrawApply(@Field("water_no") String water_no);

    /**
     * 交易流水-获取交易流水详情
     */
    @FormUrlEncoded
    @POST("pay.trade/1.0.0/get")
    Observable<Response<RemoteResponse<PayTradeDetailResponse>>> getPayTrade(@FieldMap Map<String, String> params);

    /**
     * 提现要求-获取提现咨询方式
     */
    @GET("wsc.shop.withdrawals.consultway/1.0.0/get")
    Observable<Response<RemoteResponse<WithdrawConsultWayResponse>>> getWithdrawConsultWay();

    /**
     * 获取账户总金额
     */
    @GET("cy.money/1.0.0/indexdata")
    Observable<Response<AccountMoneyResponse>> getAccountMoney();

    /**
     * 获取地区列表
     */
    @FormUrlEncoded
    @POST("kdt.regions/1.0.0/get")
    Observable<Response<RemoteResponse<RegionsResponse>>> getRegions(@FieldMap Map<String, String> params);

    /**
     * 删除提现银行卡
     */
    @FormUrlEncoded
    @POST("pay.customer.user.card/1.0.0/delete")
    Observable<Response<RemoteResponse<WithdrawalDelEntity>>> deleteWithdrawCard(@Field("card_id") String cardId, @Field("acct_no") String acctNo);

    /**
     * 添加提现银行卡
     */
    @FormUrlEncoded
    @POST("pay.customer.user.card/1.0.0/add")
    Observable<Response<RemoteResponse<WithdrawalDelEntity>>> addWithdrawCard(@FieldMap Map<String, String> params);

    /**
     * 更新提现银行卡
     */
    @FormUrlEncoded
    @POST("pay.customer.user.card/1.0.0/update")
    Observable<Response<RemoteResponse<WithdrawalDelEntity>>> updateWithdrawCard(@FieldMap Map<String, String> params);

    /**
     * 发送账单邮件
     */
    @FormUrlEncoded
    @POST("cy.bills/1.0.0/send")
    Observable<Response<BaseResponse>> sendBillsEmail(@Field("startTime") String start,
                                                      @Field("endTime") String end,
                                                      @Field("emailAddress") String emailAddress,
                                                      @Field("type") int type);

    /**
     * 发送帐户核对邮件
     */
    @FormUrlEncoded
    @POST("cy.billcheck.email/1.0.0/send")
    Observable<Response<BaseResponse>> sendBillCheckEmail(@Field("startTime") String start,
                                                          @Field("endTime") String end,
                                                          @Field("emailAddress") String emailAddress);

    /**
     * 是否支持微信小程序
     */
    @GET("cy.weapp/1.0.0/get")
    Observable<Response<RemoteResponse>> getWeappInfo();

    /**
     * 获取收支流水列表
     */
    @GET("cy.money/1.0.0/trades")
    Observable<Response<RemoteResponse<MoneyTradeResponse>>> getMoneyTrades(@QueryMap Map<String, String> params);

    /**
     * 获取冻结流水列表
     */
    @GET("pay.freeze.list/1.0.0/get")
    Observable<Response<RemoteResponse<FreezeListResponse>>> getFreezeList(@QueryMap Map<String, String> params);

    /**
     * 获取查询认证信息
     */
    @GET("cy.shop.certificationinfo/1.0.0/get")
    Observable<Response<RemoteResponse<CertificationStatusInfo>>> getCertificationInfo();

    /**
     * 待结算流水
     */
    @GET("cy.money/2.0.0/undonetrades")
    Observable<Response<RemoteResponse<ForSettlementAmountResponse>>> getUndoneTrades(@QueryMap Map<String, String> params);

    /**
     * 待结算流水详情
     */
    @GET("pay.trade.detail/1.0.0/get")
    Observable<Response<RemoteResponse<ForSettlementAmountDetailResponse>>> getTradeDetail(@Query("trade_no") String tradeNo);

    /**
     * 账户关闭
     */
    @POST("cy.shop/1.0.0/close")
    Observable<Response<BaseResponse>> closeShop();

    /**
     * 员工版状态
     */
    @GET("cy.shop.buyStatus/1.0.0/get")
    Observable<Response<RemoteResponse<TeamOrderResponse>>> getBuyStatus();

    /**
     * 获取支持的银行列表
     */
    @GET("pay.config.withdraw.supportbank/1.0.0/get")
    public Observable<Response<RemoteResponse<List<WithdrawalBankInfoEntity>>>> getSupportBankList();

    /**
     * 获取提现卡列表
     */
    @GET("pay.customer.user.card.list/1.0.0/get")
    Observable<Response<RemoteResponse<PayCardListResponse>>> getWithdrawCardList();

    /**
     * 提现申请
     */
    @FormUrlEncoded
    @POST("pay.withdraw.apply/1.0.1/add")
    Observable<Response<RemoteResponse<SuccessEntity>>> applyWithdraw(@FieldMap Map<String, String> params);

}
