// Stand-in for the integration base.
package kd.isc.iscb.platform.core.task;

import java.util.*;
import java.util.concurrent.*;

public class SignalManager {
	private static final Set<String> CANCELLED = ConcurrentHashMap.newKeySet();

	public static void sendCancelSignal(String id) {
		CANCELLED.add(id);
	}

	public static boolean clearSignal(String id) {
		return CANCELLED.remove(id);
	}
}
