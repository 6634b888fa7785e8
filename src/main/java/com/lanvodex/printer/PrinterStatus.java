package com.lanvodex.printer;

/**
 * The states a 3D printer can be in
 */
public enum PrinterStatus {
    printing,
    /**
     * Only this state lets connectPrinter and setDeleted proceed; init resets every printer to it.
     */
    disconnected,
    connected
}
