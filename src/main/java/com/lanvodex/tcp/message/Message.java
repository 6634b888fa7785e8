/*
 * Wraps a text payload and a string type tag, serialized as JSON with Gson, for both directions on
 * a Netty channel. Outgoing, sendMessage writes this object's JSON as one line for the allowed
 * types. Incoming, executeMessageType reads the command name from the payload and loads that class
 * if it implements CommunicationCommands. It then rebuilds the command from the same JSON and
 * invokes its executeCommand.
 */
package com.lanvodex.tcp.message;

import com.lanvodex.exceptions.WrongMessageTypeException;
import com.lanvodex.tcp.commands.util.PrinterCommunicationModel;
import com.lanvodex.tcp.commands.util.UpstreamCommunicationModel;
import com.lanvodex.tcp.commands.util.helper.CommunicationCommands;
import com.google.gson.Gson;

import io.netty.channel.ChannelHandlerContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Message {

    /**
     * Being transient keeps Gson from writing this serializer into the JSON.
     */
    private transient Gson gson = new Gson();
    String message = "";
    String messageType = "";

    public Message() {
    }

    /**
     * Sets the type to "message" and writes at once, so constructing the object sends it.
     */
    public Message(String message, ChannelHandlerContext channelHandlerContext) {
        this.messageType = "message";
        this.message = message;
        sendMessage(channelHandlerContext);
    }

    public Message(String message, String messageType) {
        this.message = message;
        this.messageType = messageType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    /**
     * Types "command" and "DOWNSTREAM" read the command name through PrinterCommunicationModel,
     * and "UPSTREAM" reads it through UpstreamCommunicationModel. Any other type does nothing.
     * Exceptions thrown inside executeCommand arrive wrapped in InvocationTargetException.
     */
    public void executeMessageType() throws ClassNotFoundException,
            NoSuchMethodException,
            IllegalAccessException,
            InstantiationException,
            InvocationTargetException
    {
        try {
            if (messageType.equals("command")) {
                PrinterCommunicationModel printerCommunicationModel = gson.fromJson(message, PrinterCommunicationModel.class);
                Class<?> c = commandClass(printerCommunicationModel.getCommand());
                // The payload JSON is parsed twice: first into the model to get the class name,
                // then into the command class, so its own fields are filled from the same keys.
                Object object = gson.fromJson(message, c);
                // getDeclaredMethod finds only a no-argument executeCommand declared on c itself,
                // not one inherited from a superclass. Otherwise NoSuchMethodException is thrown.
                Method method = c.getDeclaredMethod("executeCommand");
                method.invoke(object);
            }
            if (messageType.equals("UPSTREAM")) {
                UpstreamCommunicationModel upstreamCommunicationModel = gson.fromJson(message, UpstreamCommunicationModel .class);
                Class<?> c = commandClass(upstreamCommunicationModel.getCommand());
                Object object = gson.fromJson(message, c);
                Method method = c.getDeclaredMethod("executeCommand");
                method.invoke(object);
            }
            if (messageType.equals("DOWNSTREAM")) {
                PrinterCommunicationModel printerCommunicationModel = gson.fromJson(message, PrinterCommunicationModel.class);
                Class<?> c = commandClass(printerCommunicationModel.getCommand());
                Object object = gson.fromJson(message, c);
                Method method = c.getDeclaredMethod("executeCommand");
                method.invoke(object);
            }
        } catch (Exception e) {
            throw e;
        }

    }

    // Only classes implementing CommunicationCommands are taken as commands; the class is not initialized before that
    private static Class<?> commandClass(String name) throws ClassNotFoundException {
        Class<?> c = Class.forName(name, false, Message.class.getClassLoader());
        if (!CommunicationCommands.class.isAssignableFrom(c)) {
            throw new ClassNotFoundException(name + " is not a command");
        }
        return c;
    }


    /**
     * Types "message", "auth", "UPSTREAM" and "initDevice" are written as JSON followed by the
     * platform line separator. Any other type throws WrongMessageTypeException before anything is
     * written.
     */
    public void sendMessage(ChannelHandlerContext ctx) {
        if (messageType.equals("message")) {
            ctx.writeAndFlush(gson.toJson(this) + System.getProperty("line.separator"));
            return;
        }
        if (messageType.equals("auth") || messageType.equals("UPSTREAM")) {
            ctx.writeAndFlush(gson.toJson(this) + System.getProperty("line.separator"));
            return;
        }
        if (messageType.equals("initDevice")) {
            ctx.writeAndFlush(gson.toJson(this) + System.getProperty("line.separator"));
            return;
        }
        throw new WrongMessageTypeException(this.messageType, "message");
    }
}
