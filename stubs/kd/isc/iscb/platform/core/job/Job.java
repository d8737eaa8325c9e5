// Stand-in for the integration base.
package kd.isc.iscb.platform.core.job;

import lombok.*;

@AllArgsConstructor(access = AccessLevel.PROTECTED)
public abstract class Job implements Runnable {
	protected final long id;
	protected final String title;
}
