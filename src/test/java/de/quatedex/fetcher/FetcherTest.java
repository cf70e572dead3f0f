/*
 * Starts a MinecraftServer with its plugins folder in a temporary directory, loads the plug-in
 * from the test classpath, joins Steve as an operator and Alex without rights, then types /fetch
 * as either player or the console. Everything players are shown lands in one buffer, which
 * shownAfter advances by a number of ticks, splits into lines and clears. Each test compares those
 * lines, colour codes included, with the expected text, and the tick counts pin the delayed answer
 * to the 90th tick.
 */
package de.quatedex.fetcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.MinecraftServer;

/** Runs the plug-in in the stand-in server as players type /fetch, and reads what they are shown. */
class FetcherTest {

    private static final String PREFIX = "§8[§eFetcher§8] ";

    @TempDir
    File folder;

    private final ByteArrayOutputStream shown = new ByteArrayOutputStream();
    private MinecraftServer server;

    @BeforeEach
    void start() throws Exception {
        // UTF-8 on both ends, here and in shownAfter, keeps the § colour signs intact.
        server = new MinecraftServer(new File(folder, "plugins"), new PrintStream(shown, true, "UTF-8"));
        server.load(getClass().getClassLoader());
        server.handle("join Steve 127.0.0.1 25565");
        server.handle("join Alex 127.0.0.2 40000");
        server.handle("op Steve");
        // Drops the Enabled line printed by load, so each test sees only its own output.
        shown.reset();
    }

    /** The lines the players were shown since the last call, once the ticks are counted. */
    private List<String> shownAfter(int ticks) throws Exception {
        for (int tick = 0; tick < ticks; tick++) {
            server.tick();
        }
        String text = shown.toString("UTF-8");
        shown.reset();
        // Splitting an empty string would give one empty line, hence the explicit empty list.
        return text.isEmpty() ? Collections.emptyList() : Arrays.asList(text.split(System.lineSeparator()));
    }

    private static List<String> toSteve(String... messages) {
        List<String> lines = new ArrayList<>();
        for (String message : messages) {
            lines.add("[Steve] " + message);
        }
        return lines;
    }

    @Test
    void fetchesTheUuidOfTheSenderOrAnotherPlayerAfterTwoRoundsOfTitles() throws Exception {
        List<String> titles = new ArrayList<>();
        // Two rounds of four dot counts: eight titles in all.
        for (String dots : new String[] {".", "..", "...", "....", ".", "..", "...", "...."}) {
            titles.add("[Steve title] §e§lFetche§7" + dots + " |  ");
        }
        for (String name : new String[] {"Steve", "Alex"}) {
            server.handle(name.equals("Steve") ? "Steve /fetch uuid" : "Steve /fetch uuid Alex");
            // After 89 ticks only the titles are shown; the answer needs the 90th tick, taken at
            // the next call.
            List<String> before = shownAfter(89);
            assertEquals(titles, before.subList(before.size() - 8, before.size()));
            assertFalse(before.toString().contains("UUID"));
            String uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
            assertEquals(toSteve(PREFIX + "§7Die UUID von: §b" + name + " §7ist §e" + uuid), shownAfter(1));
        }
    }

    @Test
    void fetchesTheAddressOfAnotherPlayer() throws Exception {
        server.handle("Steve /fetch ip Alex");
        List<String> lines = shownAfter(90);
        assertEquals("[Steve] " + PREFIX + "§7Die IP von: §bAlex §7ist §e/127.0.0.2:40000", lines.get(lines.size() - 1));
    }

    @Test
    void wrongArgumentsShowBothUsages() throws Exception {
        for (String line : new String[] {"Steve /fetch", "Steve /fetch uuid Alex x", "Steve /fetch foo", "Steve /fetch foo Alex"}) {
            server.handle(line);
            // The typed line is the failure message, naming the shape that failed.
            assertEquals(toSteve(PREFIX + "§7Bitte benutze: §e/fetch uuid [Spieler]", PREFIX + "§7Bitte benutze: §e/fetch ip [Spieler]"), shownAfter(90), line);
        }
    }

    @Test
    void aNameThatIsNotOnlineIsReportedAsTyped() throws Exception {
        server.handle("Steve /fetch ip Notch");
        assertEquals(toSteve(PREFIX + "§7Der Spieler: §eNotch §7ist nicht Online."), shownAfter(90));
    }

    @Test
    void aPlayerWithoutPermissionAndTheConsoleAreRefusedAndSeeNoTitles() throws Exception {
        server.handle("Alex /fetch uuid");
        assertEquals(Arrays.asList("[Alex] " + PREFIX + "§cDazu hast du keine Rechte."), shownAfter(90));
        server.handle("console /fetch uuid Alex");
        assertEquals(Arrays.asList("[console] " + PREFIX + "§cDiesen Befehl können nur Spieler benutzen."), shownAfter(90));
    }

    @Test
    void theSavedConfigIsWrittenAndAnEditedPrefixShowsAfterARestart() throws Exception {
        File config = new File(folder, "plugins/Fetcher/config.yml");
        // Keeps only the first line of the saved config, so the prefix is expected there, and its
        // &-coded colour must come out as §a. Restarting reloads the file, and saveDefaultConfig
        // leaves the existing file alone.
        Files.write(config.toPath(), Files.readAllLines(config.toPath()).get(0).replace("&eFetcher", "&aFetch").getBytes(StandardCharsets.UTF_8));
        start();
        server.handle("Alex /fetch");
        // No ticks: the refusal is immediate, and it comes before any check of the missing
        // arguments.
        assertEquals("[Alex] §8[§aFetch§8] §cDazu hast du keine Rechte.", shownAfter(0).get(0));
    }
}
