/*
 * After a "cancel" list operation, sends a cancel signal for each record the operation succeeded
 * on.
 */
package kd.isc.dbc.platform.plugin;

import java.util.List;

import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.isc.iscb.platform.core.task.SignalManager;

public class TableDiffSynListPlugin extends AbstractListPlugin {

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs e) {
		super.afterDoOperation(e);
		String op = e.getOperateKey();
		// 取消
		if ("cancel".equals(op)) {
			cancel(e);
		}
	}

	private void cancel(AfterDoOperationEventArgs e) {
		// Rows the operation failed on get no signal; each successful id is sent as its toString
		// form.
		List<Object> successPkIds = e.getOperationResult().getSuccessPkIds();
		for (Object id : successPkIds) {
			SignalManager.sendCancelSignal(id.toString());
		}
	}
}
