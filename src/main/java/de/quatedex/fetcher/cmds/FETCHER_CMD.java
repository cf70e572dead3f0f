/*
 * Handles the /fetch command, which tells a player their own UUID or IP, or those of another
 * online player. onCommand rejects non-player senders, checks the permission, and branches on the
 * argument count and the first argument. Each lookup queues eight delayed title updates, then a
 * chat message with the result, on the Bukkit scheduler. The reply arrives 90 ticks after the
 * command, about 4.5 seconds at the nominal 20 ticks per second. All output starts with PREFIX,
 * which is read from the plugin configuration when the executor is built.
 */
package de.quatedex.fetcher.cmds;

import de.quatedex.fetcher.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Works as a Bukkit CommandExecutor, so it runs only once registered for a command; onCommand is
 * its single entry point and it keeps no state between calls besides PREFIX.
 */
public class FETCHER_CMD implements CommandExecutor {

    /**
     * Read once, when the object is built, so Main.instance and its config must already exist;
     * later config changes are not seen. If the key has no value and no default, getString returns
     * null and replaceAll throws during construction. Every '&' becomes the section sign, so
     * "&7[Fetch] " turns into the grey color code followed by "[Fetch] ".
     */
    private String PREFIX = Main.instance.getConfig().getString("PREFIX").replaceAll("&" , "§");

    @Override
    public boolean onCommand(CommandSender cs, Command cmd, String label, String[] args) {
        // Runs before the command name and permission checks, so a console sender gets this reply
        // for any command routed here.
        if (!(cs instanceof Player)) {
            cs.sendMessage(PREFIX + "§cDiesen Befehl können nur Spieler benutzen.");
            return true;
        }
        Player p = (Player) cs;
        // The command name, not the alias in label, is compared, so aliases of fetch still match.
        // Any other command routed to this executor falls through with no reply.
        if (cmd.getName().equalsIgnoreCase("fetch")) {
            if (p.hasPermission("fetcher.use")) {
                // A single argument means the sender looks up their own data; two arguments name a
                // target player. Every other count, including zero, shows the usage lines at the
                // bottom.
                if(args.length == 1) {
                    if(args[0].equalsIgnoreCase("uuid")) {
                        // Delays are in server ticks. The eight title tasks at 10 through 80 ticks
                        // loop the one-to-four-dot text twice, and the result follows at 90.
                        // Changing one delay changes the order in which the frames appear. Each
                        // task is a separate anonymous Runnable that captures p, which is
                        // effectively final.
                        Bukkit.getScheduler().scheduleAsyncDelayedTask(Main.instance, new Runnable() {
                            @Override
                            public void run() {
                                // The subtitle is a single space rather than empty text, so only
                                // the main line shows. The title is never cleared after the last
                                // frame.
                                p.sendTitle("§e§lFetche§7.", " ");
                            }
                        }, 10L);
                        Bukkit.getScheduler().scheduleAsyncDelayedTask(Main.instance, new Runnable() {
                            @Override
                            public void run() {
                                p.sendTitle("§e§lFetche§7..", " ");
                            }
                        }, 20L);
                        Bukkit.getScheduler().scheduleAsyncDelayedTask(Main.instance, new Runnable() {
                            @Override
                            public void run() {
                                p.sendTitle("§e§lFetche§7...", " ");
                            }
                        }, 30L);
                        Bukkit.getScheduler().scheduleAsyncDelayedTask(Main.instance, new Runnable() {
                            @Override
                            public void run() {
                                p.sendTitle("§e§lFetche§7....", " ");
                            }
                        }, 40L);
                        // From 50 ticks the dot count restarts at one, beginning the second pass
                        // of the loop.
                        Bukkit.getScheduler().scheduleAsyncDelayedTask(Main.instance, new Runnable() {
                            @Override
                            public void run() {
                                p.sendTitle("§e§lFetche§7.", " ");
                            }
                        }, 50L);
                        Bukkit.getScheduler().scheduleAsyncDelayedTask(Main.instance, new Runnable() {
                            @Override
                            public void run() {
                                p.sendTitle("§e§lFetche§7..", " ");
                            }
                        }, 60L);
                        Bukkit.getScheduler().scheduleAsyncDelayedTask(Main.instance, new Runnable() {
                            @Override
                            public void run() {
                                p.sendTitle("§e§lFetche§7...", " ");
                            }
                        }, 70L);
                        Bukkit.getScheduler().scheduleAsyncDelayedTask(Main.instance, new Runnable() {
                            @Override
                            public void run() {
                                p.sendTitle("§e§lFetche§7....", " ");
                            }
                        }, 80L);

                        // Scheduled 10 ticks after the last frame, so the chat reply comes after
                        // the animation has finished cycling.
                        Bukkit.getScheduler().scheduleAsyncDelayedTask(Main.instance, new Runnable() {
                            @Override
                            public void run() {
                                // The player's own name and UUID are read when the task runs, not
                                // when the command is typed. UUID.toString gives the hyphenated
                                // 36-character form.
                                p.sendMessage(PREFIX + "§7Die UUID von: §b" + p.getName() + " §7ist §e" + p.getUniqueId().toString());
                            }
                        }, 90L);
                    } else if(args[0].equalsIgnoreCase("ip")) {
                        // Same ten-step schedule as the uuid branch; only the final message
                        // differs.
                        Bukkit.getScheduler().scheduleAsyncDelayedTask(Main.instance, new Runnable() {
                            @Override
                            public void run() {
                                p.sendTitle("§e§lFetche§7.", " ");
                            }
                        }, 10L);
                        Bukkit.getScheduler().scheduleAsyncDelayedTask(Main.instance, new Runnable() {
                            @Override
                            public void run() {
                                p.sendTitle("§e§lFetche§7..", " ");
                            }
                        }, 20L);
                        Bukkit.getScheduler().scheduleAsyncDelayedTask(Main.instance, new Runnable() {
                            @Override
                            public void run() {
                                p.sendTitle("§e§lFetche§7...", " ");
                            }
                        }, 30L);
                        Bukkit.getScheduler().scheduleAsyncDelayedTask(Main.instance, new Runnable() {
                            @Override
                            public void run() {
                                p.sendTitle("§e§lFetche§7....", " ");
                            }
                        }, 40L);
                        Bukkit.getScheduler().scheduleAsyncDelayedTask(Main.instance, new Runnable() {
                            @Override
                            public void run() {
                                p.sendTitle("§e§lFetche§7.", " ");
                            }
                        }, 50L);
                        Bukkit.getScheduler().scheduleAsyncDelayedTask(Main.instance, new Runnable() {
                            @Override
                            public void run() {
                                p.sendTitle("§e§lFetche§7..", " ");
                            }
                        }, 60L);
                        Bukkit.getScheduler().scheduleAsyncDelayedTask(Main.instance, new Runnable() {
                            @Override
                            public void run() {
                                p.sendTitle("§e§lFetche§7...", " ");
                            }
                        }, 70L);
                        Bukkit.getScheduler().scheduleAsyncDelayedTask(Main.instance, new Runnable() {
                            @Override
                            public void run() {
                                p.sendTitle("§e§lFetche§7....", " ");
                            }
                        }, 80L);
                        Bukkit.getScheduler().scheduleAsyncDelayedTask(Main.instance, new Runnable() {
                            @Override
                            public void run() {
                                // getAddress returns an InetSocketAddress, and its toString
                                // includes the port after a colon, so the text shown is more than
                                // a bare IP address.
                                p.sendMessage(PREFIX + "§7Die IP von: §b" + p.getName() + " §7ist §e" + p.getAddress().toString());
                            }
                        }, 90L);
                    } else {
                        // Reached when the single argument is neither uuid nor ip, compared
                        // without regard to case. Both usage lines are sent each time.
                        p.sendMessage(PREFIX + "§7Bitte benutze: §e/fetch uuid [Spieler]");
                        p.sendMessage(PREFIX + "§7Bitte benutze: §e/fetch ip [Spieler]");
                    }
                } else if(args.length == 2) {
                    // The player is looked up before the subcommand is checked. So "/fetch foo
                    // Steve" with Steve offline gets the not-online message, not the usage lines.
                    final Player target = Bukkit.getPlayer(args[1]);
                    // A null result means no online player matched the name; the branch at the end
                    // of this block handles that.
                    if(target != null) {

                        // Mirrors the one-argument branches, except the result describes target
                        // while the titles and messages still go to the sender p.
                        if (args[0].equalsIgnoreCase("uuid")) {
                            Bukkit.getScheduler().scheduleAsyncDelayedTask(Main.instance, new Runnable() {
                                @Override
                                public void run() {
                                    p.sendTitle("§e§lFetche§7.", " ");
                                }
                            }, 10L);
                            Bukkit.getScheduler().scheduleAsyncDelayedTask(Main.instance, new Runnable() {
                                @Override
                                public void run() {
                                    p.sendTitle("§e§lFetche§7..", " ");
                                }
                            }, 20L);
                            Bukkit.getScheduler().scheduleAsyncDelayedTask(Main.instance, new Runnable() {
                                @Override
                                public void run() {
                                    p.sendTitle("§e§lFetche§7...", " ");
                                }
                            }, 30L);
                            Bukkit.getScheduler().scheduleAsyncDelayedTask(Main.instance, new Runnable() {
                                @Override
                                public void run() {
                                    p.sendTitle("§e§lFetche§7....", " ");
                                }
                            }, 40L);
                            Bukkit.getScheduler().scheduleAsyncDelayedTask(Main.instance, new Runnable() {
                                @Override
                                public void run() {
                                    p.sendTitle("§e§lFetche§7.", " ");
                                }
                            }, 50L);
                            Bukkit.getScheduler().scheduleAsyncDelayedTask(Main.instance, new Runnable() {
                                @Override
                                public void run() {
                                    p.sendTitle("§e§lFetche§7..", " ");
                                }
                            }, 60L);
                            Bukkit.getScheduler().scheduleAsyncDelayedTask(Main.instance, new Runnable() {
                                @Override
                                public void run() {
                                    p.sendTitle("§e§lFetche§7...", " ");
                                }
                            }, 70L);
                            Bukkit.getScheduler().scheduleAsyncDelayedTask(Main.instance, new Runnable() {
                                @Override
                                public void run() {
                                    p.sendTitle("§e§lFetche§7....", " ");
                                }
                            }, 80L);

                            // target is captured as the Player found at command time; its name and
                            // UUID are read when this task runs at 90 ticks.
                            Bukkit.getScheduler().scheduleAsyncDelayedTask(Main.instance, new Runnable() {
                                @Override
                                public void run() {
                                    p.sendMessage(PREFIX + "§7Die UUID von: §b" + target.getName() + " §7ist §e" + target.getUniqueId().toString());
                                }
                            }, 90L);
                        } else if (args[0].equalsIgnoreCase("ip")) {
                            // The ip lookup for another player uses the same ten-step schedule.
                            Bukkit.getScheduler().scheduleAsyncDelayedTask(Main.instance, new Runnable() {
                                @Override
                                public void run() {
                                    p.sendTitle("§e§lFetche§7.", " ");
                                }
                            }, 10L);
                            Bukkit.getScheduler().scheduleAsyncDelayedTask(Main.instance, new Runnable() {
                                @Override
                                public void run() {
                                    p.sendTitle("§e§lFetche§7..", " ");
                                }
                            }, 20L);
                            Bukkit.getScheduler().scheduleAsyncDelayedTask(Main.instance, new Runnable() {
                                @Override
                                public void run() {
                                    p.sendTitle("§e§lFetche§7...", " ");
                                }
                            }, 30L);
                            Bukkit.getScheduler().scheduleAsyncDelayedTask(Main.instance, new Runnable() {
                                @Override
                                public void run() {
                                    p.sendTitle("§e§lFetche§7....", " ");
                                }
                            }, 40L);
                            Bukkit.getScheduler().scheduleAsyncDelayedTask(Main.instance, new Runnable() {
                                @Override
                                public void run() {
                                    p.sendTitle("§e§lFetche§7.", " ");
                                }
                            }, 50L);
                            Bukkit.getScheduler().scheduleAsyncDelayedTask(Main.instance, new Runnable() {
                                @Override
                                public void run() {
                                    p.sendTitle("§e§lFetche§7..", " ");
                                }
                            }, 60L);
                            Bukkit.getScheduler().scheduleAsyncDelayedTask(Main.instance, new Runnable() {
                                @Override
                                public void run() {
                                    p.sendTitle("§e§lFetche§7...", " ");
                                }
                            }, 70L);
                            Bukkit.getScheduler().scheduleAsyncDelayedTask(Main.instance, new Runnable() {
                                @Override
                                public void run() {
                                    p.sendTitle("§e§lFetche§7....", " ");
                                }
                            }, 80L);
                            Bukkit.getScheduler().scheduleAsyncDelayedTask(Main.instance, new Runnable() {
                                @Override
                                public void run() {
                                    // Like the self lookup, this includes the port from
                                    // InetSocketAddress.toString and is sent only to the sender,
                                    // not to the target.
                                    p.sendMessage(PREFIX + "§7Die IP von: §b" + target.getName() + " §7ist §e" + target.getAddress().toString());
                                }
                            }, 90L);
                        } else {
                            // Reached only when the named player is online but the first argument
                            // is neither uuid nor ip.
                            p.sendMessage(PREFIX + "§7Bitte benutze: §e/fetch uuid [Spieler]");
                            p.sendMessage(PREFIX + "§7Bitte benutze: §e/fetch ip [Spieler]");
                        }
                    } else {
                        // Echoes the name exactly as typed, since no Player object exists to read
                        // a name from.
                        p.sendMessage(PREFIX + "§7Der Spieler: §e" + args[1] + " §7ist nicht Online.");
                    }

                } else {
                    // Covers zero arguments and three or more; extra arguments are never partly
                    // read.
                    p.sendMessage(PREFIX + "§7Bitte benutze: §e/fetch uuid [Spieler]");
                    p.sendMessage(PREFIX + "§7Bitte benutze: §e/fetch ip [Spieler]");
                }
            } else {
                // Denial replaces all other output, so a sender without fetcher.use gets no hint
                // about valid arguments.
                p.sendMessage(PREFIX + "§cDazu hast du keine Rechte.");
            }
        }
        // Every path returns true: the messages above already answer the sender, so Bukkit sends
        // no usage text from plugin.yml after them.
        return true;
    }
}
