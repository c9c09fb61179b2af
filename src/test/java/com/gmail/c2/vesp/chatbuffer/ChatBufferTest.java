/*
 * Tests the chat buffer's settings checks, replay pacing and handling of concurrent events,
 * against the plug-in running in the Console server. The settings method writes a whole
 * chatBufferConfig.yml and applies it through alice's reload command. The replay method has bob
 * join inside a region while alice sends lines, then times his leaving until every scheduled task
 * has ended. Several tests read ChatBuffer's fields or call its handlers directly.
 */
package com.gmail.c2.vesp.chatbuffer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gmail.c2.vesp.ServerTest;
import com.gmail.c2.vesp.core.Main;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.junit.jupiter.api.Test;

public class ChatBufferTest extends ServerTest {

    private void settings(int maxMessages, int mode, int amount, int minimum, int maximum) throws Exception {
        write("chatBufferConfig.yml", "settings:\n  buffer:\n    maxmessages: " + maxMessages + "\n    display:\n"
                + "      mode: " + mode + "\n      amount: " + amount + "\n      minimum: " + minimum + "\n"
                + "      maximum: " + maximum + "\n");
        run("chat alice /chatbuffer reload");
        said("alice");
    }

    /** Bob holds that many lines, then leaves; gives how long the replay took in ms. */
    private long replay(int lines) throws Exception {
        run("join bob 5 64 5");
        for (int i = 0; i < lines; i++) {
            run("chat alice line" + i);
        }
        long start = System.nanoTime();
        run("move bob 50 64 50");
        server.server.awaitTasks();
        return (System.nanoTime() - start) / 1000000;
    }

    @Test
    public void reloadCleansUpOutOfRangeSettings() throws Exception {
        ChatBuffer buffer = ((Main) server.plugin).getChatBuffer();
        // Traced from the asserted values: maxmessages -4 becomes 0, mode 3 becomes 0, amount 50
        // becomes 20, and a minimum of 30 with a maximum of -2 both end up as 20.
        settings(-4, 3, 50, 30, -2);
        assertEquals(List.of(0, 0, 20, 20, 20),
                List.of(buffer.maxMessages, buffer.mode, buffer.amount, buffer.min, buffer.max));
        // With mode 1 the same amount of 50 is kept, and a minimum of -1 is raised to 1.
        settings(1, 1, 50, -1, 7);
        assertEquals(List.of(1, 1, 50, 1, 7),
                List.of(buffer.maxMessages, buffer.mode, buffer.amount, buffer.min, buffer.max));
    }

    @Test
    public void maxMessagesDropsTheOldest() throws Exception {
        region("spawn", "0 0 0", "10 100 10");
        settings(2, 0, 0, 2, 8);
        replay(3);
        // With maxmessages 2 and three lines held, line0 is dropped and only the last two lines
        // are replayed.
        assertEquals(List.of(ENTER, LEAVE, "<alice> line1", "<alice> line2"), said("bob"));
    }

    @Test
    public void modeOnePaceIsAPercentOfTheBacklogKeptWithinMinimumAndMaximum() throws Exception {
        region("spawn", "0 0 0", "10 100 10");
        // 10% of 4 lines is below the minimum of 2 a second: 10 ticks a line, 1.5 s for 4.
        settings(32, 1, 10, 2, 8);
        long millis = replay(4);
        assertTrue(millis >= 1450 && millis < 3000, millis + " ms");
        // Six messages: enter, leave and the four lines.
        assertEquals(6, said("bob").size());
        // 100% of 20 lines is above the maximum of 8 a second: 2 ticks a line, 1.9 s for 20.
        settings(32, 1, 100, 2, 8);
        millis = replay(20);
        assertTrue(millis >= 1850 && millis < 3800, millis + " ms");
        // Twenty-two messages: enter, leave and the twenty lines.
        assertEquals(22, said("bob").size());
        // A minimum of 0 is raised to 1 a second, so 10% of 1 line still replays it.
        settings(32, 1, 10, 0, 8);
        replay(1);
        assertEquals(List.of(ENTER, LEAVE, "<alice> line0"), said("bob"));
    }

    @Test
    public void overlappingRegionsHoldChatUntilTheLastIsLeft() throws Exception {
        region("a", "0 0 0", "10 100 10");
        region("b", "5 0 5", "20 100 20");
        settings(32, 0, 0, 2, 8);
        run("join bob 7 64 7", "chat alice held", "move bob 15 64 15");
        // Moving to 15 64 15 leaves a but not b, so the held line stays held.
        assertEquals(List.of(ENTER, ENTER, LEAVE), said("bob"));
        run("move bob 50 64 50");
        // Only leaving b as well releases the held line.
        assertEquals(List.of(LEAVE, "<alice> held"), said("bob"));
    }

    @Test
    public void enteringAgainDuringReplayHoldsChatAgain() throws Exception {
        region("spawn", "0 0 0", "10 100 10");
        settings(32, 0, 1, 2, 8);
        run("join bob 5 64 5", "chat alice line0", "chat alice line1", "move bob 50 64 50");
        // The replay sends line0 at once on the timer thread and line1 a second later; re-enter between.
        while (server.player("bob").getMessages().size() < 3) {
            Thread.sleep(5);
        }
        run("move bob 5 64 5");
        server.server.awaitTasks();
        run("chat alice after");
        // Re-entering sends a new enter message, line1 from the running replay still arrives after
        // it, and the new line is held.
        assertEquals(List.of(ENTER, LEAVE, "<alice> line0", ENTER, "<alice> line1"), said("bob"));
        run("move bob 50 64 50");
        server.server.awaitTasks();
        // Leaving again replays only the line held since re-entering.
        assertEquals(List.of(LEAVE, "<alice> after"), said("bob"));
    }

    @Test
    public void chatOnItsOwnThreadWhilePlayersEnter() throws Exception {
        ChatBuffer buffer = ((Main) server.plugin).getChatBuffer();
        Player alice = server.player("alice");
        // The chat loop stops once buffer.players holds 5000 entries, so it keeps sending chat
        // while the main thread sends enter events for p0 to p4999 with no region.
        CompletableFuture<Void> chat = CompletableFuture.runAsync(() -> {
            while (buffer.players.size() < 5000) {
                buffer.onPlayerChat(new AsyncPlayerChatEvent(alice, "hi", new HashSet<Player>()));
            }
        });
        for (int i = 0; i < 5000; i++) {
            buffer.regionEnterEvent(null, server.player("p" + i));
        }
        // get rethrows anything the chat thread threw, so the test fails if handling chat fails
        // while players are being added.
        chat.get();
    }
}
