/*
 * Runs the AddHearts plugin inside StandInServer and checks what its commands and join handling
 * print and change. Before each test the static Commands fields are reset, a fresh server in a
 * temporary folder loads the plugin from plugin.yml on the test classpath, and Alice, made an
 * operator, and Bob join. Each test then types console lines through run, which returns everything
 * printed since the previous call. In that output, player messages carry a [name] prefix and log
 * records carry their [LEVEL].
 */
package com.renneria;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renneria.commands.Commands;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import standin.StandInServer;

/** The plugin as the stand-in server loads it from plugin.yml, driven by the lines a user types. */
class AddHeartsTest {

    @TempDir
    File folder;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private StandInServer server;
    private String started;

    @BeforeEach
    void start() throws Exception {
        // Commands keeps these values in static fields, which outlive a test in the same JVM, so
        // without this reset one test's changes would carry into the next.
        Commands.maxHeartsValue = 20.0;
        Commands.newMaxHeartsValue = 20.0;
        Commands.toReset = null;
        // Autoflush sends each println to the buffer at once, and the constructor makes this
        // server the one Bukkit.getServer() returns.
        server = new StandInServer(folder, new PrintStream(output, true, UTF_8));
        server.load(getClass().getClassLoader());
        // Only Alice is an operator, so Bob passes only the permission nodes whose plugin.yml
        // default lets a player without op through.
        started = run("join Alice", "op Alice", "join Bob");
    }

    /** Types the lines into the server's console and gives what it printed. */
    private String run(String... lines) {
        for (String line : lines)
            server.handle(line);
        String printed = output.toString(UTF_8);
        // Clearing the buffer means that each call returns only the output of its own lines.
        output.reset();
        return printed;
    }

    @Test
    void startLogsWritesMetricsConfigAndCommandAnswers() {
        assertTrue(started.contains("[INFO] [AddHearts] Has Started"));
        assertTrue(new File(folder, "plugins/bStats/config.yml").isFile());
        assertTrue(run("addhearts help").contains("AddHearts"));
    }

    @Test
    void stopLogs() {
        server.stop();
        // With no lines, run returns only what stop printed.
        assertTrue(run().contains("[INFO] [AddHearts] Has Stopped"));
    }

    @Test
    void helpGoesToPlayerAndToLog() {
        assertTrue(run("as Bob addhearts help").contains("[Bob] §6AddHearts\n-----"));
        String console = run("addhearts help");
        // The [INFO] line carries no [AddHearts] prefix, so the console's help went through the
        // server's logger and not the plugin's.
        assertTrue(console.contains("[INFO] §6AddHearts\n-----"));
        assertFalse(console.contains("/addhearts heal"));
    }

    @Test
    void healRestoresHealthAndFood() {
        for (String name : new String[] {"Alice", "Bob"}) {
            // A health of 5 is accepted because it is below the maximum of 20, and a food level of
            // 3 lets the test see food being restored.
            Bukkit.getServer().getPlayer(name).setHealth(5);
            Bukkit.getServer().getPlayer(name).setFoodLevel(3);
        }
        assertTrue(run("as Bob addhearts heal", "health Bob").contains("Bob: health 20.0, max health 20.0, food 20"));
        assertTrue(run("as Bob addhearts heal Alice", "health Alice").contains("[Bob] §7You Have Healed Alice!\n[Alice] §7You Have Been Healed!\nAlice: health 20.0, max health 20.0, food 20"));
        Bukkit.getServer().getPlayer("Bob").setHealth(5);
        // From the console, heal needs a player name, because the console has no health of its
        // own.
        assertTrue(run("addhearts heal Bob", "health Bob").contains("Bob: health 20.0"));
    }

    /** Alice on herself with 4, Alice on Bob with 2, then the console on Bob with 1. */
    @ParameterizedTest
    @CsvSource({"add, 24.0, 22.0, 23.0", "subtract, 16.0, 18.0, 17.0", "set, 4.0, 2.0, 1.0"})
    void changesMaximumAndHealth(String job, String self, String other, String console) {
        // Add gives 20+4=24, 20+2=22, then 22+1=23. Subtract gives 20-4=16, 20-2=18, then 18-1=17.
        // Set gives 4, 2 and 1, and in each case health ends equal to the new maximum.
        assertTrue(run("as Alice addhearts " + job + " 4", "health Alice").contains(
                "[Alice] §6You Now Have " + self + " Hearts!\nAlice: health " + self + ", max health " + self));
        assertTrue(run("as Alice addhearts " + job + " 2 Bob", "health Bob").contains(
                "[Bob] §6You Now Have " + other + " Hearts!\nBob: health " + other + ", max health " + other));
        assertTrue(run("addhearts " + job + " 1 Bob", "health Bob").contains("Bob: health " + console + ", max health " + console));
        assertTrue(run("as Alice addhearts " + job).contains("[Alice] §cUsage: /addhearts " + job + " <Number Of Hearts> <Player>"));
        // A number that does not parse sends the usage message, which reaches the console as a
        // WARNING.
        assertTrue(run("addhearts " + job + " x Bob").contains("[WARNING] §cUsage: /addhearts " + job + " <Number Of Hearts> <Player>"));
    }

    @Test
    void playerNotOnline() {
        run("quit Bob");
        // After quit, Bob is still known to the server, but getPlayer returns null for him.
        assertTrue(run("as Alice addhearts set 4 Bob").contains("[Alice] §cBob Is Not Online!"));
        assertTrue(run("addhearts heal Bob").contains("[WARNING] §cBob Is Not Online!"));
    }

    @Test
    void missingPermissionChangesNothing() {
        assertTrue(run("as Bob addhearts add 4", "health Bob").contains(
                "[Bob] §cYou Do NOT Have Permission To Use This Command.\nBob: health 20.0, max health 20.0"));
    }

    @Test
    void unknownSubcommand() {
        assertTrue(run("as Alice addhearts nope").contains("[Alice] §cCommand Does Not Exist."));
        assertTrue(run("addhearts nope").contains("[WARNING] §cCommand Does Not Exist."));
    }

    @Test
    void defaultIsGivenOnFirstJoin() {
        // The test uses equals rather than contains, so nothing may print beyond the two usage
        // lines.
        assertTrue(run("as Alice addhearts default x", "addhearts default").equals(
                "[Alice] §cUsage: /addhearts default <Number Of Hearts>\n[WARNING] §cUsage: /addhearts default <Number Of Hearts>\n"));
        run("as Alice addhearts default 30");
        String joined = run("join Carol", "health Carol");
        // Health stays at 20 while the maximum rises to 30, because raising the maximum never
        // raises health.
        assertTrue(joined.contains("[Carol] §6You Now Have 30.0 Hearts!\nCarol: health 20.0, max health 30.0"));
        // No SEVERE line means that the join handler threw nothing.
        assertFalse(joined.contains("[SEVERE]"));
    }

    @Test
    void setallReachesOfflinePlayerOnNextJoinOnce() {
        run("quit Bob");
        assertTrue(run("as Alice addhearts setall", "addhearts setall x").equals(
                "[Alice] §cUsage: /addhearts setall <Number Of Hearts>\n[WARNING] §cUsage: /addhearts setall <Number Of Hearts>\n"));
        // Alice is online, so she gets the new maximum at once.
        assertTrue(run("addhearts setall 26", "health Alice").contains("Alice: health 20.0, max health 26.0"));
        assertTrue(run("join Bob", "health Bob").contains("[Bob] §6You Now Have 26.0 Hearts!\nBob: health 20.0, max health 26.0"));
        // After set 10 and a rejoin, the maximum stays at 10, so setall's 26 is applied to Bob
        // only once.
        assertTrue(run("addhearts set 10 Bob", "quit Bob", "join Bob", "health Bob").endsWith("Bob: health 10.0, max health 10.0, food 20\n"));
    }
}
