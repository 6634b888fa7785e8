#!/usr/bin/env python3
# Stand-in for the slicing server: answers GET /getPrinterInfo/base/ with the printer models
# (PrinterInfo objects) read from printers.json beside this file.
# Usage: python3 slicing_server.py [port]   (default 8090, as slicingServerPort)
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "printers.json")


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        if self.path.rstrip("/") != "/getPrinterInfo/base":
            self.send_error(404)
            return
        with open(DATA, "rb") as f:
            body = json.dumps(json.load(f)).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8090
    print("slicing server stand-in on port %d" % port, flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
