/*
 * Reads a G-code file from disk and fills a set of print statistics. Slicer header comments supply
 * firmware flavour, time, filament length, layer height and bounding box, while command lines
 * supply bed and nozzle temperatures. analyzeGcode runs the steps in order: a line-by-line pass
 * split between interpretComment and gcodeInterpret, then analyzeDimensions to fill maxima or
 * filament length still missing, then calculateWeight, then analyzeZPos to count Z-raising moves.
 * The fields act as shared state between the steps, and zero means "not found yet", so most values
 * are only filled while still zero.
 */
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

	
	/**
	 * Markers are matched with contains(), so a marker anywhere in a line triggers. Header values
	 * are taken as whatever follows the first ':'.
	 */
	private static class Constants{
		static final String FIRMWARE_FLAVOUR_NOT_FOUND = "Firmware flavour not found";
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
    /**
     * Stays at the not-found text until a ;FLAVOUR: comment replaces it. interpretComment tests
     * for this exact text, so only the first flavour line is taken.
     */
    String firmware = Constants.FIRMWARE_FLAVOUR_NOT_FOUND;
    public transient int calculatedLength = 0;	//0 = not set, 1 = length in m from header comment, 2 = length in mm from extrusion moves
    double maxX;
    double maxY;
    double maxZ;
	
    double minX;
    double minY;
    double minZ;
    
    /**
     * Holds metres when calculatedLength is 1 (summed header lines) and millimetres when it is 2
     * (last positive E value). calculateWeight scales by that mode.
     */
    double filamentUsed;
    
    long timeRequired;
    
    double layerHeight;
    
    int bedTemp;
    int nozzleTemp;
    
    double weight;
    
    int fanSpeed;
    
    /**
     * Zero-based indices of lines whose move has a Z above 0, filled by analyzeZPos. It is
     * transient, so Java serialization skips it.
     */
    transient ArrayList<Integer> zPosChange;
    
    int totalLayers;
    
    boolean hasAutoLevelSensor;
    
    /**
     * With analyze false only the path is stored, and the caller must run analyzeGcode or the
     * individual steps. With true the file is read here, and a missing file surfaces as
     * UncheckedIOException.
     */
    public GcodeAnalyzer(String filepath, boolean analyze) {
    	this.filepath = filepath;
    	if(analyze) {
    		analyzeGcode();
    	}
	}
    
    
    public void analyzeDimensions() {
    	
    	//State variables
    	int counter = 0;
    	
    	// Rescans moves only if the header did not give all three maxima. A value of 0 cannot be
    	// told apart from "missing", so a real maximum of 0 also triggers the scan.
    	if(maxX == 0 || maxY == 0 || maxZ == 0) {
    		Scanner scanner = null;
    		try {
    			scanner = new Scanner(new File(filepath));
    		} catch (FileNotFoundException e) {
				throw new UncheckedIOException(e);
    		}
    		while (scanner.hasNext()) {
    			String line = stripComment(scanner.nextLine());
    			// Skip the first 100 lines
    			if (counter < 100) {
    				counter++;
    			}else if (line.contains("G1 ")) {
					String[] words = line.split(" ");
					for (int i = 0; i < words.length; i++) {
						 if(!words[i].contains(";")) {
							 try {
								// A word like X12.5 becomes 12.5. Words with none of X, Y or Z,
								// such as F or E words, are never parsed here. Because the maxima
								// start from 0, only positive coordinates can raise them.
								if (words[i].contains("X")) {
									double x =Double.parseDouble(words[i].replaceAll("X", "").replaceAll(" ", ""));
									if (x > maxX) {
										maxX = x;
									}
								}
								if (words[i].contains("Z")) {
									double z = Double.parseDouble(words[i].replaceAll("Z", "").replaceAll(" ", ""));
									if (z > maxZ) {
										maxZ = z;
									}
								}
								if (words[i].contains("Y")) {
									double y = Double.parseDouble(words[i].replaceAll("Y", "").replaceAll(" ", ""));
									if (y > maxY) {
										maxY = y;
									}
								}
							 }catch (java.lang.NumberFormatException e) {
								// A malformed coordinate is logged and skipped without ending the
								// scan.
								logger.warn("Skipped argument in dimension analysis", e);
								 // Discarded for dimension analysis
							 }
						 }
					}
				}
    		}
    		scanner.close();
    	}
    	// Runs only when no ;Filament used: header set mode 1 and no length has been set.
    	if(filamentUsed == 0 && calculatedLength == 0) {
    		Scanner scanner = null;
    		try {
    			scanner = new Scanner(new File(filepath));
    		} catch (FileNotFoundException e) {
				throw new UncheckedIOException(e);
			}
    		while(scanner.hasNext()) {
    			String line = stripComment(scanner.nextLine());
    			if (line.contains("G1 ")) {
					String[] words = line.split(" ");
					for (int i = 0; i < words.length; i++) {
						if (words[i].contains("E")) {
							double extrusion = Double
									.parseDouble(words[i].replaceAll("E", "").replaceAll(" ", ""));
							// Each positive E overwrites the previous one, so the result is the
							// last positive E in the file. For example, E10, E25, E0, E3 ends at
							// 3.
							if (extrusion > 0) {
								filamentUsed = extrusion;
							}
						}
					}
				}
    		}
    		scanner.close();
    		// Mode 2 tells calculateWeight the length is in millimetres and stops this rescan on
    		// later calls.
    		calculatedLength = 2;
    	}
    }
    /**
     * Multiplies the length in millimetres by the area of a circle of radius 0.875 and by a factor
     * chosen by nozzle temperature: 0.00125 for 171–214 and 0.00104 for 215 and above. For
     * example, mode 2 with 1000 mm at 200 gives 1000 × π × 0.765625 ≈ 2405.3, then × 0.00125 ≈
     * 3.007. At 170 or below, or in mode 0, weight is left unchanged.
     */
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
    			// Mode 1 holds metres from the header, so ×1000 converts to millimetres first.
    			weight = filamentUsed * 1000 * Math.PI * Math.pow(0.875,2);
    			weight *= 0.00125;
    		}
    		if(nozzleTemp >= 215) {
    			weight = filamentUsed * 1000 * Math.PI * Math.pow(0.875,2);
    			weight *= 0.00104;
    		}
    	}
    }
    /**
     * Reads the whole file into memory, then records the index of each G1 line, or G0 line
     * containing Z, whose first Z-bearing word parses above 0. A G1 without Z yields 0 and is
     * skipped. totalLayers is the count of these indices, so repeated moves to the same height
     * each count.
     */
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
		ArrayList<Integer> zPosChanges = new ArrayList<Integer>();
		String line = "";
		for(int i = 0; i < gcodeLines.size(); i++) {
			line = gcodeLines.get(i);
			//Line to check
			if(line.contains("G1 ") || (line.contains("G0 ") && line.contains("Z"))) {
				if(extractValue(line, "Z") > 0) {
					zPosChanges.add(i);
				}
			}
		}
		setzPosChange(zPosChanges);
		totalLayers = zPosChange.size();
    }
    
    /**
     * Any line containing ';' anywhere goes only to interpretComment, so a command followed by a
     * trailing comment is not read as a command. The later steps depend on this order:
     * calculateWeight needs nozzleTemp from this pass and the length mode set by the pass or by
     * analyzeDimensions.
     */
    public void analyzeGcode() {
    	Scanner scanner = null;
		try {
			scanner = new Scanner(new File(filepath));
		} catch (FileNotFoundException e) {
			throw new UncheckedIOException(e);
		}
		while (scanner.hasNext()) {
			String line = scanner.nextLine();
			//Comment Line
			if (line.contains(";")) {
				interpretComment(line);
			}else {
				//Command Line
				gcodeInterpret(line);
			}
		}
		scanner.close();
    	analyzeDimensions();
    	calculateWeight();
    	analyzeZPos();
    }

	public void gcodeInterpret(String line) {
		// Takes only the first M140 and the first M104 that yield a nonzero value, by stripping
		// the letter from the first word containing S; for example, M104 S210 gives 210. A bare
		// M104 is skipped, and a non-integer S value throws NumberFormatException.
		if(line.contains(Constants.MARLIN_BED_TEMP) && bedTemp == 0) {	//Set bed temp (Hotbed)
			String[] words = line.split(" ");
			for(String subStr : words) {
				if(subStr.contains("S")) {
					bedTemp = Integer.parseInt(subStr.replaceAll("S", " ").replaceAll(" ",""));
					break;
				}
			}
		}
		if(line.contains(Constants.MARLIN_HOTEND_TEMP) && !line.equals(Constants.MARLIN_HOTEND_TEMP) && nozzleTemp == 0) {	// SET Hotend temp
			String[] words = line.split(" ");
			for(String subStr : words) {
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


	/**
	 * Each header value is the text after the first ':' with spaces removed. Flavour, time, layer
	 * height and maxima keep the first nonzero value, while minima keep the last one seen.
	 * Filament lines are summed: ;Filament used: 1.5m followed by 0.5m gives 2.0 and sets mode 1
	 * (metres).
	 */
	private void interpretComment(String line) {
		if(firmware.equals(Constants.FIRMWARE_FLAVOUR_NOT_FOUND) && line.contains(";FLAVOUR:")){ 
			firmware = line.split(":")[1].replaceAll(" ","");
		}
		if(timeRequired == 0 && line.contains(Constants.CURA_TIME_STRING)) {				// Set Print Time
			timeRequired = Long.parseLong(line.split(":")[1].replaceAll(" ",""));
		}
		if(line.contains(Constants.CURA_FILAMENT_USED_STRING)) {
			// Every 'm' in the line becomes a space, so the unit suffix drops out before parsing.
			filamentUsed += Double.parseDouble(line.replaceAll("m", " ").split(":")[1].replaceAll(" ",""));
			calculatedLength = 1;
		}
		if(layerHeight == 0 && line.contains(Constants.CURA_LAYER_HEIGHT_STRING)) {					// SET Layer Height
			layerHeight = Double.parseDouble(line.split(":")[1].replaceAll(" ",""));
		}
		if(maxX == 0 && line.contains(Constants.CURA_MAX_X_STRING)) {							// Set dimensions (mmx mmz mmy)
			maxX = Double.parseDouble(line.split(":")[1].replaceAll(" ",""));
		}
		if(maxY == 0 && line.contains(Constants.CURA_MAX_Y_STRING)) {
			maxY = Double.parseDouble(line.split(":")[1].replaceAll(" ", ""));
		}						
		if(maxZ == 0 && line.contains(Constants.CURA_MAX_Z_STRING)) {
			maxZ = Double.parseDouble(line.split(":")[1].replaceAll(" ", ""));
		}						
		if(line.contains(Constants.CURA_MIN_X_STRING)) {
			minX = Double.parseDouble(line.split(":")[1].replaceAll(" ", ""));
			System.out.println("<<<<<<<<<minX = " + minX + ">>>>>>>>>");
		}					
		if(line.contains(Constants.CURA_MIN_Y_STRING)) {
			minY = Double.parseDouble(line.split(":")[1].replaceAll(" ", ""));
			System.out.println("<<<<<<<<<minY = " + minY + ">>>>>>>>>");
		}						
		if(line.contains(Constants.CURA_MIN_Z_STRING)) {
			minZ = Double.parseDouble(line.split(":")[1].replaceAll(" ", ""));
			System.out.println("<<<<<<<<<minZ = " + minZ + ">>>>>>>>>");
		}	
	}
	
	/**
	 * Returns the text before the first ';', the whole line if there is none, and an empty string
	 * when the line starts with ';'.
	 */
	public String stripComment(String line){
		char[] lineArray = line.toCharArray();
		String response = "";
		for(char ch: lineArray) {
			if (ch == ';') return response;
			response += ch;
		}
		return response;
	}
	
	/**
	 * Parses the first space-separated word containing key after deleting every character that is
	 * not a digit or '.'. This drops a minus sign, so Z-0.5 reads as 0.5. Returns 0 when no word
	 * contains key.
	 */
	private double extractValue(String text, String key) {

		double extractedValue = 0;
		String[] words = text.split(" ");
		for(int i = 0; i < words.length; i++) {
			if(words[i].contains(key)) {
				extractedValue = Double.parseDouble(words[i].replaceAll("[^\\d.]",""));
				break;
			}
		}
		return extractedValue;
	}
}
