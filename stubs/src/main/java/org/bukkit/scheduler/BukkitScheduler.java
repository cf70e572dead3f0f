/* Stand-in for the Bukkit server API, with only the members this plug-in and the stand-in server use. */
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {

    /** Runs the task once, when delay ticks have passed. */
    int scheduleAsyncDelayedTask(Plugin plugin, Runnable task, long delay);
}
