// Stand-in for the host's view: keeps, in order, what was shown.
package kd.bos.form;

import java.util.*;

public class FormView {
	public final List<String> shown = new ArrayList<>();

	public void showTipNotification(String text) {
		shown.add("tip " + text);
	}

	public void showSuccessNotification(String text) {
		shown.add("success " + text);
	}

	public void showConfirm(String text, MessageBoxOptions options, ConfirmCallBackListener listener) {
		shown.add("confirm " + listener.callBackId + " " + text);
	}
}
