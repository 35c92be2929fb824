package cn.zenvavan.pay.UnionPay;

import cn.zenvavan.pay.iso8583.Body;

/** A decoded packet: the ISO8583 message after the TPDU and the channel's header. */
public class Msg {
	/**
	 * toString gives "null" when there is no body.
	 */
	public Body body;

	public Msg(Body body) {
		this.body = body;
	}

	@Override
	public String toString() {
		return String.valueOf(body);
	}
}
