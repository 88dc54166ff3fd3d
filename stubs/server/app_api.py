"""Stand-in for the app's own server: every path of the app's IXService under /app/admin/.

Registered from stub_server.py (register(route, STATE)). It is the SMS gateway too: each code
it sends is printed as "SMS to MOBILE: code CODE". Users, codes, tokens, invites, feedback and
the latest app version live in STATE['app']; event totals are read from STATE['events']
(name -> total, counted from the SDK's report2 reports). Envelopes: BaseResp {retCode ("0000" is
success), retMsg, realData}; register and login answer LoginResp {retCode, retMsg, map}.
"""
import random
import re
import time
import uuid

P = '/app/admin/'
INVITE_PREFIX = 'XinDemo'
# The app's events as defined on the server: (eventCode, name); their totals come from reports.
EVENTS = [('user_register', '用户注册'), ('user_login', '用户登录'), ('share_click', '分享点击'), ('pay_success', '支付成功')]
# The latest release: older than min_version must update, older than version may update.
VERSION = {'version': '1.7.5', 'min_version': '1.7.0', 'apk': b'PK\x03\x04 xinstall demo 1.7.5 apk stand-in'}


def register(route, STATE):
    app = STATE.setdefault('app', {'users': {}, 'tokens': {}, 'codes': {}, 'invites': [], 'feedback': []})

    def ok(data=None, msg='成功'):
        return 200, {'retCode': '0000', 'retMsg': msg, 'realData': data}

    def fail(code, msg):
        return 200, {'retCode': code, 'retMsg': msg, 'realData': None}

    def user_of(req):
        mobile = app['tokens'].get(req.headers.get('token') or '')
        return app['users'].get(mobile)

    def login_of(user, msg):
        for t in [t for t, m in app['tokens'].items() if m == user['mobile']]:
            del app['tokens'][t]
        token = uuid.uuid4().hex
        app['tokens'][token] = user['mobile']
        shown = {k: user[k] for k in ('mobile', 'hasPass', 'regTime')}
        return {'retCode': '0000', 'retMsg': msg, 'map': {'token': token, 'user': shown}}

    def check_code(body):
        mobile, code = body.get('mobile') or '', body.get('sendCode') or ''
        if not code or app['codes'].get(mobile) != code:
            return None, {'retCode': '1002', 'retMsg': '验证码错误', 'map': None}
        del app['codes'][mobile]
        return mobile, None

    @route('POST', P + 'user/appSend')
    def send_code(req):
        body = req.json()
        mobile, kind = body.get('mobile') or '', body.get('type')
        if not re.fullmatch(r'1\d{10}', mobile):
            return fail('1001', '手机号格式不正确')
        if kind == 1 and mobile in app['users']:
            return fail('1004', '该手机号已注册')
        if kind == 4 and mobile not in app['users']:
            return fail('1005', '该手机号未注册')
        code = '%06d' % random.randrange(1000000)
        app['codes'][mobile] = code
        print('SMS to %s: code %s' % (mobile, code), flush=True)
        return ok()

    @route('POST', P + 'user/appReg')
    def regist(req):
        mobile, refused = check_code(req.json())
        if refused:
            return 200, refused
        if mobile in app['users']:
            return 200, {'retCode': '1004', 'retMsg': '该手机号已注册', 'map': None}
        user = {'mobile': mobile, 'hasPass': '0', 'regTime': int(time.time() * 1000), 'password': None}
        app['users'][mobile] = user
        return 200, login_of(user, '注册成功')

    @route('POST', P + 'user/appLogin')
    def login(req):
        mobile, refused = check_code(req.json())
        if refused:
            return 200, refused
        if mobile not in app['users']:
            return 200, {'retCode': '1005', 'retMsg': '该手机号未注册', 'map': None}
        return 200, login_of(app['users'][mobile], '登录成功')

    @route('POST', P + 'user/appFirstInfo')
    def refresh(req):
        user = user_of(req)
        if not user:
            return fail('1003', '登录已失效')
        return ok(login_of(user, '成功'))

    @route('POST', P + 'user/logoff')
    def logoff(req):
        user = user_of(req)
        if not user:
            return fail('1003', '登录已失效')
        del app['users'][user['mobile']]
        for t in [t for t, m in app['tokens'].items() if m == user['mobile']]:
            del app['tokens'][t]
        return ok(msg='账号已注销')

    @route('POST', P + 'user/appSetPwd')
    def set_pwd(req):
        user, pwd = user_of(req), req.json().get('password')
        if not user:
            return fail('1003', '登录已失效')
        if not pwd:
            return fail('1006', '密码不能为空')
        user['password'], user['hasPass'] = pwd, '1'
        return ok(msg='密码已设置')

    @route('POST', P + 'updatePwd')
    def update_pwd(req):
        user, body = user_of(req), req.json()
        if not user:
            return fail('1003', '登录已失效')
        if not user['password'] or body.get('password') != user['password']:
            return fail('1007', '原密码错误')
        if not body.get('rePassword'):
            return fail('1006', '密码不能为空')
        user['password'] = body['rePassword']
        return ok(msg='密码已修改')

    @route('POST', P + 'invite/user/add')
    def add_invite(req):
        body, user = req.json(), user_of(req)
        mobile = body.get('mobile') or (user or {}).get('mobile')
        inviter = body.get('inviteMobile') or ''
        if inviter.startswith(INVITE_PREFIX):
            inviter = inviter[len(INVITE_PREFIX):]
        if inviter not in app['users'] or not mobile or mobile == inviter:
            return fail('1008', '邀请人不存在')
        if any(i['mobile'] == mobile for i in app['invites']):
            return fail('1009', '该用户已被邀请')
        app['invites'].append({'inviter': inviter, 'mobile': mobile, 'createTime': time.strftime('%Y-%m-%d %H:%M:%S')})
        return ok()

    def page_of(items, body):
        page, size = max(int(body.get('page') or 1), 1), max(int(body.get('size') or 20), 1)
        return items[(page - 1) * size:page * size], {'page': page, 'size': size, 'total': len(items)}

    @route('POST', P + 'invite/user/list')
    def invite_list(req):
        user = user_of(req)
        if not user:
            return fail('1003', '登录已失效')
        mine = [{'mobile': i['mobile'], 'createTime': i['createTime']} for i in app['invites'] if i['inviter'] == user['mobile']]
        items, pagination = page_of(mine, req.json())
        return ok({'list': items, 'pagination': pagination})

    @route('POST', P + 'userFeedback/add/from/app')
    def feedback(req):
        body = req.json()
        if not (body.get('content') or '').strip():
            return fail('1010', '反馈内容不能为空')
        app['feedback'].append({'from': body.get('from'), 'content': body['content']})
        return ok(msg='感谢反馈')

    def version_key(v):
        return tuple(int(n) for n in re.findall(r'\d+', v or '')) or (0,)

    @route('GET', P + 'android/config/getVersion')
    def get_version(req):
        asked = version_key(req.query.get('version'))
        force = 1 if asked < version_key(VERSION['min_version']) else 2 if asked < version_key(VERSION['version']) else 0
        url = 'http://%s%sandroid/download/xinstall-demo-%s.apk' % (req.headers.get('Host'), P, VERSION['version'])
        return 200, {'code': 0, 'msg': '成功', 'data': {'version': VERSION['version'], 'isForce': force, 'downUrl': url}}

    @route('GET', P + 'android/download/')
    def download(req):
        return 200, VERSION['apk']

    @route('POST', P + 'eventList')
    def event_list(req):
        if not user_of(req):
            return fail('1003', '登录已失效')
        body, totals = req.json(), STATE.setdefault('events', {})
        codes = [c for c, _ in EVENTS] + sorted(n for n in totals if n not in dict(EVENTS))
        names = dict(EVENTS)
        events = [{'appkey': body.get('appkey'), 'eventCode': c, 'name': names.get(c, c), 'id': i + 1, 'nid': i + 1,
                   'isShare': 0, 'isSub': 0, 'totalEvent': totals.get(c, 0)} for i, c in enumerate(codes)]
        items, pagination = page_of(events, body)
        return ok({'eventList': items, 'pagination': pagination})
