// Stand-in for the Minecraft server's Bukkit API: a task that the scheduler holds until it is run
// for the last time or cancelled.
package org.bukkit.scheduler;

import java.util.List;

public class BukkitTask {

	private final List<BukkitTask> tasks;
	private final Runnable task;
	private final long period;
	private long nextTick;

	BukkitTask(List<BukkitTask> tasks, Runnable task, long nextTick, long period) {
		this.tasks = tasks;
		this.task = task;
		this.nextTick = nextTick;
		this.period = period;
	}

	public void cancel() {
		tasks.remove(this);
	}

	boolean due(long tick) {
		return tick >= nextTick;
	}

	void run() {
		if (period > 0) {
			nextTick += period;
		} else {
			cancel();
		}
		task.run();
	}
}
