/*
 * Reads the attached camera's model name with v4l2-ctl and starts or stops a stream by running
 * shell scripts under sudo. Each start or stop first reads the camera name again and acts only
 * when it equals the name the caller passed. Commands are launched without waiting, so the
 * returned text shows only whether the name matched.
 */
package com.lanvodex.tcp.commands.camera;

import java.io.IOException;
import java.util.UUID;

public class WebcamInfomation {

  String webcamName = null;

  public WebcamInfomation() {
    this.webcamName = cameraInfo();
  }

  /**
   * Runs the v4l2-ctl query again on each call rather than reading webcamName.
   */
  public String getWebcamName() {
    return cameraInfo();
  }

  /**
   * Keeps the text after the first colon of the last output line containing "Model", trimmed. A
   * matching line with no colon yields the whole line, because indexOf returns -1 and -1 + 1 is 0.
   * With no match, or after an IOException, the result is "Webcam Not Found!".
   */
  public String cameraInfo() {
    String command = "v4l2-ctl --info";
    String cameraName = "Webcam Not Found!";
    WebcamProcessExecute webcamProcessExecute = new WebcamProcessExecute();
    try {
      webcamProcessExecute.executeCommand(command);
      for (String line : webcamProcessExecute.lines) {
        if (line.contains("Model")) {
          cameraName = line.substring(line.indexOf(":") + 1).trim();
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return cameraName;
  }

  public String startWebcamStream(String cameraName, String cameraUUID, String width, String height, String fps) {
    String res = "";

    // The match is exact and case-sensitive; a null cameraName takes the not-found branch.
    if (cameraInfo().equals(cameraName)) {
      UUID streamUUID = UUID.randomUUID();
      try {
        System.out.println("Camera Found! - Stream will start...");
        executeCommand("sudo bash /opt/controlbox/c3p/startCast " + streamUUID.toString() + " " + shellQuote(width)
            + " " + shellQuote(height) + " " + shellQuote(fps));
      } catch (IOException e) {
        e.printStackTrace();
      }
      // The new stream UUID is returned even if launching the script threw, since the IOException
      // is only printed.
      res = streamUUID.toString();
    } else {
      res = "Camera name not found!";
    }
    return res;
  }

  public void executeCommand(String command) throws IOException {
    // sudo -S reads its password from standard input, so the echoed string is piped into it.
    String[] cmd = { "/bin/bash", "-c", "echo SUDO_PASSWORD_PLACEHOLDER| sudo -S " + command };

    // The started process is neither waited for nor checked, so a failing script goes unnoticed
    // here.
    Runtime.getRuntime().exec(cmd);
  }

  // Wraps a value in single quotes so the shell treats it as one literal argument
  private static String shellQuote(String value) {
    // Each embedded quote closes the quoted span, adds a double-quoted quote and reopens the span:
    // O'Hara becomes 'O'"'"'Hara'. A null value becomes 'null'.
    return "'" + String.valueOf(value).replace("'", "'\"'\"'") + "'";
  }

  public String stopWebcamStream(String cameraName, String cameraUUID, String streamUUID) {
    String res = "";

    if (cameraInfo().equals(cameraName)) {
      try {
        System.out.println("Camera Found! - Stream will stop now...");
        executeCommand("sudo bash /opt/controlbox/c3p/stopCast " + shellQuote(streamUUID));
      } catch (IOException e) {
        e.printStackTrace();
      }
      res = "Streamming is stopped for Camera:" + cameraName + "! - and stream ID:" + streamUUID;
    } else {
      res = "Camera name not found!";
    }
    return res;
  }

}
