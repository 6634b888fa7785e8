/*
 * Builds a printer movement line from a command word plus X, Y, Z or E amounts, and stores the
 * finished text through the inherited setCommand. Constructors that take a Command copy its
 * command word and build the text at once. The other constructors only store fields, so the text
 * is built later by setMoveCommand() or getMoveCommand().
 */
package com.lanvodex.printer.commands;

public class PrinterMovement extends Command {

    double xMove;
    double yMove;
    double zMove;
    double eMove;

    /**
     * Zero means no feedrate was given: XYZ moves then leave out F, while extruder moves fall back
     * to F100.
     */
    int feedrate;
    String moveCommand; //ex: G1, G0. etc...

    public PrinterMovement(String moveCommand) {
        this.moveCommand = moveCommand;
    }

    public PrinterMovement(Command command, double xMove, double yMove, double zMove) {
        this.moveCommand = command.command;
        this.xMove = xMove;
        this.yMove = yMove;
        this.zMove = zMove;
        setMoveCommand();
    }

    /**
     * This constructor never sets feedrate, so the text always ends in F100; for example, command
     * G1 with eMove 5 gives "G1 E5.0 F100".
     */
    public PrinterMovement(Command command, double eMove) {
        this.moveCommand = command.command;
        this.eMove = eMove;
        setEMoveCommand();
    }

    public PrinterMovement(Command command, double xMove, double yMove, double zMove, int feedrate) {
        this.moveCommand = command.command;
        this.xMove = xMove;
        this.yMove = yMove;
        this.zMove = zMove;
        this.feedrate = feedrate;
        setMoveCommand();
    }

    public PrinterMovement(double xMove, double yMove, double zMove, String moveCommand) {
        this.xMove = xMove;
        this.yMove = yMove;
        this.zMove = zMove;
        this.moveCommand = moveCommand;
    }

    public PrinterMovement(String command, double xMove, double yMove, double zMove, String moveCommand) {
        super(command);
        this.xMove = xMove;
        this.yMove = yMove;
        this.zMove = zMove;
        this.moveCommand = moveCommand;
    }

    public PrinterMovement(String firmware, String command, String commandDesc, String commandDescLong, double xMove, double yMove, double zMove, String moveCommand) {
        super(firmware, command, commandDesc, commandDescLong);
        this.xMove = xMove;
        this.yMove = yMove;
        this.zMove = zMove;
        this.moveCommand = moveCommand;
    }

    public double getxMove() {
        return xMove;
    }

    public void setxMove(double xMove) {
        this.xMove = xMove;
    }

    public double getyMove() {
        return yMove;
    }

    public void setyMove(double yMove) {
        this.yMove = yMove;
    }

    public double getzMove() {
        return zMove;
    }

    public void setzMove(double zMove) {
        this.zMove = zMove;
    }

    /**
     * Changes only the command word; the stored text stays stale until setMoveCommand() or
     * getMoveCommand() rebuilds it.
     */
    public void setMoveCommand(String moveCommand) {
        this.moveCommand = moveCommand;
    }

    // TODO enhance for different firmwares
    public String getMoveCommand() {
        // Rebuilds and stores the XYZ text on every call as well as returning it, and never adds a
        // feedrate; G0 with moves 1, 2 and 0 yields "G0 X1.0 Y2.0 Z0.0".
        super.setCommand(moveCommand + " X" + xMove + " Y" + yMove + " Z" + zMove);
        return moveCommand + " X" + xMove + " Y" + yMove + " Z" + zMove;
    }

    public void setMoveCommand() {
        super.setCommand(moveCommand + " X" + xMove + " Y" + yMove + " Z" + zMove + (feedrate != 0 ? "F" + feedrate : ""));
    }

    public void setEMoveCommand() {
        super.setCommand(moveCommand + " E" + eMove + (feedrate != 0 ? "F" + feedrate : " F100"));
    }
}
