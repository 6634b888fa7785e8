/*
 * Keeps a static map of process executors keyed by their random process ID. startProcess adds an
 * executor, and executors remove themselves when finished or on failure.
 */
package com.lanvodex.processexecutor;

import java.util.HashMap;
import java.util.UUID;

public class ProcessManagement {

    private static HashMap<UUID, ProcessExecutor> processExecutors = new HashMap<UUID, ProcessExecutor>();

    public static void startProcess(ProcessExecutor processExecutor) {
        System.out.println("Process ID added : " + processExecutor.getProcessID().toString());
        // The entry is added before execution starts, so the worker thread's removal can't come
        // before the insert.
        processExecutors.put(processExecutor.getProcessID(), processExecutor);
        processExecutor.executeProcess();
    }

    public static void removeProcessFromPool(UUID uuid) {
        processExecutors.remove(uuid);
        System.out.println("Process Manager has closed the process");
    }

}
