/*
 * Carries the data of a print-preparation request and turns it into the protobuf
 * Commands.PreparePrint message. Callers set the fields one by one through the setters, then
 * convertToProto copies all six into a builder and builds the message.
 */
package com.lanvodex.printer.print;

import com.lanvodex.tcp.commands.proto.Commands;

public class PreparePrint{
	
	String printerUUID;
	String gcodeFilePath;
	String printName;
	String printJobUUID;
	String printJobStatus;
	String reason;

	public String getPrintName() {
		return printName;
	}
	public void setPrintName(String printName) {
		this.printName = printName;
	}
	public String getPrinterUUID() {
		return printerUUID;
	}
	public void setPrinterUUID(String printerUUID) {
		this.printerUUID = printerUUID;
	}
	public String getGcodeFilePath() {
		return gcodeFilePath;
	}
	public void setGcodeFilePath(String gcodeFilePath) {
		this.gcodeFilePath = gcodeFilePath;
	}
	public String getPrintJobUUID() {
		return printJobUUID;
	}
	public void setPrintJobUUID(String printJobUUID) {
		this.printJobUUID = printJobUUID;
	}
	public String getPrintJobStatus() {
		return printJobStatus;
	}
	public void setPrintJobStatus(String printJobStatus) {
		this.printJobStatus = printJobStatus;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	/**
	 * Status and reason are printed without quotes, unlike the other string fields.
	 */
	@Override
	public String toString() {
		return "PreparePrint{" +
				", printerUUID='" + printerUUID + '\'' +
				", gcodeFilePath='" + gcodeFilePath + '\'' +
				", printName='" + printName + '\'' +
				", printJobUUID='" + printJobUUID + '\'' +
				", printJobStatus=" + printJobStatus +
				", reason=" + reason +
				'}';
	}

	/**
	 * Generated protobuf string setters reject null, so every field must be set before this call
	 * or it throws NullPointerException.
	 */
	public Commands.PreparePrint convertToProto(){
		Commands.PreparePrint.Builder preparePrintCommand = Commands.PreparePrint.newBuilder();

		preparePrintCommand.setPrinterUUID(printerUUID);
		preparePrintCommand.setGcodeFilePath(gcodeFilePath);

		preparePrintCommand.setPrintJobUUID(printJobUUID);

		preparePrintCommand.setPrintName(printName);
		preparePrintCommand.setPrintJobStatus(printJobStatus);
		preparePrintCommand.setReason(reason);
		return preparePrintCommand.build();
	}
}
