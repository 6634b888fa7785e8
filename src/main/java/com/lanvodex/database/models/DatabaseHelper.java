/*
 * Contract for creating a record, either from a manufacturer name or with no input.
 */
package com.lanvodex.database.models;

public interface DatabaseHelper {
    public void createEntry(String printerManufacturerName);
    public void createEntry();

}
