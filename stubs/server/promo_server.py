#!/usr/bin/env python3
"""Stand-in for the promoted-apps server that the splash and exit screens talk to.

It answers GET /app_link/<list>/ (green_app_lab_splash, green_app_lab_exit) with that list from
apps.json, in the shape the app parses: {"status", "ac_link", "privacy_link", "data": [apps]};
it serves each app's placeholder icon, icons/<name>.png here, at GET /icons/<name>.png;
it records each first-run report (POST /app_link/first_run/, form fields app_name and
package_name) as one JSON line in the record file, and answers 404 to anything else.

    python3 stubs/server/promo_server.py [port [record_file]]

The port defaults to the one in the app's base_url string (8917), the record file to
promo_server_first_runs.jsonl in the temp directory.
"""
import json
import os
import sys
import tempfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8917
RECORD = sys.argv[2] if len(sys.argv) > 2 else os.path.join(
    tempfile.gettempdir(), "promo_server_first_runs.jsonl")
with open(os.path.join(HERE, "apps.json"), encoding="utf-8") as f:
    LISTS = json.load(f)
ICONS = os.listdir(os.path.join(HERE, "icons"))


class Handler(BaseHTTPRequestHandler):
    def answer(self, code, body, content_type="application/json"):
        data = body if isinstance(body, bytes) else json.dumps(body).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        parts = self.path.split("?")[0].strip("/").split("/")
        if len(parts) == 2 and parts[0] == "app_link" and parts[1] in LISTS:
            self.answer(200, LISTS[parts[1]])
        elif len(parts) == 2 and parts[0] == "icons" and parts[1] in ICONS:
            with open(os.path.join(HERE, "icons", parts[1]), "rb") as f:
                self.answer(200, f.read(), "image/png")
        else:
            self.answer(404, {"status": False})

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8")
        if self.path.split("?")[0] != "/app_link/first_run/":
            self.answer(404, {"status": False})
            return
        report = {k: v[0] for k, v in parse_qs(body).items()}
        with open(RECORD, "a", encoding="utf-8") as f:
            f.write(json.dumps(report) + "\n")
        print("first run:", report, flush=True)
        self.answer(200, {"status": True})


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", PORT), Handler)
    print("promo server on port %d, first runs in %s" % (PORT, RECORD), flush=True)
    server.serve_forever()
