/*
 * Holds one printer model's base settings as an ORMLite entity keyed by printer name.
 * PrinterInfoService fills it with Gson from the slicing server's JSON and writes it back out as
 * JSON. There are no accessors: both libraries reach the private fields by reflection. Gson
 * matches JSON keys to the Java field names, while ORMLite maps each field to its column constant.
 */
package com.lanvodex.printer;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = PrinterInfo.PRINTER_INFO_TABLE_NAME)
public class PrinterInfo {
    /**
     * These constants feed both the annotations below and the queries in PrinterInfoService.
     * Changing one value renames the column and the query target together.
     */
    public static final String PRINTER_INFO_TABLE_NAME = "PrinterInfo";
    public static final String COL_PRINTER_NAME = "printerName";
    public static final String COL_MANUFACTURER = "manufacturer";
    public static final String COL_GCODE_FLAVOUR = "gcodeFlavour";
    public static final String COL_START_GCODE = "startGcode";
    public static final String COL_END_GCODE = "endGcode";
    public static final String COL_MACHINE_WIDTH = "machineWidth";
    public static final String COL_MACHINE_DEPTH = "machineDepth";
    public static final String COL_MACHINE_SHAPE = "machineShape";
    public static final String COL_MACHINE_HEIGHT = "machineHeight";
    public static final String COL_HEATED_BED = "hasHeatedBed";
    public static final String COL_CENTRE_ZERO = "isCentreZero";
    public static final String COL_DEF_NOZZLE_TEMP = "defaultNozzleTemp";
    public static final String COL_DEF_BED_TEMP = "defaultBedTemp";
    public static final String COL_LAYER_HEIGHT = "layerHeight";
    public static final String COL_INIT_LAYER_HEIGHT = "initLayerHeight";
    public static final String COL_MATERIAL_DIAMETER = "materialDiameter";
    public static final String COL_DEF_NOZZLE_SIZE = "defaultNozzleSize";
    public static final String COL_MAX_NOZZLE_TEMP = "maxNozzleTemp";
    public static final String COL_MAX_BED_TEMP = "maxBedTemp";


    /**
     * Primary key. PrinterInfoService's createOrUpdate overwrites a row with the same name, so two
     * fetched models that share a name end up as one row, with the later one kept.
     */
    @DatabaseField(id = true, columnName = COL_PRINTER_NAME)
    private String printerName;

    @DatabaseField(columnName = COL_MANUFACTURER)
    private String manufacturer;

    @DatabaseField(columnName = COL_GCODE_FLAVOUR)
    private String gcodeFlavour;

    @DatabaseField(columnName = COL_START_GCODE, columnDefinition = "TEXT")
    private String startGcode;

    @DatabaseField(columnName = COL_END_GCODE, columnDefinition = "TEXT")
    private String endGcode;

    @DatabaseField(columnName = COL_MACHINE_WIDTH)
    private String machineWidth;

    @DatabaseField(columnName = COL_MACHINE_DEPTH)
    private String machineDepth;

    @DatabaseField(columnName = COL_MACHINE_SHAPE)
    private String machineShape;

    @DatabaseField(columnName = COL_MACHINE_HEIGHT)
    private String machineHeight;

    /**
     * Fields from here on are primitives, so a JSON entry that omits one of them reads as false or
     * 0.0, not null.
     */
    @DatabaseField(columnName = COL_HEATED_BED)
    private boolean hasHeatedBed;

    @DatabaseField(columnName = COL_CENTRE_ZERO)
    private boolean isCentreZero;

    @DatabaseField(columnName = COL_DEF_NOZZLE_TEMP)
    private double defaultNozzleTemp;

    @DatabaseField(columnName = COL_DEF_BED_TEMP)
    private double defaultBedTemp;

    @DatabaseField(columnName = COL_LAYER_HEIGHT)
    private double layerHeight;

    @DatabaseField(columnName = COL_INIT_LAYER_HEIGHT)
    private double initLayerHeight;

    @DatabaseField(columnName = COL_MATERIAL_DIAMETER)
    private double materialDiameter;

    @DatabaseField(columnName = COL_DEF_NOZZLE_SIZE)
    private double defaultNozzleSize;

    @DatabaseField(columnName = COL_MAX_NOZZLE_TEMP)
    private double maxNozzleTemp;

    @DatabaseField(columnName = COL_MAX_BED_TEMP)
    private double maxBedTemp;
}
