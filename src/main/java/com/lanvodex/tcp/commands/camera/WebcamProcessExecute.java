/*
 * Runs an external command and collects each line it prints on standard output into the public
 * lines list, discarding standard error; callers read lines after executeCommand returns.
 */
package com.lanvodex.tcp.commands.camera;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class WebcamProcessExecute {

    private static final Logger logger = LogManager.getLogger(WebcamProcessExecute.class);

    /**
     * Never cleared here, so the output of successive executeCommand calls on one instance
     * accumulates in call order.
     */
    public List<String> lines = new ArrayList<>();

    public void executeCommand(String command) throws IOException {
        logger.debug("Executing: " + command);
        // The command is split on runs of whitespace with no quoting, so no single argument can
        // contain a space; "a  b c" becomes three arguments.
        Process process = new ProcessBuilder(command.split("\\s+")).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } finally {
            // Reached once stdout hits end of stream or reading fails; the exit code is never
            // read.
            process.destroy();
        }
    }
}
