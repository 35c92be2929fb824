package cn.zenvavan.pay;

/** A payment step that failed: a bad packet, a key or MAC error, or no answer from the host. */
public class PayException extends Exception {
	private static final long serialVersionUID = 1L;

	public PayException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying failure, e.g. a cipher error in doDownloadTMK.
	 */
	public PayException(String message, Throwable cause) {
		super(message, cause);
	}
}
