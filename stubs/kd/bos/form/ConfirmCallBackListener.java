// Stand-in for the host.
package kd.bos.form;

public class ConfirmCallBackListener {
	public final String callBackId;

	/**
	 * Drops the plugin; the host routes the answer to it.
	 */
	public ConfirmCallBackListener(String callBackId, Object plugin) {
		this.callBackId = callBackId;
	}
}
