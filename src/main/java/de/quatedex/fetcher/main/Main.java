package de.quatedex.fetcher.main;

import de.quatedex.fetcher.cmds.FETCHER_CMD;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Enables the plug-in: saves the default config.yml, then hands /fetch to FETCHER_CMD.
 */
public class Main extends JavaPlugin {

    public static Main instance;

    @Override
    public void onEnable() {
        // FETCHER_CMD reads PREFIX from the config when it is built, so instance is set first.
        instance = this;
        saveDefaultConfig();
        getCommand("fetch").setExecutor(new FETCHER_CMD());
    }
}
