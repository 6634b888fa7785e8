/*
 * Lists job states; the executor checks paused and stopped after each sent line.
 */
package com.lanvodex.printer.communications;

public enum PrintStatus {

    printing,
    paused,
    stopped,
    finished;
}
