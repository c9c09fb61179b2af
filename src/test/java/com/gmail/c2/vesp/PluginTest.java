/*
 * End-to-end tests that drive the plug-in through text lines fed to the Console server, such as
 * join, op, chat, click, move and quit. ServerTest starts a fresh server in a temporary folder for
 * each test, with alice online as an op. Its said method returns and clears what a player was
 * sent, so each assertion sees only the messages since the previous said call. Its region method
 * builds a region through alice's chat and two clicks. Files under plugins/ChatBuffer are read to
 * check what was saved, and written to feed edited settings back in through reload commands or a
 * restart.
 */
package com.gmail.c2.vesp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

import standin.Console;

/** One test for each thing the plug-in does, played through the stand-in server. */
public class PluginTest extends ServerTest {

    @Test
    public void startWritesDefaultsKeepsEditsAndLoadsRegions() throws Exception {
        // The default config is written on the first start, and its alias list includes
        // setentermsg, which the message tests below use.
        assertTrue(read("config.yml").contains("- setentermsg"));
        // Overwrite the buffer file so it holds only maxmessages 5, then start a second Console on
        // the same folder so the plug-in reads both hand-written files at start.
        write("chatBufferConfig.yml", "settings:\n  buffer:\n    maxmessages: 5\n");
        write("regionConfig.yml", "regions:\n  spawn:\n    settings:\n      world: world\n      entermessage: Hi\n"
                + "      loc0: {x: 0, y: 0, z: 0}\n      loc1: {x: 10, y: 100, z: 10}\n");
        server = new Console(dir.toFile());

        // The restart keeps the edited maxmessages and adds the missing display amount with its
        // default of 5, instead of replacing the file.
        assertTrue(read("chatBufferConfig.yml").contains("maxmessages: 5"));
        assertTrue(read("chatBufferConfig.yml").contains("amount: 5"));
        run("join bob 5 64 5", "chat alice hello");
        // Bob joins inside the spawn region loaded from the hand-written file, so he gets its
        // enter message Hi, and alice's line is held rather than shown to him.
        assertEquals(List.of("Hi"), said("bob"));
    }

    @Test
    public void chatbufferHelpShowsPageOne() {
        run("chat alice /chatbuffer help");
        List<String> page = said("alice");
        run("chat alice /chatbuffer help 1");
        // Without a page number, help shows page one, so both calls send the same lines.
        assertEquals(page, said("alice"));
        assertTrue(page.get(0).contains("ChatBuffer Help 1/1"));
        assertTrue(page.contains("/chatbuffer aliases: chatbuffer"));
        assertFalse(page.contains("Unknown command."));
    }

    @Test
    public void chatbufferReloadReadsTheSettingsAgain() throws Exception {
        region("spawn", "0 0 0", "10 100 10");
        // Setting amount to 0 on disk only changes the file; the reload command that follows is
        // what the test checks the running plug-in against.
        write("chatBufferConfig.yml", read("chatBufferConfig.yml").replace("amount: 5", "amount: 0"));
        run("chat alice /chatbuffer reload");
        assertEquals(List.of("ChatBuffer config has been reloaded."), said("alice"));

        // Amount 0 replays everything at once, with no timer to wait for.
        run("join bob 5 64 5", "chat alice one", "chat alice two", "move bob 50 64 50");
        // Bob's enter and leave messages come first, then both held lines in the order alice sent
        // them.
        assertEquals(List.of(ENTER, LEAVE, "<alice> one", "<alice> two"), said("bob"));
    }

    @Test
    public void regionHelpShowsThreePages() {
        for (String page : List.of("1", "2", "3")) {
            run("chat alice /region help " + page);
            List<String> lines = said("alice");
            assertTrue(lines.get(0).contains("Region Help " + page + "/3"));
            assertFalse(lines.contains("Unknown command."));
        }
        // A bare help shows the first of the three pages.
        run("chat alice /region help");
        assertTrue(said("alice").get(0).contains("Region Help 1/3"));
    }

    @Test
    public void regionNewSavesTheRegionAndRefusesATakenName() throws Exception {
        run("chat alice /region new spawn");
        assertEquals(List.of("Left click two blocks to set the region coordinates."), said("alice"));
        // The region is written to the file as soon as it is named, before any corner is picked,
        // with world "world" and the default enter message saved with its &6 colour code.
        String file = read("regionConfig.yml");
        assertTrue(file.contains("  spawn:\n    settings:\n      world: world\n"));
        assertTrue(file.contains("entermessage: '&6" + ENTER + "'"));

        // The config maps create to new, as ConfigTest checks, and either spelling is refused for
        // a name that is already saved.
        run("chat alice /region create spawn");
        assertEquals(List.of("The name \"spawn\" is already in use!"), said("alice"));
    }

    @Test
    public void cornerPicksSetAndSaveCorners() throws Exception {
        // The right click sets nothing, so the first left click gives the first corner and the
        // second left click gives the second.
        run("chat alice /region new spawn", "click alice 1 2 3 right", "click alice 1 2 3", "click alice -4 5 6");
        assertEquals(List.of("Left click two blocks to set the region coordinates.",
                "Region \"spawn\" first coordinates set to [1.0, 2.0, 3.0]",
                "Region \"spawn\" second coordinates set to [-4.0, 5.0, 6.0]"), said("alice"));

        run("chat alice /region setloc spawn 1", "click alice 7 8 9", "click alice 0 0 0");
        // Mode 1 waits for a single left click that replaces only the second corner; the extra
        // click at 0 0 0 gets no reply, and the saved loc1 holds 7, 8, 9.
        assertEquals(List.of("Left click a block to set the region's second coordinates.",
                "Region \"spawn\" second coordinates set to [7.0, 8.0, 9.0]"), said("alice"));
        assertTrue(read("regionConfig.yml").contains("loc1:\n        x: 7.0\n        y: 8.0\n        z: 9.0\n"));

        // Mode 2 is outside 0 and 1 and is refused, as is setloc on a region that does not exist.
        run("chat alice /region setloc spawn 2", "chat alice /region setloc nowhere");
        assertEquals(List.of("Invalid setloc mode. 0 == First coordinates | 1 == Second coordinates.",
                "Region \"nowhere\" does not exist!"), said("alice"));

        // Setloc with no mode asks for both corners again, and quitting drops that pending pick,
        // so the click after alice rejoins gets no reply.
        run("chat alice /region setloc spawn", "quit alice", "join alice", "click alice 0 0 0");
        assertEquals(List.of("Left click two blocks to set the region coordinates."), said("alice"));
    }

    @Test
    public void regionRemoveDropsTheRegionAndTellsItsPicker() throws Exception {
        region("spawn", "0 0 0", "1 1 1");
        run("chat alice /region setloc spawn", "chat alice /region delete spawn");
        // Deleting a region while alice is picking its corners first tells her that her pick was
        // dropped, then confirms the removal, and the name leaves the file.
        assertEquals(List.of("Left click two blocks to set the region coordinates.",
                "The region \"spawn\" that you were modifying was removed.",
                "Region \"spawn\" has been removed!"), said("alice"));
        assertFalse(read("regionConfig.yml").contains("spawn"));

        // Remove works like delete; with the only region gone, list finds none.
        run("chat alice /region list", "chat alice /region remove spawn");
        assertEquals(List.of("No regions exist yet!", "Region \"spawn\" does not exist!"), said("alice"));
    }

    @Test
    public void regionRenameMovesTheSection() throws Exception {
        region("spawn", "1 2 3", "4 5 6");
        region("mine", "0 0 0", "1 1 1");
        run("chat alice /region rename spawn mine", "chat alice /region rename nowhere hub",
                "chat alice /region rename spawn hub");
        // A rename onto a taken name or from a missing region is refused. A successful rename
        // leaves no "spawn" in the file, and after a reload from disk, hub still has spawn's first
        // corner.
        assertEquals(List.of("The name \"mine\" is already in use!", "Region \"nowhere\" does not exist!",
                "Region \"spawn\" has been changed to \"hub\"."), said("alice"));
        assertFalse(read("regionConfig.yml").contains("spawn"));

        run("chat alice /region reload", "chat alice /region info hub");
        assertTrue(said("alice").contains("First coordinates: [1.0, 2.0, 3.0]"));
    }

    @Test
    public void regionMessagesAreStoredWithColourCodesAndNullClears() throws Exception {
        region("spawn", "0 0 0", "10 100 10");
        run("chat alice /region setentermsg spawn &aHello   there");
        // The three spaces collapse to one, and &a becomes the section-sign colour code in the
        // reply.
        assertTrue(server.player("alice").getMessages().get(0).endsWith("\u00a7aHello there"));
        // NULL clears the leave message, which is then shown as empty; setleavemessage and
        // setentermessage are accepted as longer spellings.
        run("chat alice /region setleavemessage spawn NULL", "chat alice /region setentermessage nowhere hi");
        assertEquals(List.of("Region \"spawn\" enter message set to: Hello there",
                "Region \"spawn\" leave message set to: ", "Region \"nowhere\" does not exist!"), said("alice"));
        // The file keeps the & form of the colour code.
        assertTrue(read("regionConfig.yml").contains("entermessage: '&aHello there'"));

        run("join bob 5 64 5", "move bob 50 64 50");
        // Bob gets only the new enter message, because the cleared leave message sends nothing
        // when he leaves.
        assertEquals(List.of("Hello there"), said("bob"));
    }

    @Test
    public void regionInfoShowsWorldCornersAndMessages() {
        region("spawn", "1 2 3", "4 5 6");
        run("chat alice /region showinfo spawn");
        // subList(1, 7) skips the first reply line and compares the six info lines after it.
        assertEquals(List.of("Region: spawn", "World: world", "First coordinates: [1.0, 2.0, 3.0]",
                "Second coordinates: [4.0, 5.0, 6.0]", "Enter message: " + ENTER, "Leave message: " + LEAVE),
                said("alice").subList(1, 7));
    }

    @Test
    public void regionListNamesTheRegions() {
        run("chat alice /region list");
        assertEquals(List.of("No regions exist yet!"), said("alice"));
        region("spawn", "0 0 0", "1 1 1");
        region("mine", "0 0 0", "1 1 1");
        run("chat alice /region list");
        // The names come back in the order the regions were made.
        assertEquals(List.of("[spawn, mine]"), said("alice"));
    }

    @Test
    public void regionReloadReadsTheFileCancelsPicksAndKeepsHoldingChat() throws Exception {
        region("spawn", "0 0 0", "10 100 10");
        // Edit the saved enter message on disk. The reload then cancels alice's pending setloc, so
        // her click afterwards gets no reply.
        write("regionConfig.yml", read("regionConfig.yml").replace("&6" + ENTER, "Edited"));
        run("chat alice /region setloc spawn", "chat alice /region reload", "click alice 1 1 1");
        assertEquals(List.of("Left click two blocks to set the region coordinates.",
                "The Regions config is reloading. Your pending modifications have been cancelled.",
                "All regions have been reloaded."), said("alice"));

        run("join bob 50 64 50", "move bob 5 64 5", "chat alice held", "move bob 50 64 50");
        server.server.awaitTasks();
        // After the reload, bob gets the edited enter message, and the line alice sent while he
        // was inside is still held and replayed once he leaves. awaitTasks blocks until every
        // scheduled task has ended.
        assertEquals(List.of("Edited", LEAVE, "<alice> held"), said("bob"));
    }

    @Test
    public void enteringAndLeavingSendTheRegionsMessages() {
        region("a", "0 0 0", "10 100 10");
        region("b", "5 0 5", "20 100 20");
        run("chat alice /region setentermsg b Enter b", "chat alice /region setleavemsg b Leave b");

        // Region b overlaps a where x and z are between 5 and 10, so joining at 7 64 7 enters
        // both, and bob gets a's default message, then b's custom one.
        run("join bob 7 64 7");
        assertEquals(List.of(ENTER, "Enter b"), said("bob"));
        // At 15 64 15 bob is outside a but still inside b, so only a's leave message is sent.
        run("move bob 15 64 15");
        assertEquals(List.of(LEAVE), said("bob"));
        run("quit bob");
        // Quitting while inside b sends b's leave message.
        assertEquals(List.of("Leave b"), said("bob"));
        run("join bob 50 64 50", "move bob 2 64 2");
        // Joining outside, then stepping to 2 64 2, enters a alone.
        assertEquals(List.of(ENTER), said("bob"));
    }

    @Test
    public void chatIsHeldInsideARegionAndReplayedAfterLeaving() throws Exception {
        region("spawn", "0 0 0", "10 100 10");
        run("join bob 5 64 5", "chat alice one", "chat bob two", "chat alice three");
        // Inside the region bob sees none of the chat, not even his own line, while alice,
        // outside, sees all three.
        assertEquals(List.of(ENTER), said("bob"));
        assertEquals(List.of("<alice> one", "<bob> two", "<alice> three"), said("alice"));

        // Mode 0 at amount 5 replays one line every 200 ms.
        long start = System.nanoTime();
        run("move bob 50 64 50");
        server.server.awaitTasks();
        long millis = (System.nanoTime() - start) / 1000000;
        assertEquals(List.of(LEAVE, "<alice> one", "<bob> two", "<alice> three"), said("bob"));
        // The first line goes at once and the third 400 ms later, so the replay takes about 400 ms
        // at least; 380 allows for timer slack, and 2000 catches a stalled replay.
        assertTrue(millis >= 380 && millis < 2000, millis + " ms");
    }

    @Test
    public void aliasesComeFromConfigAndEverythingElsePassesOn() throws Exception {
        run("join carol", "chat carol /region list");
        // Carol is not an op, and her /region command gets the unknown-command reply.
        assertEquals(List.of("Unknown command."), said("carol"));
        // An unknown parameter, a bare /region and a command that matches no alias all get Unknown
        // command.
        run("chat alice /region bogus", "chat alice /region", "chat alice /nothing here");
        assertEquals(List.of("Unknown command.", "Unknown command.", "Unknown command."), said("alice"));

        // Adding cb to the chatbuffer alias list on disk takes effect at once, and the match
        // ignores letter case, so /CB works.
        write("config.yml", read("config.yml").replace("      - chatbuffer\n", "      - chatbuffer\n      - cb\n"));
        run("chat alice /CB reload");
        assertEquals(List.of("ChatBuffer config has been reloaded."), said("alice"));
    }
}
