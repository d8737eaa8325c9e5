// Stand-in for the integration base: runs each job on a thread.
package kd.isc.iscb.platform.core.job;

import kd.bos.dataentity.entity.*;
import kd.bos.servicehelper.operation.*;

public class JobEngine {
	public static void submit(Job job) {
		DynamicObject inst = new DynamicObject("isc_job_inst");
		inst.set("job_owner", job.id);
		inst.set("title", job.title);
		inst.set("state", "RUNNING");
		SaveServiceHelper.save(new DynamicObject[] {inst});
		new Thread(() -> {
			job.run();
			inst.set("state", "ENDED");
		}).start();
	}
}
