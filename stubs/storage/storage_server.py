#!/usr/bin/env python3
# Stand-in for the cloud storage upload API (s3UploadFileAPI): POST /upload with a multipart form of
# bucketName, keyName, isPublic and myFile stores the file as <folder>/<bucketName>/<keyName> and
# answers 200 with the stored path; prints one line per upload.
# Usage: python3 storage_server.py [port] [folder]   (default 8091, run/stubs/storage)
import os
import sys
from email.parser import BytesParser
from email.policy import HTTP
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

FOLDER = os.path.abspath(sys.argv[2] if len(sys.argv) > 2 else "run/stubs/storage")


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        if self.path.split("?")[0] != "/upload":
            self.send_error(404)
            return
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        head = b"Content-Type: " + self.headers.get("Content-Type", "").encode() + b"\r\n\r\n"
        form = BytesParser(policy=HTTP).parsebytes(head + body)
        fields = {}
        for part in form.iter_parts():
            fields[part.get_param("name", header="content-disposition")] = part.get_payload(decode=True)
        if not form.is_multipart() or not fields.get("bucketName") or not fields.get("keyName") or "myFile" not in fields:
            self.send_error(400, "bucketName, keyName and myFile are needed")
            return
        path = os.path.normpath(os.path.join(FOLDER, fields["bucketName"].decode(), fields["keyName"].decode()))
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "wb") as f:
            f.write(fields["myFile"])
        print("stored %s (%d bytes, isPublic=%s)" % (path, len(fields["myFile"]),
                                                     (fields.get("isPublic") or b"").decode()), flush=True)
        reply = path.encode()
        self.send_response(200)
        self.send_header("Content-Length", str(len(reply)))
        self.end_headers()
        self.wfile.write(reply)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8091
    print("storage upload API stand-in on port %d, folder %s" % (port, FOLDER), flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
