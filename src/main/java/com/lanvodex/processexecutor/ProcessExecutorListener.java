/*
 * Callbacks used by ProcessExecutor's reader threads: line-by-line and whole-text delivery for
 * stdout and stderr.
 */
package com.lanvodex.processexecutor;

import java.util.concurrent.atomic.AtomicBoolean;

public interface ProcessExecutorListener {
    void processOutputLines(String s);
    void processOutputString(String s);
    void processErrorLines(String s);
    void processErrorString(String s);
    void processRunning(AtomicBoolean p);
}
