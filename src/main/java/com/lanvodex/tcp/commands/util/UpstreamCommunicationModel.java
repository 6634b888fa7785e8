/*
 * Mirrors PrinterCommunicationModel for traffic toward the server: a command name with string
 * parameters, typed lookup, and a check against ParamTCP-marked fields. sendMessageUpstream wraps
 * any object's Gson JSON in a Message of type UPSTREAM. Message.sendMessage accepts that type, and
 * executeMessageType decodes it through this class.
 */
package com.lanvodex.tcp.commands.util;

import com.lanvodex.exceptions.ParameterNotFodunException;
import com.lanvodex.tcp.commands.util.helper.ParamTCP;
import com.lanvodex.tcp.message.Message;
import com.lanvodex.tcp.netty.MechnovTCPClient;
import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class UpstreamCommunicationModel {
    String printerName = "";
    String command = "";
    ArrayList<Param> parameters = new ArrayList<>();

    public UpstreamCommunicationModel setParameters(ArrayList<Param> parameters) {
        this.parameters = parameters;
        return this;
    }

    public ArrayList<Param> getParameters() {
        return parameters;
    }

    /**
     * Only Boolean, Integer and Double targets are parsed. The lookup takes the first parameter
     * whose name matches.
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
     * Returns true when each ParamTCP field name of c appears among the parameters at least once.
     * Extra parameters are ignored.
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


    public String getCommand() {
        return command;
    }

    /**
     * serverChannel is the static context held by MechnovTCPClient. The object's JSON goes into
     * the message field, so the line written is JSON nested inside JSON with its quotes escaped.
     */
    public void sendMessageUpstream(Object object) {
        Message message = new Message(new Gson().toJson(object), "UPSTREAM");
        message.sendMessage(MechnovTCPClient.serverChannel);
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void addParam(Param param) {parameters.add(param);}
}
