/*
 * Runs a job on a record whose id it carries. It loads that record and the plan the record points
 * to, opens JDBC connections from the plan's two link records, and calls the overridable step with
 * all four. Here the step deletes every target row and inserts the source rows in one transaction.
 * Any exception marks the record CANCELLED or FAILED with its message. The job's cancel signal is
 * then cleared, and the record is saved in every case that the catch covers.
 */
package kd.isc.dbc.platform.core;

import java.sql.*;
import java.util.*;
import java.util.concurrent.CancellationException;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.isc.iscb.platform.core.job.Job;
import kd.isc.iscb.platform.core.task.SignalManager;

// Replaces the target table's rows by the source table's; the base of the jobs on a plan's record.
public class TableCopyJob extends Job {

	/**
	 * The entity of the record the job works on: dbc_table_copy_log here, and dbc_table_diff for
	 * the diff jobs.
	 */
	private final String entity;

	public TableCopyJob(long id, String title) {
		this(id, title, "dbc_table_copy_log");
	}

	TableCopyJob(long id, String title, String entity) {
		super(id, title);
		this.entity = entity;
	}

	@Override
	public void run() {
		DynamicObject record = BusinessDataServiceHelper.loadSingle(id, entity);
		DynamicObject tableCopy = BusinessDataServiceHelper.loadSingle(record.get("table_copy"), "dbc_table_copy");
		// A failure to connect is caught below like any other failure. The resources close in
		// reverse order, so src is closed even when tar fails to open.
		try (Connection src = connect(tableCopy.get("src_link")); Connection tar = connect(tableCopy.get("tar_link"))) {
			run(record, tableCopy, src, tar);
		} catch (Exception e) {
			// checkCancel throws CancellationException; SQLException and every other exception end
			// as FAILED.
			record.set("state", e instanceof CancellationException ? "CANCELLED" : "FAILED");
			record.set("message", e.getMessage());
		} finally {
			// Consumes any cancel signal still pending for this id, for example one sent after the
			// last check.
			SignalManager.clearSignal(String.valueOf(id));
		}
		SaveServiceHelper.save(new DynamicObject[] {record});
	}

	/**
	 * Column names come from the source's metadata in query order. The values are read by position
	 * from the same SELECT *, so position i in the INSERT matches column i.
	 */
	void run(DynamicObject log, DynamicObject tableCopy, Connection src, Connection tar) throws SQLException {
		String tarTable = tableCopy.getString("tar_table");
		String srcTable = tableCopy.getString("src_table");
		Set<String> columns = columns(src, srcTable).keySet();
		// Auto-commit is off, so the delete and all inserts commit together, and a rollback keeps
		// the old target rows.
		tar.setAutoCommit(false);
		try (Statement query = src.createStatement(); ResultSet rows = query.executeQuery("SELECT * FROM " + srcTable);
				Statement delete = tar.createStatement(); PreparedStatement insert = tar.prepareStatement("INSERT INTO " + tarTable + " ("
						+ String.join(", ", columns) + ") VALUES (" + String.join(", ", Collections.nCopies(columns.size(), "?")) + ")")) {
			delete.executeUpdate("DELETE FROM " + tarTable);
			while (rows.next()) {
				for (int i = 1; i <= columns.size(); i++) {
					insert.setObject(i, rows.getObject(i));
				}
				insert.addBatch();
			}
			// Stores the number of batch entries, which is one per source row (2 rows give 2), not
			// a sum of update counts.
			log.set("count", insert.executeBatch().length);
			tar.commit();
		} catch (SQLException e) {
			// Undoes the partial delete and inserts, then rethrows so the outer run records
			// FAILED.
			tar.rollback();
			throw e;
		}
		log.set("state", "SUCCESS");
	}

	// Columns, with types that MariaDB and PostgreSQL accept, as a query with no rows gives them.
	static Map<String, String> columns(Connection con, String table) throws SQLException {
		// A LinkedHashMap keeps the columns in the order the table returns them.
		Map<String, String> columns = new LinkedHashMap<>();
		// WHERE 1 = 0 gives the metadata without reading any row.
		try (Statement query = con.createStatement(); ResultSet rs = query.executeQuery("SELECT * FROM " + table + " WHERE 1 = 0")) {
			ResultSetMetaData metaData = rs.getMetaData();
			for (int i = 1; i <= metaData.getColumnCount(); i++) {
				int type = metaData.getColumnType(i);
				int size = metaData.getPrecision(i);
				// JDBCType.valueOf throws IllegalArgumentException for a vendor type code that has
				// no JDBCType.
				String name = JDBCType.valueOf(type).getName();
				// Precision 10 and scale 2 give DECIMAL(10, 2).
				if (type == Types.DECIMAL || type == Types.NUMERIC) {
					name = "DECIMAL(" + size + ", " + metaData.getScale(i) + ")";
				} else if (!name.matches("SMALLINT|INTEGER|BIGINT|REAL|DATE|TIME|TIMESTAMP|BOOLEAN")) {
					name = size > 0 && size <= 4000 ? "VARCHAR(" + size + ")" : "TEXT";
				}
				columns.put(metaData.getColumnName(i), name);
			}
		}
		return columns;
	}

	/**
	 * Consuming the signal means it cancels only once. TableCopyJob's own step never calls this,
	 * so only the subclass steps stop here.
	 */
	void checkCancel() {
		if (SignalManager.clearSignal(String.valueOf(id))) {
			throw new CancellationException();
		}
	}

	private static Connection connect(Object linkId) throws SQLException {
		DynamicObject link = BusinessDataServiceHelper.loadSingle(linkId, "dbc_database_link");
		return DriverManager.getConnection(link.getString("url"), link.getString("user"), link.getString("password"));
	}
}
