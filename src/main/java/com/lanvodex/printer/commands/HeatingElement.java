/*
 * Names the bed and four extruders; each extruder maps to a zero-based tool code, so E3 gives T2,
 * while the bed gives null.
 */
package com.lanvodex.printer.commands;

public enum  HeatingElement {

    B,
    E1,
    E2,
    E3,
    E4;

    public String getToolIndex() {
        if(this.name().contains("E")) {
            int toolIndex = Integer.parseInt(this.name().split("E")[1]) - 1;
            return "T" + toolIndex;
        }

        return null;
    }
}
