/*
 * Drives the plugins as the host would, running the list and form operations on a copy plan that
 * it stores together with its two database links. Each call to fire runs one operation, answers
 * Yes to a confirmation it shows and then polls the stored job instances until none is RUNNING.
 * main runs three steps in order: it compares the plan's tables, syncs the target's structure from
 * the diff record that the compare made, and copies the rows. It then prints what the two views
 * showed and every stored record.
 */
package kd.isc.dbc.example;

import java.util.*;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.*;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.isc.dbc.platform.plugin.*;

// The host's part. Arguments: source URL, user, password, target URL, user, password, source and target table.
public class Example {

	/**
	 * Stores one record from alternating field names and values; for example, save("x", "url", u,
	 * "user", n) sets two fields. An odd count fails on the missing value, and the method returns
	 * the key that the save assigned.
	 */
	public static Object save(String entity, Object... values) {
		DynamicObject record = new DynamicObject(entity);
		for (int i = 0; i < values.length; i += 2) {
			record.set((String) values[i], values[i + 1]);
		}
		SaveServiceHelper.save(new DynamicObject[] {record});
		return record.getPkValue();
	}

	// Fires an operation, answers Yes to its confirmation and waits for the jobs.
	public static List<String> fire(AbstractFormPlugin plugin, String key, Object... ids) throws InterruptedException {
		ListSelectedRowCollection rows = new ListSelectedRowCollection();
		Collections.addAll(rows, ids);
		// afterDoOperation runs only when beforeDoOperation left the event uncancelled, which is
		// the order the host uses.
		BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(new AbstractOperate(key), rows);
		plugin.beforeDoOperation(before);
		if (!before.isCancel()) {
			plugin.afterDoOperation(new AfterDoOperationEventArgs(key, rows));
		}
		List<String> shown = plugin.getView().shown;
		// An empty view gives "", so no callback is fired.
		String last = shown.isEmpty() ? "" : shown.get(shown.size() - 1);
		if (last.startsWith("confirm ")) {
			// The view stores confirmations as "confirm <callBackId> <text>", so the second word
			// is the callback id.
			plugin.confirmCallBack(new MessageBoxClosedEvent(last.split(" ")[1], MessageBoxResult.Yes));
		}
		// Polls every 20 ms and counts any job that is RUNNING, not only this plugin's jobs, so it
		// never returns while any job stays RUNNING.
		while (QueryServiceHelper.exists("isc_job_inst", new QFilter[] {new QFilter("state", "=", "RUNNING")})) {
			Thread.sleep(20);
		}
		// Returns the view's live list, so it holds every message the plugin has shown so far, not
		// only those from this call.
		return shown;
	}

	/**
	 * Arguments are evaluated left to right, so the source link is saved first, then the target
	 * link, then the plan. In an empty store they get ids 1, 2 and 3.
	 */
	public static Object plan(String... args) {
		return save("dbc_table_copy", "trigger_type", "auto", "src_table", args[6], "tar_table", args[7],
				"src_link", save("dbc_database_link", "url", args[0], "user", args[1], "password", args[2]),
				"tar_link", save("dbc_database_link", "url", args[3], "user", args[4], "password", args[5]));
	}

	public static void main(String[] args) throws Exception {
		Object plan = plan(args);
		TableCopyListPlugin list = new TableCopyListPlugin();
		TableDiffSynFormPlugin form = new TableDiffSynFormPlugin();
		// The third word of the first message that table_diff shows becomes the id in the form's
		// model.
		form.getModel().put("id", fire(list, "table_diff", plan).get(0).split(" ")[2]);
		// String concatenation evaluates left to right, so the structure sync has finished before
		// the copy starts.
		System.out.println(fire(form, "tablestruct_syn") + "\n" + fire(list, "execute", plan));
		SaveServiceHelper.RECORDS.values().forEach(System.out::println);
	}
}
