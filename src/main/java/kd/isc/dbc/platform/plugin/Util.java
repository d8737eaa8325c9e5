/*
 * Opens the isc_job_inst list, filtered on job_owner equal to the id held in the form's model.
 */
package kd.isc.dbc.platform.plugin;

import kd.bos.entity.datamodel.DataModel;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.isc.iscb.formplugin.util.FormOpener;

public class Util {

	public static void viewJobs(AbstractFormPlugin plugin, DataModel model) {
		FormOpener.showList(plugin, "isc_job_inst", new QFilter("job_owner", "=", model.getValue("id")));
	}
}
