# Stand-in for the zBand web service, which can't be had here. Run: python3 stubs/zband_ws.py PORT USERS_FILE
# A line of USERS_FILE is login=password,role,role
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs

users = dict(line.strip().split('=', 1) for line in open(sys.argv[2], encoding='utf-8') if '=' in line)


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, body=b''):
        self.send_response(status)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        self.answer(200)

    def do_POST(self):
        form = parse_qs(self.rfile.read(int(self.headers['Content-Length'])).decode('utf-8'))
        login, password = form.get('login', [''])[0], form.get('password', [''])[0]
        known, _, roles = users.get(login, '').partition(',')
        if login not in users or password != known:
            return self.answer(401)
        self.answer(200, ('login=%s\npassword=%s\nroles=%s\n' % (login, password, roles)).encode('utf-8'))


HTTPServer(('127.0.0.1', int(sys.argv[1])), Handler).serve_forever()
