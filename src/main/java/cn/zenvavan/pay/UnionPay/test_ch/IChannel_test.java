package cn.zenvavan.pay.UnionPay.test_ch;

import cn.zenvavan.pay.PayException;
import cn.zenvavan.pay.UnionPay.CardInfo;
import cn.zenvavan.pay.UnionPay.Msg;
import cn.zenvavan.pay.iso8583.Body;

import java.util.HashMap;

/** A channel for the PC test client: builds the request packets that Client sends and reads the answers. */
public interface IChannel_test {
	/**
	 * Supplies the TPDU, numbers, batch and keys that the packets are built from.
	 */
	Config_test getConfig();

	/**
	 * Every make method returns a whole packet: the channel header followed by the message.
	 */
	byte[] makeQianDao() throws PayException;

	byte[] makeQianTui() throws PayException;

	byte[] makeChaXunYuE(CardInfo ci) throws PayException;

	/** extfields: further fields of the request, as Body.getFields gives them. */
	byte[] makeXiaoFei(CardInfo ci, String money, HashMap<Integer, String> extfields) throws PayException;

	/** The reversal of the sale whose fields are given. */
	byte[] makeXiaoFeiChongZheng(HashMap<Integer, String> extfields) throws PayException;

	/** The void of the sale whose fields (request and answer) are given. */
	byte[] makeXiaoFeiCheXiao(HashMap<Integer, String> extfields) throws PayException;

	byte[] makeParamDownload() throws PayException;

	/** Decodes a packet of this channel, prints it and returns its message. */
	Body printData(byte[] data) throws PayException;

	/**
	 * Expects the channel header in front of the message and skips it.
	 */
	Msg decode(byte[] respData) throws PayException;

	/** The encrypted working keys of a sign-in answer. */
	byte[] getWorkKey(Msg msg);
}
