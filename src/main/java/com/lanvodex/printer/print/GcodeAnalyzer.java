package com.lanvodex.printer.print;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Scanner;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class GcodeAnalyzer {
	private static final Logger logger = LogManager.getLogger(GcodeAnalyzer.class);

	
	private static class Constants{
		static final String CURA_FIRMWARE_FLAVOUR_STRING = "Firmware flavour not found";
		static final String CURA_TIME_STRING = ";TIME:";
		static final String CURA_FILAMENT_USED_STRING = ";Filament used:";
		static final String CURA_LAYER_HEIGHT_STRING = ";Layer height:";
		static final String CURA_MAX_X_STRING = ";MAXX:";
		static final String CURA_MAX_Y_STRING = ";MAXY:";
		static final String CURA_MAX_Z_STRING = ";MAXZ:";
		static final String CURA_MIN_X_STRING = ";MINX:";
		static final String CURA_MIN_Y_STRING = ";MINY:";
		static final String CURA_MIN_Z_STRING = ";MINZ:";
		static final String MARLIN_BED_TEMP = "M140";
		static final String MARLIN_HOTEND_TEMP = "M104";
	}
	
	//Analyzed values
    String filepath = "";
    String firmware = Constants.CURA_FIRMWARE_FLAVOUR_STRING;
    public transient int calculatedLength = 0;	//0 = not set, 1 = length in m from header comment, 2 = length in mm from extrusion moves
    double maxX;
    double maxY;
    double maxZ;
	
    double minX;
    double minY;
    double minZ;
    
    double filamentUsed;
    
    long timeRequired;
    
    double layerHeight;
    
    int bedTemp;
    int nozzleTemp;
    
    double weight;
    
    int fanSpeed;
    
    transient ArrayList<Integer> zPosChange;
    
    int totalLayers;
    
    boolean hasAutoLevelSensor;
    
    public GcodeAnalyzer(String filepath, boolean analyze) {
    	this.filepath = filepath;
    	if(analyze) {
    		analyzeGcode();
    	}
	}
    
    
    public void analyzeDimensions() {
    	
    	//State variables
    	int counter = 0;
    	
    	if(maxX == 0 || maxY == 0 || maxZ == 0) {
    		Scanner scanner = null;
    		try {
    			scanner = new Scanner(new File(filepath));
    		} catch (FileNotFoundException e) {
				throw new UncheckedIOException(e);
    		}
    		while (scanner.hasNext()) {
    			String temp = modifyLine(scanner.nextLine());
    			// Skip the first 100 lines
    			if (counter < 100) {
    				counter++;
    			}else if (temp.contains("G1 ")) {
					String[] tempArray = temp.split(" ");
					for (int i = 0; i < tempArray.length; i++) {
						 if(!tempArray[i].contains(";")) {
							 try {
								if (tempArray[i].contains("X")) {
									double tempX =Double.parseDouble(tempArray[i].replaceAll("X", "").replaceAll(" ", ""));
									if (tempX > maxX) {
										maxX = tempX;
									}
								}
								if (tempArray[i].contains("Z")) {
									double tempZ = Double.parseDouble(tempArray[i].replaceAll("Z", "").replaceAll(" ", ""));
									if (tempZ > maxZ) {
										maxZ = tempZ;
									}
								}
								if (tempArray[i].contains("Y")) {
									double tempY = Double.parseDouble(tempArray[i].replaceAll("Y", "").replaceAll(" ", ""));
									if (tempY > maxY) {
										maxY = tempY;
									}
								}
							 }catch (java.lang.NumberFormatException e) {
								logger.warn("Skipped argument in dimension analysis", e);
								 // Discarded for dimension analysis
							 }
						 }
					}
				}
    		}
    		scanner.close();
    	}
    	if(filamentUsed == 0 && calculatedLength == 0) {
    		Scanner scanner = null;
    		try {
    			scanner = new Scanner(new File(filepath));
    		} catch (FileNotFoundException e) {
				throw new UncheckedIOException(e);
			}
    		while(scanner.hasNext()) {
    			String temp = modifyLine(scanner.nextLine());
    			if (temp.contains("G1 ")) {
					String[] tempArray = temp.split(" ");
					for (int i = 0; i < tempArray.length; i++) {
						if (tempArray[i].contains("E")) {
							double tempE = Double
									.parseDouble(tempArray[i].replaceAll("E", "").replaceAll(" ", ""));
							if (tempE > 0) {
								filamentUsed = tempE;
							}
						}
					}
				}
    		}
    		scanner.close();
    		calculatedLength = 2;
    	}
    }
    public void calculateWeight() {
    	if(calculatedLength == 2) {
    		if(nozzleTemp > 170 && nozzleTemp < 215) {
    			weight = filamentUsed * Math.PI * Math.pow(0.875,2);
    			weight *= 0.00125;
    		}
    		if(nozzleTemp >= 215) {
    			weight = filamentUsed * Math.PI * Math.pow(0.875,2);
    			weight *= 0.00104;
    		}
    	}else if(calculatedLength == 1) {
    		if(nozzleTemp > 170 && nozzleTemp < 215) {
    			weight = filamentUsed * 1000 * Math.PI * Math.pow(0.875,2);
    			weight *= 0.00125;
    		}
    		if(nozzleTemp >= 215) {
    			weight = filamentUsed * 1000 * Math.PI * Math.pow(0.875,2);
    			weight *= 0.00104;
    		}
    	}
    }
    public void analyzeZPos() {
    	File file = new File(filepath);
    	Scanner scanner = null;
		try {
			scanner = new Scanner(file);
		} catch (FileNotFoundException e) {
			throw new UncheckedIOException(e);
		}
		ArrayList<String> gcodeLines = new ArrayList<String>();
		while(scanner.hasNext()) {
			gcodeLines.add(scanner.nextLine());
		}
		scanner.close();
		ArrayList<Integer> zPosAlter = new ArrayList<Integer>();
		String tempStr = "";
		for(int i = 0; i < gcodeLines.size(); i++) {
			tempStr = gcodeLines.get(i);
			//Line to check
			if(tempStr.contains("G1 ") || (tempStr.contains("G0 ") && tempStr.contains("Z"))) {
				if(gcodeExtractor(tempStr, "Z") > 0) {
					zPosAlter.add(i);
				}
			}
		}
		setzPosChange(zPosAlter);
		totalLayers = zPosChange.size();
    }
    
    public void analyzeGcode() {
    	Scanner scanner = null;
		try {
			scanner = new Scanner(new File(filepath));
		} catch (FileNotFoundException e) {
			throw new UncheckedIOException(e);
		}
		while (scanner.hasNext()) {
			String temp = scanner.nextLine();
			//Comment Line
			if (temp.contains(";")) {
				comments(temp);
			}else {
				//Command Line
				gcodeInterpret(temp);
			}
		}
		scanner.close();
    	analyzeDimensions();
    	calculateWeight();
    	analyzeZPos();
    }

	public void gcodeInterpret(String temp) {
		if(temp.contains(Constants.MARLIN_BED_TEMP) && bedTemp == 0) {	//Set bed temp (Hotbed)
			String[] tempArray = temp.split(" ");
			for(String subStr : tempArray) {
				if(subStr.contains("S")) {
					bedTemp = Integer.parseInt(subStr.replaceAll("S", " ").replaceAll(" ",""));
					break;
				}
			}
		}
		if(temp.contains(Constants.MARLIN_HOTEND_TEMP) && !temp.equals("M104") && nozzleTemp == 0) {	// SET Hotend temp
			String[] tempArray = temp.split(" ");
			for(String subStr : tempArray) {
				if(subStr.contains("S")) {
					 nozzleTemp = Integer.parseInt(subStr.replaceAll("S", " ").replaceAll(" ", ""));
					break;
				}
			}
			return;
		}
	}

	public String getFilepath() {
		return filepath;
	}


	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}


	public String getFirmware() {
		return firmware;
	}


	public void setFirmware(String firmware) {
		this.firmware = firmware;
	}


	public int getCalculatedLength() {
		return calculatedLength;
	}


	public void setCalculatedLength(int calculatedLength) {
		this.calculatedLength = calculatedLength;
	}


	public double getMaxX() {
		return maxX;
	}


	public void setMaxX(double maxX) {
		this.maxX = maxX;
	}


	public double getMaxY() {
		return maxY;
	}


	public void setMaxY(double maxY) {
		this.maxY = maxY;
	}


	public double getMaxZ() {
		return maxZ;
	}


	public void setMaxZ(double maxZ) {
		this.maxZ = maxZ;
	}


	public double getFilamentUsed() {
		return filamentUsed;
	}


	public void setFilamentUsed(double filamentUsed) {
		this.filamentUsed = filamentUsed;
	}


	public long getTimeRequired() {
		return timeRequired;
	}


	public void setTimeRequired(long timeRequired) {
		this.timeRequired = timeRequired;
	}


	public double getLayerHeight() {
		return layerHeight;
	}


	public void setLayerHeight(double layerHeight) {
		this.layerHeight = layerHeight;
	}


	public int getBedTemp() {
		return bedTemp;
	}


	public void setBedTemp(int bedTemp) {
		this.bedTemp = bedTemp;
	}


	public int getNozzleTemp() {
		return nozzleTemp;
	}


	public void setNozzleTemp(int nozzleTemp) {
		this.nozzleTemp = nozzleTemp;
	}


	public double getWeight() {
		return weight;
	}


	public void setWeight(double weight) {
		this.weight = weight;
	}


	public int getFanSpeed() {
		return fanSpeed;
	}


	public void setFanSpeed(int fanSpeed) {
		this.fanSpeed = fanSpeed;
	}


	public boolean isHasAutoLevelSensor() {
		return hasAutoLevelSensor;
	}


	public void setHasAutoLevelSensor(boolean hasAutoLevelSensor) {
		this.hasAutoLevelSensor = hasAutoLevelSensor;
	}


	public ArrayList<Integer> getzPosChange() {
		return zPosChange;
	}


	public void setzPosChange(ArrayList<Integer> zPosChange) {
		this.zPosChange = zPosChange;
	}


	private void comments(String temp) {
		if(firmware.equals(Constants.CURA_FIRMWARE_FLAVOUR_STRING) && temp.contains(";FLAVOUR:")){ 
			firmware = temp.split(":")[1].replaceAll(" ","");
		}
		if(timeRequired == 0 && temp.contains(Constants.CURA_TIME_STRING)) {				// Set Print Time
			timeRequired = Long.parseLong(temp.split(":")[1].replaceAll(" ",""));
		}
		if(temp.contains(Constants.CURA_FILAMENT_USED_STRING)) {
			filamentUsed += Double.parseDouble(temp.replaceAll("m", " ").split(":")[1].replaceAll(" ",""));
			calculatedLength = 1;
		}
		if(layerHeight == 0 && temp.contains(Constants.CURA_LAYER_HEIGHT_STRING)) {					// SET Layer Height
			layerHeight = Double.parseDouble(temp.split(":")[1].replaceAll(" ",""));
		}
		if(maxX == 0 && temp.contains(Constants.CURA_MAX_X_STRING)) {							// Set dimensions (mmx mmz mmy)
			maxX = Double.parseDouble(temp.split(":")[1].replaceAll(" ",""));
		}
		if(maxY == 0 && temp.contains(Constants.CURA_MAX_Y_STRING)) {
			maxY = Double.parseDouble(temp.split(":")[1].replaceAll(" ", ""));
		}						
		if(maxZ == 0 && temp.contains(Constants.CURA_MAX_Z_STRING)) {
			maxZ = Double.parseDouble(temp.split(":")[1].replaceAll(" ", ""));
		}						
		if(temp.contains(Constants.CURA_MIN_X_STRING)) {
			minX = Double.parseDouble(temp.split(":")[1].replaceAll(" ", ""));
			System.out.println("<<<<<<<<<minX = " + minX + ">>>>>>>>>");
		}					
		if(temp.contains(Constants.CURA_MIN_Y_STRING)) {
			minY = Double.parseDouble(temp.split(":")[1].replaceAll(" ", ""));
			System.out.println("<<<<<<<<<minY = " + minY + ">>>>>>>>>");
		}						
		if(temp.contains(Constants.CURA_MIN_Z_STRING)) {
			minZ = Double.parseDouble(temp.split(":")[1].replaceAll(" ", ""));
			System.out.println("<<<<<<<<<minZ = " + minZ + ">>>>>>>>>");
		}	
	}
	
	public String modifyLine(String line){
		char[] lineArray = line.toCharArray();
		String response = "";
		for(char ch: lineArray) {
			if (ch == ';') return response;
			response += ch;
		}
		return response;
	}
	
	private double gcodeExtractor(String text, String key) {

		double extractedValue = 0;
		String[] tempArray = text.split(" ");
		for(int i = 0; i < tempArray.length; i++) {
			if(tempArray[i].contains(key)) {
				extractedValue = Double.parseDouble(tempArray[i].replaceAll("[^\\d.]",""));
				break;
			}
		}
		return extractedValue;
	}
}
