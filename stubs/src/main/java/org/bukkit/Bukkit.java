/* Stand-in for the Bukkit server API, with only the members this plug-in and the stand-in server use. */
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;
import standin.MinecraftServer;

public final class Bukkit {

    private static MinecraftServer server;

    private Bukkit() {
    }

    public static void setServer(MinecraftServer running) {
        server = running;
    }

    public static BukkitScheduler getScheduler() {
        return server;
    }

    public static Player getPlayer(String name) {
        return server.getPlayer(name);
    }
}
