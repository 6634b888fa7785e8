/*
 * Runs a shell command on its own thread and, when a listener is given, streams the command's
 * stdout and stderr to that listener. ProcessManagement.startProcess registers the executor and
 * calls executeProcess. That method creates a two-count latch when a listener exists and starts
 * run(). run() execs the command and starts one PrintOutput reader per stream. Each reader passes
 * lines as they arrive, then the joined text, removes the executor from the pool, and counts the
 * latch down. waitTillComplete blocks until both readers have finished.
 */
package com.lanvodex.processexecutor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ProcessExecutor implements Runnable{


    /**
     * One count per output stream reader, stderr and stdout.
     */
    private final int LATCH_COUNTDOWN = 2;
    private static final Logger logger = LogManager.getLogger(ProcessExecutor.class);

    private UUID processID = UUID.randomUUID();
    private String processStr;
    private ProcessExecutorListener processExecutorListener;
    private CountDownLatch latch;

    public ProcessExecutor(String process, ProcessExecutorListener listener){
        processStr = process;
        processExecutorListener = listener;
    }

    public UUID getProcessID(){
        return processID;
    }

    public void executeProcess(){
        if (processExecutorListener != null) {
            // The latch exists only when a listener exists, and it is created before the thread
            // starts. Without a listener, waitTillComplete returns true at once.
            latch = new CountDownLatch(LATCH_COUNTDOWN);
        }
        Thread thread = new Thread(this);
        thread.start();
    }

    public void run(){
        try {
            // Runtime.exec(String) splits the command on whitespace with no shell quoting, so
            // arguments containing spaces are split apart.
            Process process = Runtime.getRuntime().exec(processStr);
            if (processExecutorListener != null) {
                assert process != null;
                PrintOutput errorPrinter = getStreamWrapper(process.getErrorStream(), "ERROR");
                PrintOutput outputPrinter = getStreamWrapper(process.getInputStream(), "OUTPUT");
                errorPrinter.start();
                outputPrinter.start();
            } else {
                // With no listener the output is never read, and the executor leaves the pool
                // right after the process starts, not when it exits.
                ProcessManagement.removeProcessFromPool(processID);
            }
        }catch(Exception e){
            logger.error("",e);
            ProcessManagement.removeProcessFromPool(processID);
            // Counting down both slots on a failure lets any thread in waitTillComplete return
            // instead of blocking forever.
            if (latch != null) {
                logger.error("Releasing latch due to exception");
                for (int i = 0; i < LATCH_COUNTDOWN; i++) {
                    latch.countDown();
                }
            }
        }
    }

    /**
     * Returns true once both readers finish, or at once without a latch. It returns false if
     * interrupted and restores the interrupt flag.
     */
    public synchronized boolean waitTillComplete(){
        if (latch != null) {
            try {
                latch.await();
            } catch (InterruptedException e) {
                logger.error("Interrupted: ",e);
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    public PrintOutput getStreamWrapper(InputStream is, String type) {
        return new PrintOutput(is,type, processID, this);
    }

    /**
     * An inner class, so it calls the outer executor's listener and latch directly.
     */
    private class PrintOutput extends Thread {

        ProcessExecutor processExecutor;
        InputStream is;
        String type;
        UUID processID;

        PrintOutput(InputStream is, String type, UUID processID, ProcessExecutor processExecutor) {
            this.processExecutor = processExecutor;
            this.is = is;
            this.type = type;
            this.processID = processID;
        }

        public void run() {
            StringJoiner entireOutput = new StringJoiner("\n");
            // Lines are sent to the listener one at a time and also joined with "\n" for the final
            // whole-text callback.
            try (BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
                String s;
                while ((s = br.readLine()) != null) {
                    if (type.equals("OUTPUT")) {
                        processExecutorListener.processOutputLines(s);
                    }else if(type.equals("ERROR")) {
                        processExecutorListener.processErrorLines(s);
                    }
                    entireOutput.add(s);
                }
            }
            catch(IOException e) {
                logger.error("",e);
            }finally{
                if (type.equals("OUTPUT")) {
                    processExecutorListener.processOutputString(entireOutput.toString());
                }else if(type.equals("ERROR")){
                    processExecutorListener.processErrorString(entireOutput.toString());
                }
                // Both readers call this; the second removal finds no entry and does nothing.
                ProcessManagement.removeProcessFromPool(processID);
                latch.countDown();
            }
        }
    }
}
