package com.gmail.c2.vesp;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/**
 * Starts the plug-in in the console stand-in server, in a folder of its own, with the op "alice"
 * online at 100 64 100.
 */
public abstract class ServerTest {

    protected static final String ENTER = "You have entered a ChatBuffer region.";
    protected static final String LEAVE = "You have left a ChatBuffer region.";

    @TempDir
    protected Path dir;
    protected Console server;

    @BeforeEach
    public void start() throws Exception {
        server = new Console(dir.toFile());
        run("join alice 100 64 100", "op alice");
    }

    protected void run(String... lines) {
        for (String line : lines) {
            server.handle(line);
        }
    }

    /** What the player was sent since the last call, colour codes stripped. */
    protected List<String> said(String name) {
        List<String> messages = server.player(name).getMessages();
        List<String> said = new ArrayList<String>();
        while (!messages.isEmpty()) {
            said.add(ChatColor.stripColor(messages.remove(0)));
        }
        return said;
    }

    /** Alice makes the region and clicks its two corners. */
    protected void region(String name, String corner0, String corner1) {
        run("chat alice /region new " + name, "click alice " + corner0, "click alice " + corner1);
        said("alice");
    }

    protected String read(String file) throws Exception {
        return Files.readString(dir.resolve("plugins/ChatBuffer/" + file));
    }

    protected void write(String file, String text) throws Exception {
        Files.writeString(dir.resolve("plugins/ChatBuffer/" + file), text);
    }
}
