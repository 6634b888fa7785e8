/*
 * Checks that Message.executeMessageType, for each of three message type strings, runs the class
 * named in a message's "command" field only when that class implements CommunicationCommands. Home
 * implements that interface and records its run in the shared static string ran, with the axis
 * taken from the same JSON. Lamp has a matching executeCommand but no interface, and naming it
 * must raise ClassNotFoundException without running it.
 */
package com.lanvodex.tcp;

import com.lanvodex.tcp.commands.util.helper.CommunicationCommands;
import com.lanvodex.tcp.message.Message;
import com.google.gson.Gson;

import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Message.executeMessageType: the class a message names runs only when it is a command.
 */
public class CommandMessageTest {
    /**
     * Written by executeCommand and cleared before each type is tried, so each round checks only
     * its own runs.
     */
    private static String ran = "";

    public static class Home implements CommunicationCommands {
        /**
         * The test expects this to read "X" once the message has run, taken from the message
         * JSON's "axis" entry.
         */
        String axis;

        public void executeCommand() {
            ran += "home " + axis + ";";
        }

        public void interpretCommand() {
        }

        public boolean verifyCommand() {
            return true;
        }

        public void setParams() {
        }

        public String getCommand() {
            return getClass().getName();
        }
    }

    public static class Lamp {
        public void executeCommand() {
            ran += "lamp;";
        }
    }

    private static Message message(Class<?> c, String type) {
        // Class.getName gives the binary name of the nested class, including the $ separator, as
        // the "command" value.
        return new Message(new Gson().toJson(Map.of("command", c.getName(), "axis", "X")), type);
    }

    @Test
    public void onlyCommandClassesRun() throws Exception {
        for (String type : new String[]{"command", "UPSTREAM", "DOWNSTREAM"}) {
            ran = "";
            message(Home.class, type).executeMessageType();
            // Lamp exists on the classpath, yet naming it is still expected to raise
            // ClassNotFoundException, and "ran" must show that only Home ran.
            assertThrows(ClassNotFoundException.class, () -> message(Lamp.class, type).executeMessageType());
            assertEquals("home X;", ran);
        }
    }
}
