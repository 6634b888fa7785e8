/*
 * Checks GcodeAnalyzer on a small G-code resource: it must read a nozzle temperature of 200, and
 * its weight must match the closed-form product below within 1e-9.
 */
package com.lanvodex.printer.print;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Analysis of a plain G-code file.
 */
public class GcodeAnalyzerTest {

    @Test
    public void weightUsesThePLADensityAtAPLANozzleTemperature() {
        GcodeAnalyzer analyzer = new GcodeAnalyzer("src/test/resources/pla.gcode", true);
        assertEquals(200, analyzer.getNozzleTemp());
        assertEquals(100 * Math.PI * 0.875 * 0.875 * 0.00125, analyzer.getWeight(), 1e-9);
    }
}
