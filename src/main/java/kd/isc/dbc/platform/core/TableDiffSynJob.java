/*
 * Turns sync on, so the diff job runs the DDL and ends SYNCED.
 */
package kd.isc.dbc.platform.core;

public class TableDiffSynJob extends TableDiffJob {

	public TableDiffSynJob(long id, String title) {
		super(id, title);
	}

	@Override
	boolean sync() {
		return true;
	}
}
