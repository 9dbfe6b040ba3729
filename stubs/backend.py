"""Stand-in for the app's own backend, which cannot be had here.

It serves the calls of the app's api interface and main_market_chart.php under one base URL,
working on the data files in stubs/data: registered users (kept in users.json), notifications per
subdomain, the deposit bonus settings, and market results per day.

Run: python3 stubs/backend.py [port]   (default 8080, on 127.0.0.1)
Then point the app at it with -Dapi.base.url=http://127.0.0.1:PORT/
"""
import calendar
import datetime
import json
import os
import secrets
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data')
lock = threading.Lock()


def load(name):
    with open(os.path.join(DATA, name), encoding='utf-8') as f:
        return json.load(f)


def save_users(users):
    with open(os.path.join(DATA, 'users.json'), 'w', encoding='utf-8') as f:
        json.dump(users, f, indent=2, ensure_ascii=False)


def register(body, users):
    mobile = str(body.get('mobile', ''))
    if not mobile or mobile in users['users']:
        return {'status': False, 'message': 'This mobile number is already registered'}
    token = secrets.token_hex(16)
    users['users'][mobile] = {'name': body.get('name'), 'email': body.get('email'), 'refer': body.get('refer'),
                              'password': body.get('password'), 'subdomain': body.get('subdomain'),
                              'fcm_token': body.get('fcm_token'), 'token': token, 'balance': 0}
    save_users(users)
    return {'status': True, 'message': 'Successfully registered', 'token': token}


def notifications(body, users):
    return {'status': True, 'message': '', 'list': load('notifications.json').get(body.get('subdomain'), [])}


def signed_in(users, mobile, token):
    user = users['users'].get(str(mobile))
    return user if user and token and user['token'] == token else None


def add_fund(form, users):
    user = signed_in(users, form.get('mobile'), form.get('token'))
    if not user:
        return {'status': False, 'message': 'Session expired, please log in again'}
    transaction = form.get('transaction_id', '')
    if not transaction or transaction in users['transactions']:
        return {'status': False, 'message': 'Transaction already recorded'}
    amount = form.get('amount', '')
    if not amount.isdigit() or int(amount) <= 0:
        return {'status': False, 'message': 'Invalid amount'}
    user['balance'] += int(amount)
    users['transactions'].append(transaction)
    save_users(users)
    return {'status': True, 'message': '%s points added, balance %d' % (amount, user['balance'])}


def chart(body, users):
    if not signed_in(users, body.get('username'), body.get('token')):
        return {'status': False, 'message': 'Session expired, please log in again'}
    results = load('results.json')
    game = str(body.get('game_name', '')).upper()
    if game not in results:
        return {'status': False, 'message': 'No chart for ' + game}
    year, month = int(body['year']), int(body['month'])
    today = datetime.date.today()
    rows = []
    for day in range(1, calendar.monthrange(year, month)[1] + 1):
        date = datetime.date(year, month, day)
        if date > today:
            break
        result = results[game].get(date.isoformat(), {})
        rows.append({'date': date.isoformat(), 'open_panna': result.get('open_panna', 'XX'),
                     'jodi': result.get('jodi', 'XX'), 'close_panna': result.get('close_panna', 'XX')})
    return {'status': True, 'message': '', 'results': rows}


class Handler(BaseHTTPRequestHandler):
    def answer(self, reply):
        data = json.dumps(reply, ensure_ascii=False).encode('utf-8')
        self.send_response(200)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        if self.path.split('?')[0] == '/deposit_bonus_settings.php':
            return self.answer(load('deposit_bonus_settings.json'))
        self.send_error(404)

    def do_POST(self):
        raw = self.rfile.read(int(self.headers.get('Content-Length', 0))).decode('utf-8')
        routes = {'/registration.php': register, '/notifications.php': notifications,
                  '/add_fund.php': add_fund, '/main_market_chart.php': chart}
        route = routes.get(self.path.split('?')[0])
        if route is None:
            return self.send_error(404)
        if self.headers.get('Content-Type', '').startswith('application/x-www-form-urlencoded'):
            body = {k: v[0] for k, v in parse_qs(raw, keep_blank_values=True).items()}
        else:
            body = json.loads(raw or '{}')
        with lock:
            self.answer(route(body, load('users.json')))


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    print('backend stand-in on http://127.0.0.1:%d/' % port, flush=True)
    ThreadingHTTPServer(('127.0.0.1', port), Handler).serve_forever()
