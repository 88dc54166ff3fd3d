#!/usr/bin/env python3
"""Stand-in for the two outside servers the app talks to, on one local port.

The SDK's attribution server (POST /e/a/xinstall/app/android/{appKey}/{action}, the landing page
POST /h5/visit) and the app's own API (/app/admin/..., see app_api.py). Standard library only.
Every answer is computed from what was sent and what is held in STATE. The first output line
gives the port: "stub server on port N". Run: python3 stub_server.py [port] (0 picks a free one).
"""
import json
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

STATE = {}          # everything held; each half keeps its own keys
LOCK = threading.RLock()
ROUTES = []         # (method, path prefix, handler); the longest matching prefix wins


def route(method, prefix):
    def add(handler):
        ROUTES.append((method, prefix, handler))
        return handler
    return add


class Request:
    def __init__(self, method, path, query, headers, raw):
        self.method, self.path, self.query, self.headers, self.raw = method, path, query, headers, raw

    def json(self):
        try:
            return json.loads(self.raw.decode('utf-8') or '{}')
        except ValueError:
            return {}


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def _serve(self, method):
        url = urlparse(self.path)
        raw = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        query = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        req = Request(method, url.path, query, self.headers, raw)
        found = [r for r in ROUTES if r[0] == method and url.path.startswith(r[1])]
        if not found:
            status, body = 404, {'code': 404, 'msg': 'not found'}
        else:
            handler = max(found, key=lambda r: len(r[1]))[2]
            with LOCK:
                status, body = handler(req)
        data = body if isinstance(body, bytes) else json.dumps(body, ensure_ascii=False).encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', 'application/octet-stream' if isinstance(body, bytes) else 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        self._serve('GET')

    def do_POST(self):
        self._serve('POST')

    def log_message(self, fmt, *args):
        pass


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 0
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print('stub server on port %d' % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
