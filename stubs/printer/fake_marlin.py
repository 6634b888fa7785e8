#!/usr/bin/env python3
"""Stand-in for a USB 3D printer running Marlin firmware (seen by the device app via jSerialComm).

Opens a pseudo-terminal and links it as /dev/ttyUSB9 (or argv[1]).  Answers like Marlin:
`ok` to every non-empty line, `ok T:<cur> /<target> B:<cur> /<target> @:0 B@:0` to M105,
`X:.. Y:.. Z:.. E:.. Count ...` + `ok` (one write) to M114; heaters ramp to their targets in
FAKE_MARLIN_HEAT_SECONDS (default 5); M109/M190 wait for that, printing status lines without `ok`.
It never sends a line containing `ok` that was not asked for.  Every received line is printed.
Baud rate is meaningless on a pty.  Stdlib only.  Run as root (it writes into /dev):
    python3 stubs/printer/fake_marlin.py [/dev/ttyUSB9]     (SIGTERM/SIGINT removes the link)
"""
import errno
import fcntl
import os
import re
import select
import signal
import struct
import sys
import termios
import time
import tty

LINK = sys.argv[1] if len(sys.argv) > 1 else "/dev/ttyUSB9"
HEAT_SECONDS = float(os.environ.get("FAKE_MARLIN_HEAT_SECONDS", "5"))
AMBIENT = 25.0
STEPS = {"X": 80, "Y": 80, "Z": 400}


class Heater:
    """Current temperature moves linearly from where it was to max(target, ambient) in HEAT_SECONDS."""

    def __init__(self):
        self.target, self.start_temp, self.start_time = 0.0, AMBIENT, 0.0

    def current(self):
        frac = min(1.0, (time.monotonic() - self.start_time) / HEAT_SECONDS) if HEAT_SECONDS > 0 else 1.0
        return self.start_temp + (max(self.target, AMBIENT) - self.start_temp) * frac

    def set(self, target):
        self.start_temp, self.start_time, self.target = self.current(), time.monotonic(), float(target)

    def settled(self, heating_only):
        cur = self.current()
        if heating_only and self.target <= cur + 0.5:
            return True
        return abs(cur - max(self.target, AMBIENT)) < 0.5


class Printer:
    def __init__(self, master, slave):
        self.master, self.slave = master, slave
        self.pos = {"X": 0.0, "Y": 0.0, "Z": 0.0, "E": 0.0}
        self.relative = False   # G90/G91
        self.e_relative = False  # M82/M83
        self.hotend, self.bed = Heater(), Heater()
        self.last_send = 0.0

    # -- output -------------------------------------------------------------
    def send(self, text):
        print("< " + text.rstrip("\n").replace("\n", "\n< "), flush=True)
        data = text.encode()
        if self.pending() > 2048:  # nobody has been reading: drop the stale backlog
            termios.tcflush(self.slave, termios.TCIFLUSH)
        while data:
            try:
                data = data[os.write(self.master, data):]
            except OSError as e:
                if e.errno not in (errno.EAGAIN, errno.EIO):
                    raise
                time.sleep(0.05)
        self.last_send = time.monotonic()

    def pending(self):
        """Bytes written by us that the port's reader has not read yet."""
        try:
            return struct.unpack("i", fcntl.ioctl(self.slave, termios.FIONREAD, b"\0\0\0\0"))[0]
        except OSError:
            return 0

    def drop_unread(self):
        """Output nobody read for 3 s (port closed): discard it, so the next opener gets no stale `ok`."""
        n = self.pending()
        if n and time.monotonic() - self.last_send > 3:
            termios.tcflush(self.slave, termios.TCIFLUSH)
            print("  (port not read: dropped %d unread bytes)" % n, flush=True)

    def temps(self):
        return "T:%.2f /%.2f B:%.2f /%.2f @:0 B@:0" % (
            self.hotend.current(), self.hotend.target, self.bed.current(), self.bed.target)

    # -- input --------------------------------------------------------------
    def handle(self, raw):
        line = raw.split(";", 1)[0].strip()
        if not line:
            return  # Marlin does not answer empty/comment-only lines
        print("> " + raw.strip(), flush=True)
        words = re.findall(r"([A-Za-z])\s*([-+]?[0-9]*\.?[0-9]*)", line)
        if not words:
            self.send("ok\n")
            return
        cmd = (words[0][0] + words[0][1]).upper()
        cmd = re.sub(r"^([GM])0*(\d)", r"\1\2", cmd)  # G01 -> G1
        params = {}
        for letter, value in words[1:]:
            try:
                params[letter.upper()] = float(value) if value not in ("", "-", "+", ".") else None
            except ValueError:
                params[letter.upper()] = None
        getattr(self, "do_" + cmd, self.do_default)(params)

    def do_default(self, p):
        self.send("ok\n")

    def do_G0(self, p):
        for axis in "XYZE":
            if p.get(axis) is not None:
                rel = self.e_relative if axis == "E" else self.relative
                self.pos[axis] = self.pos[axis] + p[axis] if rel else p[axis]
        self.send("ok\n")

    do_G1 = do_G0

    def do_G4(self, p):
        delay = (p.get("P") or 0) / 1000.0 + (p.get("S") or 0)
        time.sleep(min(delay, 600))
        self.send("ok\n")

    def do_G28(self, p):
        axes = [a for a in "XYZ" if a in p] or list("XYZ")
        for a in axes:
            self.pos[a] = 0.0
        self.send("ok\n")

    def do_G90(self, p):
        self.relative = self.e_relative = False
        self.send("ok\n")

    def do_G91(self, p):
        self.relative = self.e_relative = True
        self.send("ok\n")

    def do_G92(self, p):
        given = [a for a in "XYZE" if a in p]
        for a in given or "XYZE":
            self.pos[a] = p.get(a) or 0.0
        self.send("ok\n")

    def do_M82(self, p):
        self.e_relative = False
        self.send("ok\n")

    def do_M83(self, p):
        self.e_relative = True
        self.send("ok\n")

    def set_temp(self, heater, p, wait):
        if p.get("T") not in (None, 0.0):  # single-extruder printer: other tools ignored
            self.send("ok\n")
            return
        target = p.get("S") if p.get("S") is not None else p.get("R")
        if target is not None:
            heater.set(target)
        if wait and heater.target > 0:
            heating_only = p.get("S") is not None
            while not heater.settled(heating_only):
                time.sleep(1.0)
                if self.pending() < 1024:  # only while someone reads the port
                    self.send(" %s W:?\n" % self.temps())
        self.send("ok\n")

    def do_M104(self, p):
        self.set_temp(self.hotend, p, False)

    def do_M109(self, p):
        self.set_temp(self.hotend, p, True)

    def do_M140(self, p):
        self.set_temp(self.bed, {k: v for k, v in p.items() if k != "T"}, False)

    def do_M190(self, p):
        self.set_temp(self.bed, {k: v for k, v in p.items() if k != "T"}, True)

    def do_M105(self, p):
        self.send("ok %s\n" % self.temps())

    def do_M114(self, p):
        x, y, z, e = (self.pos[a] for a in "XYZE")
        self.send("X:%.2f Y:%.2f Z:%.2f E:%.2f Count X:%d Y:%d Z:%d\nok\n" % (
            x, y, z, e, round(x * STEPS["X"]), round(y * STEPS["Y"]), round(z * STEPS["Z"])))


def main():
    master, slave = os.openpty()
    tty.setraw(slave)  # no echo, no line editing, no CR/NL translation
    pts = os.ttyname(slave)
    os.chmod(pts, 0o666)
    if os.path.lexists(LINK):
        os.unlink(LINK)
    os.symlink(pts, LINK)

    def stop(signum, frame):
        raise SystemExit(0)

    for sig in (signal.SIGTERM, signal.SIGINT, signal.SIGHUP):
        signal.signal(sig, stop)

    printer = Printer(master, slave)
    print("fake_marlin: %s -> %s (heat ramp %.1fs)" % (LINK, pts, HEAT_SECONDS), flush=True)
    buf = b""
    try:
        while True:
            if not select.select([master], [], [], 1.0)[0]:
                printer.drop_unread()
                continue
            try:
                data = os.read(master, 4096)  # we hold the slave open too, so no EOF/EIO on port close
            except OSError as e:
                if e.errno != errno.EIO:
                    raise
                time.sleep(0.1)
                continue
            buf += data
            *lines, buf = re.split(rb"[\r\n]", buf)
            for line in lines:
                printer.handle(line.decode("ascii", "replace"))
    finally:
        if os.path.islink(LINK) and os.readlink(LINK) == pts:
            os.unlink(LINK)
        print("fake_marlin: removed %s" % LINK, flush=True)


if __name__ == "__main__":
    main()
