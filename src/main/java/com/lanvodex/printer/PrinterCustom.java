/*
 * Stores a user's custom printer profile in the PrinterCustom table through ORMLite and applies
 * incoming profile updates. updateCustomPrinter takes a Base64 string and decodes it into the
 * Commands.PrinterCustom protobuf message. It copies every message field into a new entity through
 * the all-arguments constructor, then looks up rows in DatabaseInit.printerCustomDao with the same
 * customPrinterID and userID. If nothing matches, the entity is inserted; otherwise the matching
 * rows are deleted and the entity is inserted in their place. The returned status text tells the
 * caller which of the two paths ran.
 */
package com.lanvodex.printer;

import com.lanvodex.database.DatabaseInit;
import com.lanvodex.tcp.commands.proto.Commands;
import com.google.protobuf.InvalidProtocolBufferException;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.Base64;
import java.util.Date;
import java.util.List;

/**
 * Every field carries an explicit columnName, so renaming a Java field leaves the stored column
 * unchanged. The name strings in updateCustomPrinter's where clauses must match these column
 * names, not the field names.
 */
@DatabaseTable(tableName = "PrinterCustom")
public class PrinterCustom {
    /**
     * This is the ORMLite id column, yet updateCustomPrinter never looks a row up by it alone:
     * both the lookup and the delete always pair it with userID.
     */
    @DatabaseField(columnName = "customPrinterID", id = true, unique = false)
    private Integer customPrinterID;
    @DatabaseField(columnName = "customPrinterName")
    private String customPrinterName;
    @DatabaseField(columnName = "userID")
    private Long userID;
    @DatabaseField(columnName = "printerPicture")
    private String printerPicture;
    /**
     * Set from the message's createDate number read as milliseconds since the epoch, so a value of
     * 0 becomes the epoch instant itself.
     */
    @DatabaseField(columnName = "createDate")
    private Date createDate;
    @DatabaseField(columnName = "lastModifiedDate")
    private Date lastModifiedDate;
    /**
     * These use wrapper types, unlike PrinterInfo's primitives, so a row built through the no-arg
     * constructor or setters can hold null in these columns.
     */
    @DatabaseField(columnName = "defaultBedTemp")
    private Double defaultBedTemp;
    @DatabaseField(columnName = "defaultNozzleSize")
    private Double defaultNozzleSize;
    @DatabaseField(columnName = "defaultNozzleTemp")
    private Double defaultNozzleTemp;
    /**
     * TEXT column type, so a long start or end script is not held to ORMLite's default string
     * width; the same holds for startGcode.
     */
    @DatabaseField(columnName = "endGcode", columnDefinition = "TEXT")
    private String endGcode;
    /**
     * The column is gcode_flavour while the field is gcodeFlavour, so any query built by column
     * name must use the underscored form.
     */
    @DatabaseField(columnName = "gcode_flavour")
    private String gcodeFlavour;
    @DatabaseField(columnName = "hasHeatedBed")
    private Boolean hasHeatedBed;
    @DatabaseField(columnName = "initLayerHeight")
    private Double initLayerHeight;
    @DatabaseField(columnName = "isCentreZero")
    private Boolean isCentreZero;
    @DatabaseField(columnName = "layerHeight")
    private Double layerHeight;
    /**
     * Machine dimensions and the min/max X and Y values are kept as text, not numbers, so any
     * ordering or comparison on these columns in a query is textual.
     */
    @DatabaseField(columnName = "machineDepth")
    private String machineDepth;
    @DatabaseField(columnName = "machineHeight")
    private String machineHeight;
    @DatabaseField(columnName = "machineShape")
    private String machineShape;
    @DatabaseField(columnName = "machineWidth")
    private String machineWidth;
    @DatabaseField(columnName = "manufacturer")
    private String manufacturer;
    @DatabaseField(columnName = "materialDiameter")
    private Double materialDiameter;
    /**
     * The maximum temperatures are strings even though the default temperatures are Double, so the
     * two cannot be compared without parsing.
     */
    @DatabaseField(columnName = "maxBedTemp")
    private String maxBedTemp;
    @DatabaseField(columnName = "maxNozzleTemp")
    private String maxNozzleTemp;
    @DatabaseField(columnName = "startGcode", columnDefinition = "TEXT")
    private String startGcode;
    @DatabaseField(columnName = "manufacturerLink")
    private String manufacturerLink;
    @DatabaseField(columnName = "pictureName")
    private String pictureName;
    @DatabaseField(columnName = "abbreviation")
    private String abbreviation;
    @DatabaseField(columnName = "minX")
    private String minX;
    @DatabaseField(columnName = "minY")
    private String minY;
    @DatabaseField(columnName = "maxX")
    private String maxX;
    @DatabaseField(columnName = "maxY")
    private String maxY;
    @DatabaseField(columnName = "gantryHeight")
    private String gantryHeight;
    @DatabaseField(columnName = "numberOfExtruders")
    private Integer numberOfExtruders;
    /**
     * Kept as a string. updateCustomPrinter's lookup and delete do not filter on it, so rows are
     * matched whatever value it holds.
     */
    @DatabaseField(columnName = "isDelete")
    private String isDelete;
    @DatabaseField(columnName = "customSlicingSettingId")
    private Long customSlicingSettingId;

    /**
     * ORMLite builds entities from query results through this no-arg constructor before filling
     * their fields.
     */
    public PrinterCustom() {
    }

    /**
     * The parameters are positional and must stay in the same order as the argument list in
     * updateCustomPrinter. Many neighbouring parameters share a type (String or Double), so
     * swapping two of them still compiles and stores values in the wrong columns.
     */
    public PrinterCustom(Integer customPrinterID,
                         String customPrinterName,
                         Long userID,
                         String printerPicture,
                         Date createDate,
                         Date lastModifiedDate,
                         Double defaultBedTemp,
                         Double defaultNozzleSize,
                         Double defaultNozzleTemp,
                         String endGcode,
                         String gcodeFlavour,
                         Boolean hasHeatedBed,
                         Double initLayerHeight,
                         Boolean isCentreZero,
                         Double layerHeight,
                         String machineDepth,
                         String machineHeight,
                         String machineShape,
                         String machineWidth,
                         String manufacturer,
                         Double materialDiameter,
                         String maxBedTemp,
                         String maxNozzleTemp,
                         String startGcode,
                         String manufacturerLink,
                         String pictureName,
                         String abbreviation,
                         String minX,
                         String minY,
                         String maxX,
                         String maxY,
                         String gantryHeight,
                         Integer numberOfExtruders,
                         String isDelete,
                         Long customSlicingSettingId
    ) {
        this.customPrinterID = customPrinterID;
        this.customPrinterName = customPrinterName;
        this.userID = userID;
        this.printerPicture = printerPicture;
        this.createDate = createDate;
        this.lastModifiedDate = lastModifiedDate;
        this.defaultBedTemp = defaultBedTemp;
        this.defaultNozzleSize = defaultNozzleSize;
        this.defaultNozzleTemp = defaultNozzleTemp;
        this.endGcode = endGcode;
        this.gcodeFlavour = gcodeFlavour;
        this.hasHeatedBed = hasHeatedBed;
        this.initLayerHeight = initLayerHeight;
        this.isCentreZero = isCentreZero;
        this.layerHeight = layerHeight;
        this.machineDepth = machineDepth;
        this.machineHeight = machineHeight;
        this.machineShape = machineShape;
        this.machineWidth = machineWidth;
        this.manufacturer = manufacturer;
        this.materialDiameter = materialDiameter;
        this.maxBedTemp = maxBedTemp;
        this.maxNozzleTemp = maxNozzleTemp;
        this.startGcode = startGcode;
        this.manufacturerLink = manufacturerLink;
        this.pictureName = pictureName;
        this.abbreviation = abbreviation;
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
        this.gantryHeight = gantryHeight;
        this.numberOfExtruders = numberOfExtruders;
        this.isDelete = isDelete;
        this.customSlicingSettingId = customSlicingSettingId;
    }

    public Integer getCustomPrinterID() {
        return customPrinterID;
    }

    public void setCustomPrinterID(Integer customPrinterID) {
        this.customPrinterID = customPrinterID;
    }

    public String getCustomPrinterName() {
        return customPrinterName;
    }

    public void setCustomPrinterName(String customPrinterName) {
        this.customPrinterName = customPrinterName;
    }

    public Long getUserID() {
        return userID;
    }

    public void setUserID(Long userID) {
        this.userID = userID;
    }

    public String getPrinterPicture() {
        return printerPicture;
    }

    public void setPrinterPicture(String printerPicture) {
        this.printerPicture = printerPicture;
    }


    public Double getDefaultBedTemp() {
        return defaultBedTemp;
    }

    public void setDefaultBedTemp(Double defaultBedTemp) {
        this.defaultBedTemp = defaultBedTemp;
    }

    public Double getDefaultNozzleSize() {
        return defaultNozzleSize;
    }

    public void setDefaultNozzleSize(Double defaultNozzleSize) {
        this.defaultNozzleSize = defaultNozzleSize;
    }

    public Double getDefaultNozzleTemp() {
        return defaultNozzleTemp;
    }

    public void setDefaultNozzleTemp(Double defaultNozzleTemp) {
        this.defaultNozzleTemp = defaultNozzleTemp;
    }

    public String getEndGcode() {
        return endGcode;
    }

    public void setEndGcode(String endGcode) {
        this.endGcode = endGcode;
    }

    public String getGcodeFlavour() {
        return gcodeFlavour;
    }

    public void setGcodeFlavour(String gcodeFlavour) {
        this.gcodeFlavour = gcodeFlavour;
    }

    public Boolean getHasHeatedBed() {
        return hasHeatedBed;
    }

    public void setHasHeatedBed(Boolean hasHeatedBed) {
        this.hasHeatedBed = hasHeatedBed;
    }

    public Double getInitLayerHeight() {
        return initLayerHeight;
    }

    public void setInitLayerHeight(Double initLayerHeight) {
        this.initLayerHeight = initLayerHeight;
    }

    /**
     * This accessor pair drops the is prefix (getCentreZero, setCentreZero), while the field and
     * column keep it.
     */
    public Boolean getCentreZero() {
        return isCentreZero;
    }

    public void setCentreZero(Boolean centreZero) {
        isCentreZero = centreZero;
    }

    public Double getLayerHeight() {
        return layerHeight;
    }

    public void setLayerHeight(Double layerHeight) {
        this.layerHeight = layerHeight;
    }

    public String getMachineDepth() {
        return machineDepth;
    }

    public void setMachineDepth(String machineDepth) {
        this.machineDepth = machineDepth;
    }

    public String getMachineHeight() {
        return machineHeight;
    }

    public void setMachineHeight(String machineHeight) {
        this.machineHeight = machineHeight;
    }

    public String getMachineShape() {
        return machineShape;
    }

    public void setMachineShape(String machineShape) {
        this.machineShape = machineShape;
    }

    public String getMachineWidth() {
        return machineWidth;
    }

    public void setMachineWidth(String machineWidth) {
        this.machineWidth = machineWidth;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public Double getMaterialDiameter() {
        return materialDiameter;
    }

    public void setMaterialDiameter(Double materialDiameter) {
        this.materialDiameter = materialDiameter;
    }

    public String getMaxBedTemp() {
        return maxBedTemp;
    }

    public void setMaxBedTemp(String maxBedTemp) {
        this.maxBedTemp = maxBedTemp;
    }

    public String getMaxNozzleTemp() {
        return maxNozzleTemp;
    }

    public void setMaxNozzleTemp(String maxNozzleTemp) {
        this.maxNozzleTemp = maxNozzleTemp;
    }

    public String getStartGcode() {
        return startGcode;
    }

    public void setStartGcode(String startGcode) {
        this.startGcode = startGcode;
    }

    public String getManufacturerLink() {
        return manufacturerLink;
    }

    public void setManufacturerLink(String manufacturerLink) {
        this.manufacturerLink = manufacturerLink;
    }

    public String getPictureName() {
        return pictureName;
    }

    public void setPictureName(String pictureName) {
        this.pictureName = pictureName;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public String getMinX() {
        return minX;
    }

    public void setMinX(String minX) {
        this.minX = minX;
    }

    public String getMinY() {
        return minY;
    }

    public void setMinY(String minY) {
        this.minY = minY;
    }

    public String getMaxX() {
        return maxX;
    }

    public void setMaxX(String maxX) {
        this.maxX = maxX;
    }

    public String getMaxY() {
        return maxY;
    }

    public void setMaxY(String maxY) {
        this.maxY = maxY;
    }

    public String getGantryHeight() {
        return gantryHeight;
    }

    public void setGantryHeight(String gantryHeight) {
        this.gantryHeight = gantryHeight;
    }

    public Integer getNumberOfExtruders() {
        return numberOfExtruders;
    }

    public void setNumberOfExtruders(Integer numberOfExtruders) {
        this.numberOfExtruders = numberOfExtruders;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public Long getCustomSlicingSettingId() {
        return customSlicingSettingId;
    }

    public void setCustomSlicingSettingId(Long customSlicingSettingId) {
        this.customSlicingSettingId = customSlicingSettingId;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(Date lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    /**
     * Upserts one custom printer from a Base64-encoded protobuf message. It throws
     * IllegalArgumentException from the decoder if msg is not valid Base64,
     * InvalidProtocolBufferException if the bytes do not parse as the message, and SQLException
     * from the query, delete or insert. Example: a message with customPrinterID 7 and userID 42,
     * with no stored row, gives one insert and the created text. Sending the same message again
     * finds that row, deletes it, inserts the new one and returns the updated text.
     */
    public static String updateCustomPrinter(String msg) throws InvalidProtocolBufferException, SQLException {
        // Decoding happens before any database access, so malformed input fails without touching
        // the table.
        Commands.PrinterCustom customProto = Commands.PrinterCustom.parseFrom(Base64.getDecoder().decode(msg));

        // Protobuf getters return 0, an empty string or false for absent scalar fields, never
        // null. Values missing from the message are therefore stored as those defaults, not as
        // null.
        PrinterCustom pc = new PrinterCustom(
                customProto.getCustomPrinterID(),
                customProto.getCustomPrinterName(),
                customProto.getUserID(),
                customProto.getPrinterPicture(),
                new Date(customProto.getCreateDate()),
                new Date(customProto.getLastModifiedDate()),
                customProto.getDefaultBedTemp(),
                customProto.getDefaultNozzleSize(),
                customProto.getDefaultNozzleTemp(),
                customProto.getEndGcode(),
                customProto.getGcodeFlavour(),
                customProto.getHasHeatedBed(),
                customProto.getInitLayerHeight(),
                customProto.getIsCentreZero(),
                customProto.getLayerHeight(),
                customProto.getMachineDepth(),
                customProto.getMachineHeight(),
                customProto.getMachineShape(),
                customProto.getMachineWidth(),
                customProto.getManufacturer(),
                customProto.getMaterialDiameter(),
                customProto.getMaxBedTemp(),
                customProto.getMaxNozzleTemp(),
                customProto.getStartGcode(),
                customProto.getManufacturerLink(),
                customProto.getPictureName(),
                customProto.getAbbreviation(),
                customProto.getMinX(),
                customProto.getMinY(),
                customProto.getMaxX(),
                customProto.getMaxY(),
                customProto.getGantryHeight(),
                customProto.getNumberOfExtruders(),
                customProto.getIsDelete(),
                customProto.getCustomSlicingSettingId()
        );

        // The lookup matches on both id and user, so the same customPrinterID under another userID
        // counts as no match here.
        QueryBuilder<PrinterCustom, String> queryBuilder = DatabaseInit.printerCustomDao.queryBuilder();
        List<PrinterCustom> printerCustoms = null;
        try {
            queryBuilder.where().eq("customPrinterID", customProto.getCustomPrinterID())
                    .and()
                    .eq("userID", customProto.getUserID());

            printerCustoms = queryBuilder.query();
        } catch (SQLException e) {
            throw e;
        }

        // Writes the matched list to standard output on every call.
        System.out.println("printerCustoms" + printerCustoms);

        // ORMLite's query gives an empty list, not null, when nothing matches, so size 0 marks the
        // first save for this id and user pair.
        if (printerCustoms.size() == 0) {
            DatabaseInit.printerCustomDao.create(pc);
            return "new custom printer created!";

        } else {
            // Deletes every row matching both id and user, duplicates included, before the single
            // fresh insert. The stored row is replaced whole, so every column, createDate
            // included, takes the incoming message's value.
            DeleteBuilder<PrinterCustom, String> deleteBuilder = DatabaseInit.printerCustomDao.deleteBuilder();
            deleteBuilder.where().eq("customPrinterID", customProto.getCustomPrinterID())
                    .and()
                    .eq("userID", customProto.getUserID());
            deleteBuilder.delete();

            // This is create rather than update because the rows it would update have just been
            // deleted.
            DatabaseInit.printerCustomDao.create(pc);
            return "previous custom printer updated!";

        }
    }
}
