/* Stand-in for the Bukkit server API, with only the members this plug-in and the stand-in server use. */
package org.bukkit.plugin;

public interface Plugin {
}
