#!/usr/bin/env python3
"""Stand-in for the two outside servers the app talks to, on one local port.

The SDK's attribution server (POST /e/a/xinstall/app/android/{appKey}/{action}, the landing page
POST /h5/visit) and the app's own API (/app/admin/..., see app_api.py). Standard library only.
Every answer is computed from what was sent and what is held in STATE. The first output line
gives the port: "stub server on port N". Run: python3 stub_server.py [port] (0 picks a free one).
"""
import base64
import hashlib
import json
import re
import sys
import threading
import time
import uuid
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

# ---- The SDK's attribution server ------------------------------------------------------------
# A landing-page visit holds a channel code and custom data under a token; the page puts the
# token behind the marker XK into the clipboard (text: URL-safe Base64, or HTML) and into the
# wake-up link. install and wakeup find the token in what the SDK sends.
XK = 'xk#'
TOKEN = re.compile(re.escape(XK) + r'([0-9a-f]+)|[?&]xk=([0-9a-f]+)')


def sdk_state():
    return STATE.setdefault('sdk', {'visits': {}, 'devices': {}, 'reqIds': set()})


def find_visit(*texts):
    for text in texts:
        m = TOKEN.search(text or '')
        if m and (m.group(1) or m.group(2)) in sdk_state()['visits']:
            return sdk_state()['visits'][m.group(1) or m.group(2)]
    return None


def app_data(visit):
    if not visit:
        return {}
    return dict(visit, timeSpan=str(int(time.time() * 1000)))


@route('POST', '/h5/visit')
def h5_visit(req):
    body = dict(req.query, **req.json())
    token = uuid.uuid4().hex[:12]
    sdk_state()['visits'][token] = {k: str(body.get(k, '')) for k in ('channelCode', 'co', 'uo')}
    clip = base64.urlsafe_b64encode((XK + token).encode()).decode()
    return 200, {'code': 0, 'msg': 'ok', 'data': {'token': token, 'clip': clip, 'html': '<p>%s%s</p>' % (XK, token),
                                                  'link': 'https://site.example/wakeup?xk=' + token}}


def config(xinstall_id=None):
    c = {'prohibit': False, 'reportPeriod': 60}
    if xinstall_id:
        c['xinstallId'] = xinstall_id
    return c


@route('POST', '/e/a/xinstall/app/android/')
def sdk_action(req):
    parts = req.path.split('/')[6:]
    if len(parts) != 2 or not parts[0] or parts[0] == 'null':
        return 404, {'code': 404, 'msg': 'no app key or action'}
    app_key, action = parts
    body, st = req.json(), sdk_state()
    if action == 'init':
        xid = body.get('xinstallId') or 'x' + hashlib.sha1((app_key + req.query.get('androidId', '') + str(len(st['devices']))).encode()).hexdigest()[:16]
        st['devices'][xid] = dict(req.query, appKey=app_key)
        return 200, {'code': 0, 'msg': 'ok', 'config': config(xid)}
    if action == 'install':
        text = body.get('xkText') or ''
        try:
            text = base64.urlsafe_b64decode(text + '=' * (-len(text) % 4)).decode('utf-8', 'replace')
        except ValueError:
            text = ''
        return 200, {'code': 0, 'msg': 'ok', 'data': app_data(find_visit(text, body.get('xkHtml')))}
    if action == 'wakeup':
        return 200, {'code': 0, 'msg': 'ok', 'data': app_data(find_visit(body.get('link')))}
    if action == 'report2':
        req_id = req.query.get('reqId')
        if not req_id or req_id not in st['reqIds']:
            st['reqIds'].add(req_id)
            for r in body.get('report') or []:
                key = {2: 'events', 6: 'shares'}.get(r.get('type'))
                if key:
                    counts = STATE.setdefault(key, {})
                    counts[r.get('name')] = counts.get(r.get('name'), 0) + int(r.get('value') or 0)
        return 200, {'code': 0, 'msg': 'ok', 'config': config()}
    return 404, {'code': 404, 'msg': 'unknown action ' + action}


@route('GET', '/test/sdk')
def test_sdk(req):
    """For tests: the event and share totals that report2 has counted."""
    return 200, {'events': STATE.get('events', {}), 'shares': STATE.get('shares', {})}


import app_api  # noqa: E402  (the app's API under /app/admin/)
app_api.register(route, STATE)


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 0
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print('stub server on port %d' % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
