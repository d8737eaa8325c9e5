/*
 * Creates the RUNNING records that jobs run on, both copy logs and diff records. It numbers them
 * and refuses a second record while one of the same plan is RUNNING. It also keeps one repeating
 * schedule per plan: each tick creates a copy log and submits a TableCopyJob with the log's id, or
 * skips when a run is still RUNNING.
 */
package kd.isc.dbc.platform.core;

import java.util.*;
import java.util.concurrent.*;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.*;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.isc.iscb.platform.core.job.JobEngine;
import kd.isc.iscb.util.dt.D;

public class TableCopyTaskUtil {

	/**
	 * A single thread serves every plan. The default factory makes it a non-daemon thread, so once
	 * a plan is scheduled it keeps the JVM alive.
	 */
	private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor();
	/**
	 * Keyed by plan id, so the futures it holds let disableTimerJob cancel a plan's schedule.
	 */
	private static final Map<Object, Future<?>> TIMER_JOBS = new ConcurrentHashMap<>();

	public static DynamicObject create(DynamicObject tableCopy) {
		return create(tableCopy, "dbc_table_copy_log");
	}

	// A new RUNNING record of the plan; null while one is RUNNING.
	static synchronized DynamicObject create(DynamicObject tableCopy, String entity) {
		// The method is synchronized, so within one JVM two calls cannot both pass this check and
		// save.
		QFilter[] running = {new QFilter("table_copy", "=", tableCopy.getPkValue()), new QFilter("state", "=", "RUNNING")};
		if (QueryServiceHelper.exists(entity, running)) {
			return null;
		}
		DynamicObject record = BusinessDataServiceHelper.newDynamicObject(entity);
		// Counts all records of the entity across every plan, so six existing records give "0007";
		// past 9999 the number grows to five digits.
		record.set("number", String.format("%04d", BusinessDataServiceHelper.load(entity, "id", new QFilter[0]).length + 1));
		record.set("table_copy", tableCopy.getPkValue());
		record.set("state", "RUNNING");
		SaveServiceHelper.save(new DynamicObject[] {record});
		return record;
	}

	// Every interval seconds, starts a copy as execute does.
	public static void createTimerJob(DynamicObject tableCopy) {
		// A missing interval reads as 0 and is rejected.
		long interval = D.l(tableCopy.get("interval"));
		if (interval <= 0) {
			throw new IllegalArgumentException(
				ResManager.loadKDString("自动执行的方案须设置大于0的执行间隔（秒）。", "TableCopyTaskUtil_0", "isc-dbc-platform-core"));
		}
		// Dropping the old schedule first keeps a plan from being enabled twice and ticking twice.
		disableTimerJob(tableCopy);
		// With a fixed delay the first tick comes after one interval; an interval of 1 ticks at
		// about 1 s, 2 s and so on.
		TIMER_JOBS.put(tableCopy.getPkValue(), TIMER.scheduleWithFixedDelay(() -> {
			DynamicObject log = create(tableCopy);
			// Null means the previous log is still RUNNING, so the tick does nothing.
			if (log != null) {
				JobEngine.submit(new TableCopyJob(D.l(log.getPkValue()), "DBC：" + log.get("number")));
			}
		}, interval, interval, TimeUnit.SECONDS));
	}

	public static void disableTimerJob(DynamicObject tableCopy) {
		// cancel(false) lets a tick already in progress finish; a plan with no schedule is a
		// no-op.
		Optional.ofNullable(TIMER_JOBS.remove(tableCopy.getPkValue())).ifPresent(timerJob -> timerJob.cancel(false));
	}
}
