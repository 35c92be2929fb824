package cn.zenvavan.pos.sdk.execption;

/** The terminal's device service is not in a state to serve the call. */
public class DeviceStatusException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so callers need not declare it.
	 */
	public DeviceStatusException(String message) {
		super(message);
	}
}
