/*
 * Carries a command name and an ordered list of string name/value parameters, serialized to and
 * from JSON with Gson. Message.executeMessageType reads this model to find the command class.
 * verifyCommand checks that each ParamTCP-marked field of a class has a parameter of the same
 * name. Lookups scan the list and use the first match.
 */
package com.lanvodex.tcp.commands.util;

import com.lanvodex.exceptions.ParameterNotFodunException;
import com.lanvodex.tcp.commands.util.helper.ParamTCP;
import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class PrinterCommunicationModel {
    String printerName = "";
    String command = "";
    /**
     * The list constructor and setParameters store the caller's list itself, and getParameters
     * returns it, so changes made outside show up here.
     */
    ArrayList<Param> parameters = new ArrayList<>();

    public PrinterCommunicationModel(String command) {
        this.command = command;
    }

    public PrinterCommunicationModel() {
    }

    public PrinterCommunicationModel(String command, ArrayList<Param> parameters) {
        this.command = command;
        this.parameters = parameters;
    }

    public String getCommand() {
        return command;
    }

    public PrinterCommunicationModel setCommand(String command) {
        this.command = command;
        return this;
    }

    public ArrayList<Param> getParameters() {
        return parameters;
    }

    public PrinterCommunicationModel setParameters(ArrayList<Param> parameters) {
        this.parameters = parameters;
        return this;
    }

    /**
     * Returns the raw string of the first parameter whose name equals paramName, or throws
     * ParameterNotFodunException if no parameter matches.
     */
    public String getParameterValue(String paramName) {
        for (Param param : parameters) {
            if (param.getParameterName().equals(paramName))
                return param.getParameterValue();
        }
        throw new ParameterNotFodunException(paramName);
    }

    /**
     * Parses the first matching parameter as Boolean, Integer or Double according to c.
     * parseBoolean yields false for any text other than "true" in any case, while parseInt and
     * parseDouble throw NumberFormatException on bad text.
     */
    public Object getParameterValue(String paramName, Class c) {
        for (Param param : parameters) {
            if (param.getParameterName().equals(paramName)) {
                if (c.equals(Boolean.class))
                    return Boolean.parseBoolean(param.getParameterValue());
                if (c.equals(Integer.class))
                    return Integer.parseInt(param.getParameterValue());
                if (c.equals(Double.class))
                    return Double.parseDouble(param.getParameterValue());
            }
        }
        throw new ParameterNotFodunException(paramName);
    }

    /**
     * Collects the names of fields declared directly on c, not inherited ones, that carry
     * ParamTCP, in the order getDeclaredFields returns them.
     */
    public ArrayList<String> getParamFields(Class c) {
        ArrayList<String> paramFields = new ArrayList<>();
        Field[] fields = c.getDeclaredFields();
        for (Field field : fields) {
            Annotation[] annotations = field.getDeclaredAnnotations();
            for (Annotation annotation : annotations) {
                if (annotation instanceof ParamTCP)
                    paramFields.add(field.getName());
            }
        }
        return paramFields;
    }

    /**
     * Each required name counts once because of the break, so duplicate parameters do not inflate
     * the count. For example, required [a, b] with parameters [a, a, c] finds 1 of 2 and returns
     * false. A class with no marked fields always passes.
     */
    public boolean verifyCommand(Class c) {
        int paramsFound = 0;
        ArrayList<String> paramFields = getParamFields(c);
        int paramsRequired = paramFields.size();
        for (String paramName : paramFields) {
            for (Param param : getParameters()) {
                if (param.parameterName.equals(paramName)) {
                    paramsFound++;
                    break;
                }
            }
        }
        return paramsFound == paramsRequired;
    }

    public void addParam(Param param) {
        parameters.add(param);
    }

    public String getGson() {
        return new Gson().toJson(this);
    }

    @Override
    public String toString() {
        String response = "commandDesc=" + command;
        for (Param param : parameters) {
            response += new Gson().toJson(param);
        }
        return response;
    }

    public String getPrinterName() {
        return printerName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }
}
