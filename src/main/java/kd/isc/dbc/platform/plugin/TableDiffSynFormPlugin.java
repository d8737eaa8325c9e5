/*
 * Handles operations on a table diff record's form. "cancel" sends a cancel signal keyed by the
 * record id. "view_jobs" opens the job view only when an isc_job_inst row has job_owner equal to
 * this id. "tablestruct_syn" runs checkState, which asks for confirmation only when the state is
 * COMPARED. A Yes reply arrives in confirmCallBack, which reloads the record and submits a
 * TableDiffSynJob.
 */
package kd.isc.dbc.platform.plugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.isc.dbc.platform.core.TableDiffSynJob;
import kd.isc.iscb.platform.core.job.JobEngine;
import kd.isc.iscb.platform.core.task.SignalManager;
import kd.isc.iscb.util.dt.D;

public class TableDiffSynFormPlugin extends AbstractFormPlugin {

	private static final String TABLESTRUCT_SYN = "tablestruct_syn";

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs args) {
		super.afterDoOperation(args);
		if ("cancel".equals(args.getOperateKey())) {
			SignalManager.sendCancelSignal(D.s(this.getModel().getValue("id")));
		} else if ("view_jobs".equals(args.getOperateKey())) {
			// If no isc_job_inst row exists for this owner, a tip is shown instead of opening the
			// job view.
			QFilter filter = new QFilter("job_owner", "=", getModel().getValue("id"));
			if (QueryServiceHelper.exists("isc_job_inst", new QFilter[] {filter})) {
				Util.viewJobs(this, getModel());
			} else {
				this.getView().showTipNotification(
					ResManager.loadKDString("暂无关联的后台任务。", "TableDiffSynFormPlugin_3", "isc-dbc-platform-plugin"));
			}
		} else if (TABLESTRUCT_SYN.equalsIgnoreCase(args.getOperateKey())) {
			checkState();
		}
	}

	/**
	 * The job receives the record's primary key, and its title is "DBC_TS：" plus the record
	 * number.
	 */
	private void tableStructSyn(DynamicObject tableDiffLog) {
		String title = "DBC_TS：" + tableDiffLog.get("number");
		JobEngine.submit(new TableDiffSynJob(D.l(tableDiffLog.getPkValue()), title));
	}

	@Override
	public void confirmCallBack(MessageBoxClosedEvent event) {
		super.confirmCallBack(event);
		// Any result other than Yes, such as No, does nothing.
		if (event.getResult() == MessageBoxResult.Yes) {
			// Only the confirmation registered in checkState.
			if (TABLESTRUCT_SYN.equals(event.getCallBackId())) {
				long id = D.l(this.getModel().getValue("id"));
				// Reloads the diff record by the form's id so the job gets the stored number and
				// primary key.
				tableStructSyn(BusinessDataServiceHelper.loadSingle(id, "dbc_table_diff"));
				this.getView().showSuccessNotification(ResManager
					.loadKDString("同步表结构进行中，请稍后刷新当前页面查看同步结果。", "TableDiffSynFormPlugin_2", "isc-dbc-platform-plugin"));
			}
		}
	}

	private void checkState() {
		Object logId = this.getModel().getValue("id");
		// A null or zero id ends the check silently, with neither a tip nor a confirmation.
		if (logId != null && Long.parseLong(logId.toString()) != 0) {
			// Only the "state" field is loaded, because the check needs nothing else.
			DynamicObject log = BusinessDataServiceHelper.loadSingle(logId, "dbc_table_diff", "state");
			// Only the exact value "COMPARED" leads on to the confirmation. Its callback id
			// TABLESTRUCT_SYN routes the reply to confirmCallBack.
			if (!"COMPARED".equals(log.getString("state"))) {
				this.getView().showTipNotification(
					ResManager.loadKDString("已比较状态才能进行表结构同步。", "TableDiffSynFormPlugin_1", "isc-dbc-platform-plugin"));
			} else {
				ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(TABLESTRUCT_SYN, this);
				this.getView().showConfirm(
					ResManager.loadKDString("同步表结构将不可恢复，确定要进行表结构同步吗？", "TableDiffSynFormPlugin_0", "isc-dbc-platform-plugin"),
					MessageBoxOptions.YesNo, confirmCallBacks);
			}
		}
	}

}
