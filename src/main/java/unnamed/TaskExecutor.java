/*
 * Runs background Runnables on one shared fixed pool of ten threads; any further tasks wait in the
 * pool's queue.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
	private static final int poolSize = 10;
	public static final ExecutorService executor = Executors.newFixedThreadPool(poolSize);

	private TaskExecutor() {

	}

	public static void execute(Runnable command) {
		executor.execute(command);
	}
}
