/* Stand-in for the Bukkit server API, with only the members this plug-in and the stand-in server use. */
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.UUID;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {

    String getName();

    UUID getUniqueId();

    InetSocketAddress getAddress();

    boolean hasPermission(String name);

    void sendTitle(String title, String subtitle);
}
