// Stand-in for the host.
package kd.bos.form.events;

import java.util.*;

public class HyperLinkClickArgs extends EventObject {
	public HyperLinkClickArgs(Object source) {
		super(source);
	}

	public EventObject getHyperLinkClickEvent() {
		return this;
	}

	/**
	 * Ignored here; in the host it stops the default open.
	 */
	public void setCancel(boolean cancel) {
	}
}
