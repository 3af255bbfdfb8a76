#!/usr/bin/env python3
"""Stand-in for the app's backend servers (every host the app's URLs name).

One small server, Python 3 standard library only. The hosts file stubs/hosts points each
host name at 127.0.0.1; this server listens there on the ports the URLs use and dispatches
on the Host header and the path. Its data comes from the JSON files in data/ beside it
(merged into DATA); what the app posts is kept in STATE while it runs.

Each area's endpoints live in a routes_<area>.py module beside this file; every such module
is imported at start and registers its handlers with @route(method, host, path_regex).
A handler takes a Request and returns a dict/list (sent as JSON), a str (sent as text/html),
or a (status, body, content_type) tuple.
"""
import glob, importlib, json, os, re, ssl, struct, sys, threading, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs, unquote

HERE = os.path.dirname(os.path.abspath(__file__))
PORTS = (80, 800, 6600, 8080)
TLS_PORT = 443
ADDR = os.environ.get("STUB_ADDR", "127.0.0.1")  # the address stubs/hosts points the host names at
DATA = {}
STATE = {}
LOCK = threading.RLock()
ROUTES = []


def load_data():
    for path in sorted(glob.glob(os.path.join(HERE, "data", "*.json"))):
        with open(path, encoding="utf-8") as f:
            DATA.update(json.load(f))


def route(method, host, pattern):
    """Registers a handler for method (GET/POST/* ), a host name (port ignored, * for any) and a path regex."""
    def wrap(fn):
        ROUTES.append((method, host, re.compile(pattern + "$", re.I), fn))
        return fn
    return wrap


def state(name, default):
    """The named piece of kept state, made from default the first time."""
    with LOCK:
        return STATE.setdefault(name, default)


def page(items, key, index, size):
    """Paging by the request's index: "0" or nothing is the first page, otherwise the items after
    the one whose `key` equals index; an empty page when none is left."""
    size = int(size or 10)
    start = 0
    if index not in (None, "", "0"):
        keys = [str(it.get(key)) for it in items]
        start = keys.index(str(index)) + 1 if str(index) in keys else len(items)
    return items[start:start + size]


def image_url(name):
    """A picture's address: names that are not addresses are placeholders this server makes itself."""
    return name if not name or str(name).startswith("http") else "http://api.mall-service.example/img/%s.png" % name


def png(name, w=64, h=48):
    """A solid PNG whose colour comes from its name."""
    c = zlib.crc32(name.encode()) & 0xffffff
    rgb = bytes(((c >> 16) & 0xff, (c >> 8) & 0xff, c & 0xff))
    raw = b"".join(b"\0" + rgb * w for _ in range(h))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


@route("GET", "*", r"/img/([\w.-]+)\.(?:png|jpg|gif)")
def placeholder(req, name):
    return 200, png(name), "image/png"


class Request:
    def __init__(self, handler, body):
        url = urlsplit(handler.path)
        self.method = handler.command
        self.headers = handler.headers
        self.host = (handler.headers.get("Host") or "").split(":")[0].lower()
        self.path = url.path
        self.query = {k: v[-1] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        self.body = body
        self.form, self.files, self.json = {}, {}, None
        ctype = handler.headers.get("Content-Type") or ""
        text = body.decode("utf-8", "replace")
        if "multipart/form-data" in ctype:
            self._multipart(ctype)
        elif "json" in ctype or text.lstrip().startswith(("{", "[")):
            try:
                self.json = json.loads(text)
            except ValueError:
                pass
        else:
            self.form = {k: v[-1] for k, v in parse_qs(text, keep_blank_values=True).items()}
        if isinstance(self.json, dict):
            self.form = {k: v for k, v in self.json.items()}

    def _multipart(self, ctype):
        boundary = ctype.split("boundary=")[-1].strip('"').encode()
        for part in self.body.split(b"--" + boundary):
            head, _, data = part.partition(b"\r\n\r\n")
            m = re.search(rb'name="([^"]*)"', head)
            if not m:
                continue
            data = data[:-2] if data.endswith(b"\r\n") else data
            fn = re.search(rb'filename="([^"]*)"', head)
            if fn:
                self.files[m.group(1).decode()] = (fn.group(1).decode(), data)
            else:
                self.form[m.group(1).decode()] = data.decode("utf-8", "replace")

    def arg(self, name, default=""):
        """A value from the query, the form or the JSON body, whatever the case of its name."""
        for src in (self.query, self.form):
            for k, v in src.items():
                if k.lower() == name.lower():
                    return v
        return default


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *args):
        if os.environ.get("STUB_LOG"):
            sys.stderr.write("%s %s\n" % (self.headers.get("Host"), fmt % args))

    def handle_any(self):
        length = int(self.headers.get("Content-Length") or 0)
        req = Request(self, self.rfile.read(length) if length else b"")
        for method, host, rx, fn in ROUTES:
            if method not in ("*", req.method) or host not in ("*", req.host):
                continue
            m = rx.match(unquote(req.path))
            if m:
                try:
                    return self.send(fn(req, *m.groups()))
                except Exception as e:  # a fault in a handler answers 500, the server goes on
                    import traceback
                    traceback.print_exc()
                    return self.send((500, {"error": str(e)}, None))
        self.send((404, {"error": "no route", "host": req.host, "path": req.path}, None))

    do_GET = do_POST = do_PUT = do_DELETE = handle_any

    def send(self, result):
        status, body, ctype = 200, result, None
        if isinstance(result, tuple):
            status, body, ctype = result
        if isinstance(body, (dict, list)):
            body, ctype = json.dumps(body, ensure_ascii=False).encode("utf-8"), ctype or "application/json; charset=utf-8"
        elif isinstance(body, str):
            body, ctype = body.encode("utf-8"), ctype or "text/html; charset=utf-8"
        self.send_response(status)
        self.send_header("Content-Type", ctype or "application/octet-stream")
        self.send_header("Content-Length", str(len(body)))
        for k, v in getattr(self, "extra_headers", {}).items():
            self.send_header(k, v)
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)


def main():
    sys.modules["server"] = sys.modules[__name__]  # routes modules import this one by name
    sys.path.insert(0, HERE)
    load_data()
    for path in sorted(glob.glob(os.path.join(HERE, "routes_*.py"))):
        importlib.import_module(os.path.basename(path)[:-3])
    servers = []
    for port in PORTS:
        servers.append(ThreadingHTTPServer((ADDR, port), Handler))
    cert = os.path.join(HERE, "..", "tls", "server.pem")
    if os.path.exists(cert):
        tls = ThreadingHTTPServer((ADDR, TLS_PORT), Handler)
        ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        ctx.load_cert_chain(cert)
        tls.socket = ctx.wrap_socket(tls.socket, server_side=True)
        servers.append(tls)
    for s in servers:
        threading.Thread(target=s.serve_forever, daemon=True).start()
    print("backend stand-in listening on", ADDR, "ports", [s.server_address[1] for s in servers], flush=True)
    threading.Event().wait()


if __name__ == "__main__":
    main()
