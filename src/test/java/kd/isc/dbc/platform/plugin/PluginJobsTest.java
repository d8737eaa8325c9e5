/*
 * Tests the plugins against an in-memory H2 database that serves as both source and target, using
 * a source table s of two rows that is created once. Each test makes its own target table and plan
 * through Example's helpers. It then checks the messages each view showed, the stored records and
 * the rows in the target. All tests share the database, the stored records and the cancel signals,
 * so each test uses its own table names.
 */
package kd.isc.dbc.platform.plugin;

import static kd.isc.dbc.example.Example.*;
import static org.junit.Assert.*;

import java.sql.*;
import java.util.*;

import org.junit.*;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.*;
import kd.bos.list.BillList;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.*;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.isc.dbc.example.Example;
import kd.isc.iscb.platform.core.task.SignalManager;

public class PluginJobsTest {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections. The identifier
	 * setting lets the quoted "id" of t7 match the source's ID.
	 */
	static final String URL = "jdbc:h2:mem:db;DB_CLOSE_DELAY=-1;CASE_INSENSITIVE_IDENTIFIERS=TRUE";

	// Gives the first value of a query.
	static String sql(String sql) throws SQLException {
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement statement = con.createStatement()) {
			// A statement that gives no result set, or an empty result, yields null; H2 runs the
			// semicolon-separated scripts as one call.
			ResultSet rs = statement.execute(sql) ? statement.getResultSet() : null;
			return rs != null && rs.next() ? rs.getString(1) : null;
		}
	}

	@BeforeClass
	public static void source() throws SQLException {
		// The second row carries the edge values: a zero amount, an empty name and null dates.
		sql("CREATE TABLE s (id INT, amount DECIMAL(10, 2), name VARCHAR(20), born DATE, seen TIMESTAMP); "
				+ "INSERT INTO s VALUES (1, 2.5, 'a', DATE '2026-01-02', TIMESTAMP '2026-01-02 03:04:05'), (2, 0, '', NULL, NULL)");
	}

	/**
	 * The definition is appended as is, for example "(id INT)", and both links use the same
	 * database.
	 */
	static Object plan(String tarTable, String definition) throws SQLException {
		sql("CREATE TABLE " + tarTable + definition);
		return Example.plan(URL, "sa", "", URL, "sa", "", "s", tarTable);
	}

	/**
	 * Matches by the string form of the field, like the stubbed filter.
	 */
	static DynamicObject[] records(String entity, String field, Object value) {
		return BusinessDataServiceHelper.load(entity, "id", new QFilter[] {new QFilter(field, "=", value)});
	}

	@Test
	public void listsOpenForms() throws Exception {
		// Plan id 7 has no record; the plugins only pass it into the views.
		DbcDatabaseLinkListPlugin links = new DbcDatabaseLinkListPlugin();
		Object mysql = save("dbc_database_link", "database_type", "mysql");
		links.billListHyperLinkClick(new HyperLinkClickArgs(new BillList(mysql)));
		links.billListHyperLinkClick(new HyperLinkClickArgs(new BillList(save("dbc_database_link", "database_type", "postgresql"))));
		// The expected list has no entry for the postgresql click, so that click must show
		// nothing.
		assertEquals("[edit isc_database_link_mysql " + mysql + ", form isc_dbc_link_chose null]", fire(links, "add_new").toString());
		TableCopyListPlugin plans = new TableCopyListPlugin();
		fire(plans, "show_executions", 7L);
		plans.billListHyperLinkClick(new HyperLinkClickArgs(new BillList(7L)));
		assertEquals("[list dbc_table_copy_log table_copy = 7, tab dbc_table_copy 7, list dbc_table_diff table_copy = 7]",
				fire(plans, "table_diff_log", 7L).toString());
	}

	@Test
	public void exampleCreatesOrAddsColumnsThenCopies() throws Exception {
		// t7 exists with a lowercase "id" and one row, 9; t4 does not exist yet.
		sql("CREATE TABLE t7 (\"id\" INT); INSERT INTO t7 VALUES (9)");
		for (String tarTable : new String[] {"t4", "t7"}) {
			Example.main(new String[] {URL, "sa", "", URL, "sa", "", "s", tarTable});
			// Takes [0] because each target table has exactly one plan.
			Object plan = records("dbc_table_copy", "tar_table", tarTable)[0].getPkValue();
			DynamicObject diff = records("dbc_table_diff", "table_copy", plan)[0];
			DynamicObject log = records("dbc_table_copy_log", "table_copy", plan)[0];
			// t4 is created with ID, while t7 gains only the other four columns. Both end with the
			// 2 source rows, since t7's row 9 was deleted, and the one non-null timestamp as
			// MAX(seen).
			assertEquals("SYNCED " + (tarTable.equals("t4") ? "ID INTEGER\n" : "") + "AMOUNT DECIMAL(10, 2)\nNAME VARCHAR(20)\nBORN DATE\n"
					+ "SEEN TIMESTAMP SUCCESS 2 2 2026-01-02 03:04:05", diff.get("state") + " " + diff.get("message") + " " + log.get("state")
					+ " " + log.get("count") + " " + sql("SELECT COUNT(*) || ' ' || MAX(seen) FROM " + tarTable));
		}
	}

	@Test
	public void executeAndTimerOnAPlanWhoseTargetLacksAColumn() throws Exception {
		TableCopyListPlugin plugin = new TableCopyListPlugin();
		Object plan = plan("t6", "(id INT)");
		// The plan has no interval yet, so enabling it must show the interval error first.
		assertTrue(fire(plugin, "enable", plan).get(0).startsWith("error 自动"));
		// The copy fails because the INSERT names AMOUNT, which t6 lacks, so the log's message
		// contains it.
		fire(plugin, "execute", plan);
		DynamicObject log = records("dbc_table_copy_log", "table_copy", plan)[0];
		assertTrue(log.getString("message").contains("AMOUNT"));
		// Sets the field on the stored plan record directly, with no save.
		SaveServiceHelper.RECORDS.get(plan).set("interval", 1);
		fire(plugin, "enable", plan);
		// With a 1 s delay, 2.5 s gives ticks at about 1 s and 2 s; with the failed execute's log
		// that makes at least 3 logs.
		Thread.sleep(2500);
		fire(plugin, "disable", plan);
		int runs = records("dbc_table_copy_log", "table_copy", plan).length;
		// Waits past another interval so that any further tick would change the count.
		Thread.sleep(1500);
		// The loaded log is the stored object, so marking it RUNNING makes the next execute
		// refuse, with a tip as the view's third message.
		log.set("state", "RUNNING");
		assertTrue(fire(plugin, "execute", plan).get(2).startsWith("tip "));
		assertTrue(runs >= 3 && runs == records("dbc_table_copy_log", "table_copy", plan).length);
	}

	@Test
	public void cancelStopsSyncThatRunsOnlyFromComparedAndViewJobsListsIt() throws Exception {
		// The diff record starts as COMPARED, the only state from which the sync may run.
		Object diff = save("dbc_table_diff", "table_copy", plan("t10", "(id INT)"), "state", "COMPARED");
		TableDiffSynFormPlugin form = new TableDiffSynFormPlugin();
		form.getModel().put("id", diff);
		// The expected messages are a tip for view_jobs, a confirmation for cancel, a tip when the
		// second sync is refused, and the job list. The run ends CANCELLED with exactly one job
		// instance.
		for (String key : "view_jobs cancel tablestruct_syn tablestruct_syn view_jobs".split(" ")) {
			fire(form, key);
		}
		List<String> shown = form.getView().shown;
		assertTrue(shown.get(0).startsWith("tip ") && shown.get(1).startsWith("confirm ") && shown.get(3).startsWith("tip "));
		assertEquals("list isc_job_inst job_owner = " + diff + " CANCELLED 1", shown.get(4) + " "
				+ SaveServiceHelper.RECORDS.get(diff).get("state") + " " + records("isc_job_inst", "job_owner", diff).length);
		// No job records exist for -1 or -2. The assertion's clearSignal calls also consume the
		// signals, so later tests do not see them.
		new TableDiffSynListPlugin().afterDoOperation(new AfterDoOperationEventArgs("cancel", Arrays.asList(-1L, -2L)));
		assertTrue(SignalManager.clearSignal("-1") && SignalManager.clearSignal("-2"));
	}
}
