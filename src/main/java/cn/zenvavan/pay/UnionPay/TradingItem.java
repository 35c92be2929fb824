/*
 * Holds one transaction's state: a type code, two raw byte arrays up and down, a string map of
 * named fields, status flags and two RespCode values. Values go into the map through putResult,
 * keyed by the string constants below. write and read persist only up and down, in the same order,
 * so the two must stay in step. transType4String turns a type code into a Chinese label for
 * display.
 */
package cn.zenvavan.pay.UnionPay;

import cn.zenvavan.util.data.LEDataInputStream2;
import cn.zenvavan.util.data.LEDataOutputStream;

import java.io.IOException;
import java.util.HashMap;

public class TradingItem
{
	public int type;
	public byte[] up;
	public byte[] down;
	/**
	 * Filled through putResult, so a key is either present with a non-null value or absent.
	 */
	public HashMap<String, String> result=new HashMap<String, String>();
	
	public boolean isOK;
	public boolean isSuccess;
	public RespCode respCode;
	public RespCode undoCode;
	
	/**
	 * A null value removes the key instead of storing null. Either way get returns null
	 * afterwards, and containsKey becomes false only in this way.
	 */
	public void putResult(String key,String value){
		if(value==null){
			result.remove(key);
		}else{
			result.put(key, value);
		}
	}
	
	/**
	 * Result-map keys. Most equal their own suffix, but D_MacResult and I_QrCode keep the prefix
	 * in the value, so look-ups must go through these constants rather than typed strings.
	 */
	public static final String TransactionProcessingCode="TransactionProcessingCode";
	public static final String I_PrimaryAccountNumber="PrimaryAccountNumber";
	public static final String I_AmounOfTransactions="AmounOfTransactions";
	public static final String I_BalancAmount="BalancAmount";
	public static final String I_BalancAmount_CURRENCY_CODE="BalancAmount_CURRENCY-CODE";
	public static final String I_BalancAmount_AMOUNT_TYPE="BalancAmount_AMOUNT-TYPE";
	public static final String I_BalancAmount_AMOUNT_SIGN="BalancAmount_AMOUNT-SIGN";
	public static final String I_BalancAmount_AMOUNT="BalancAmount_AMOUNT";
	public static final String I_BalancAmount_ACCOUNT_TYPE="BalancAmount_ACCOUNT-TYPE";
	public static final String I_SystemTraceAuditNumber="SystemTraceAuditNumber";
	public static final String I_LocalTimeOfTransaction="LocalTimeOfTransaction";
	public static final String I_LocalDateOfTransaction="LocalDateOfTransaction";
	public static final String I_DateOfExpired="DateOfExpired";
	public static final String I_DateOfSettlement="DateOfSettlement";
	public static final String I_PointOfServiceEntryMode="PointOfServiceEntryMode";
	public static final String I_CardSequenceNumber="CardSequenceNumber";
	public static final String I_PointOfServiceConditionMode="PointOfServiceConditionMode";
	public static final String I_PointOfServicePINCaptureCode="PointOfServicePINCaptureCode";
	public static final String I_Track2Data="Track2Data";
	public static final String I_Track3Data="Track3Data";
	public static final String I_RetrievalReferenceNumber="RetrievalReferenceNumber";
	public static final String I_AuthorizationIdentificationResponseCode="AuthorizationIdentificationResponseCode";
	public static final String I_ResponseCode="ResponseCode";
	public static final String I_CardAcceptorTerminalIdentification="CardAcceptorTerminalIdentification";
	public static final String I_CardAcceptorIdentificationCode="CardAcceptorIdentificationCode";
	public static final String I_MerchantName="MerchantName";
	public static final String I_AdditionalResponseData="AdditionalResponseData";
	public static final String I_CurrencyCodeOfTransaction="CurrencyCodeOfTransaction";
	public static final String I_PINData="PINData";
	public static final String I_SecurityRelatedControlInformation="SecurityRelatedControlInformation";
	public static final String I_BatchNumber="BatchNumber";
	public static final String D_MacResult="D_MacResult";
	public static final String I_QrCode="I_QrCode";
	public static final String I_ChannelOrderNo="ChannelOrderNo";
	public static final String I_ChannelPayAccount="ChannelPayAccount";
	public static final String I_ScanPayResponseData="ScanPayResponseData";
	public static final String I_AcquiringInstitutionIdentificationCode="AcquiringInstitutionIdentificationCode";
	public static final String I_ACQ_NO="ACQ_NO";
	public static final String I_ISS_NO="ISS_NO";
	public TradingItem(int type){
		this.type=type;
	}
	
	/**
	 * Free slot of any type; write and read do not touch it.
	 */
	public Object object;
	
	/**
	 * 把对象的数据写入到rw里
	 */
	public void write(LEDataOutputStream rw)throws IOException
	{
		// Only up then down are stored; type, result, flags and codes are not, so a read-back item
		// keeps whatever those fields already hold.
		rw.writeObject(up);
		rw.writeObject(down);
	}
	/**
	 * 把对象的数据从rw读出
	 */
	public void read(LEDataInputStream2 rw)throws IOException
	{
		// Reads in the same order write stores them; the casts fail with ClassCastException if the
		// stream holds anything but byte arrays (a null object casts fine).
		up=(byte[]) rw.readObject();
		down=(byte[])rw.readObject();
	}
	
	
	/**
	 * Some codes share a value: 10 is used by TYPE_LiCai_RealTimeSearch, TYPE_QianTui and
	 * TYPE_Refund, 11 by TYPE_LiCai_RealTimePay and TYPE_preauth, 12 by TYPE_SCAN_QR and
	 * TYPE_preauthCancel, so a stored type alone cannot tell these apart.
	 */
	public static final int TYPE_QianDao=5;
	public static final int TYPE_YuEChaXun=6;
	public static final int TYPE_XiaoFei=7;
	public static final int TYPE_XiaoFeiCheXiao=8;
	public static final int TYPE_PiJieSua=9;
	public static final int TYPE_LiCai_RealTimePay=11;
	public static final int TYPE_LiCai_RealTimeSearch=10;
	public static final int TYPE_QianTui=10;
	public static final int TYPE_Refund=10;
	public static final int TYPE_TmkDownload=4;
	public static final int TYPE_SCAN_QR=12;
	
	public static final int TYPE_preauth=11;
	public static final int TYPE_preauthCancel=12;
	public static final int TYPE_preauthFinishRequest=13;
	public static final int TYPE_preauthFinishNotify=14;
	public static final int TYPE_preauthFinishCancel=15;
	
	/**
	 * Each value may appear once as a case, so a shared value yields the label of the constant
	 * listed here; for example 12 gives "预授权撤销" and 7 gives "消费". Codes with no case, such as 0 or
	 * 16, fall to the default "未知类型".
	 */
	public  static String  transType4String(int type){
		String r	;
		switch (type){
		case	TYPE_QianDao			:	r = "签到";	break;
		case	TYPE_YuEChaXun		:	r = "余额查询";break;
		case	TYPE_XiaoFei			:	r = "消费";	break;
		case	TYPE_XiaoFeiCheXiao	:	r = "消费撤销";break;
		case	TYPE_PiJieSua			:	r = "批结算";break;
		case	TYPE_Refund		:	r = "签退";	break;
		case	TYPE_TmkDownload		:	r = "TMK下载";break;
		
		case	TYPE_preauth			:	r = "预授权";break;
		case	TYPE_preauthCancel	:	r = "预授权撤销";break;
		case	TYPE_preauthFinishRequest:	r = "预授权完成(请求)";	break;
		case	TYPE_preauthFinishNotify:	r = "预授权完成(通知)";break;
		case	TYPE_preauthFinishCancel:	r = "预授权完成撤销";break;
		default                          :r="未知类型";
		}
		return r;
	}

	
}
