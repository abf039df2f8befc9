// Stand-in for the Minecraft server's Bukkit API: runs tasks on the server thread, counted in ticks
// (20 a second) that the host plays with tick().
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

	private final List<BukkitTask> tasks = new ArrayList<BukkitTask>();
	private long currentTick;

	public BukkitTask runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
		return runTaskTimer(plugin, task, delay, 0);
	}

	/** A period of 0 runs the task once. */
	public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
		BukkitTask scheduled = new BukkitTask(tasks, task, currentTick + delay, period);
		tasks.add(scheduled);
		return scheduled;
	}

	/** Host side: one tick on the calling thread; a task's exception is printed, as a server logs it. */
	public void tick() {
		currentTick++;
		for (BukkitTask task : new ArrayList<BukkitTask>(tasks)) {
			if (task.due(currentTick)) {
				try {
					task.run();
				} catch (RuntimeException e) {
					System.out.println("A task threw " + e);
				}
			}
		}
	}
}
