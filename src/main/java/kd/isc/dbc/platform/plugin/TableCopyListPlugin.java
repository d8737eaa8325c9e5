/*
 * Handles operations in the table copy scheme list. Before "enable" or "disable", it creates or
 * disables timer jobs for the selected auto-triggered schemes. If that throws, the operation is
 * cancelled and the error is shown. After a successful "execute" or "table_diff", a task record is
 * created and a job is submitted to JobEngine for it. A null record from the creating utility is
 * reported as a run already in progress. The two log operations open the related list.
 */
package kd.isc.dbc.platform.plugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.isc.dbc.platform.core.TableCopyJob;
import kd.isc.dbc.platform.core.TableCopyTaskUtil;
import kd.isc.dbc.platform.core.TableDiffJob;
import kd.isc.dbc.platform.core.TableDiffTaskUtil;
import kd.isc.iscb.formplugin.util.FormOpener;
import kd.isc.iscb.platform.core.job.JobEngine;
import kd.isc.iscb.util.dt.D;

public class TableCopyListPlugin extends AbstractListPlugin {

	private static final String TRIGGER_TYPE = "trigger_type";
	private static final String DBC_TABLE_COPY = "dbc_table_copy";
	private static final String DBC_TABLE_COPY_LOG = "dbc_table_copy_log";
	private static final String DBC_TABLE_DIFF = "dbc_table_diff";

	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs evt) {
		ListSelectedRowCollection dataCollection = evt.getListSelectedData();
		// Only operations raised by an AbstractOperate with at least one selected row are
		// inspected; anything else proceeds untouched.
		if (evt.getSource() instanceof AbstractOperate && dataCollection.size() > 0) {
			AbstractOperate operate = (AbstractOperate) evt.getSource();
			String operateKey = operate.getOperateKey();
			try {
				if ("enable".equals(operateKey)) {
					enable(getTableCopys(dataCollection));
				} else if ("disable".equals(operateKey)) {
					disable(getTableCopys(dataCollection));
				}
			} catch (Exception e) {
				evt.setCancel(true);
				FormOpener.showErrorMessage(this.getView(), e);
			}
		}
	}

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs evt) {
		super.afterDoOperation(evt);
		try {
			// Follow-up actions run only when a result exists and reports success; a failed
			// "execute" submits no job.
			if (evt.getOperationResult() == null || !evt.getOperationResult().isSuccess()) {
				return;
			}
			String operationKey = evt.getOperateKey();
			// "execute" is compared case-sensitively, while the other three keys use
			// equalsIgnoreCase.
			if ("execute".equals(operationKey)) {
				Object pk = FormOpener.getSelectedId(this, evt);
				if (pk != null) {
					manualTrigger(BusinessDataServiceHelper.loadSingle(pk, DBC_TABLE_COPY));
				}
			} else if ("show_executions".equalsIgnoreCase(operationKey)) {
				FormOpener.showList(this, DBC_TABLE_COPY_LOG, "table_copy", evt);
			} else if ("table_diff".equalsIgnoreCase(operationKey)) {
				Object pk = FormOpener.getSelectedId(this, evt);
				if (pk != null) {
					startTableDiff(BusinessDataServiceHelper.loadSingle(pk, DBC_TABLE_COPY));
				}
			} else if ("table_diff_log".equalsIgnoreCase(operationKey)) {
				FormOpener.showList(this, DBC_TABLE_DIFF, "table_copy", evt);
			}
		} catch (Exception e) {
			FormOpener.showErrorMessage(this.getView(), e);
		}
	}

	/**
	 * Loads every selected row in one call, by primary key, using the dbc_table_copy entity
	 * metadata.
	 */
	private DynamicObject[] getTableCopys(ListSelectedRowCollection dataCollection) {
		Object[] primaryKeyValues = dataCollection.getPrimaryKeyValues();
		MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(DBC_TABLE_COPY);
		return BusinessDataServiceHelper.load(primaryKeyValues, dataEntityType);
	}

	private void manualTrigger(DynamicObject tableCopy) {
		// A null log is the signal that this scheme is already running, so the user gets a tip and
		// no job is submitted. Otherwise the job title is "DBC：" plus the log number, e.g. number
		// TC001 gives "DBC：TC001".
		DynamicObject tableCopyLog = TableCopyTaskUtil.create(tableCopy);
		if (tableCopyLog == null) {
			this.getView().showTipNotification(
				ResManager.loadKDString("此数据表复制方案正在执行，必须结束后才能再次执行。", "TableCopyListPlugin_2", "isc-dbc-platform-plugin"));
		} else {
			String title = "DBC：" + tableCopyLog.get("number");
			JobEngine.submit(new TableCopyJob(D.l(tableCopyLog.getPkValue()), title));
			FormOpener.showTabViewIfNotExist(this, DBC_TABLE_COPY_LOG, tableCopyLog.getPkValue());
		}
	}

	/**
	 * Follows the same create, null-check, submit and open-tab steps as manualTrigger, using the
	 * diff utilities and the "DBC_TC：" title prefix.
	 */
	private void startTableDiff(DynamicObject tableCopy) {
		DynamicObject tableDiff = TableDiffTaskUtil.create(tableCopy);
		if (tableDiff == null) {
			this.getView().showTipNotification(ResManager
					.loadKDString("此数据表的表结构比较方案正在执行，必须结束后才能再次执行。", "TableCopyListPlugin_3", "isc-dbc-platform-plugin"));
		} else {
			String title = "DBC_TC：" + tableDiff.get("number");
			JobEngine.submit(new TableDiffJob(D.l(tableDiff.getPkValue()), title));
			FormOpener.showTabViewIfNotExist(this, DBC_TABLE_DIFF, tableDiff.getPkValue());
		}
	}

	/**
	 * Only schemes whose trigger_type equals "auto" get a timer job; manual schemes are skipped,
	 * and an empty array does nothing.
	 */
	public static void enable(DynamicObject[] tableCopys) {
		for (DynamicObject tableCopy : tableCopys) {
			if ("auto".equals(tableCopy.get(TRIGGER_TYPE))) {
				TableCopyTaskUtil.createTimerJob(tableCopy);
			}
		}
	}

	/**
	 * Mirrors enable: only "auto" schemes have their timer job disabled.
	 */
	public static void disable(DynamicObject[] tableCopys) {
		for (DynamicObject tableCopy : tableCopys) {
			if ("auto".equals(tableCopy.get(TRIGGER_TYPE))) {
				TableCopyTaskUtil.disableTimerJob(tableCopy);
			}
		}
	}

	public void billListHyperLinkClick(HyperLinkClickArgs args) {
		// The default link handling is cancelled and the scheme is opened as a tab by its primary
		// key.
		args.setCancel(true);
		Object selectedId = ((BillList) args.getHyperLinkClickEvent().getSource()).getCurrentSelectedRowInfo()
				.getPrimaryKeyValue();
		FormOpener.showTabView(this, DBC_TABLE_COPY, selectedId);
	}
}
