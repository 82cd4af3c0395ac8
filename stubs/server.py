#!/usr/bin/env python3
"""Local stand-in for the app's four servers (book server, film server, ad server, update server), for
tests and runs. One Python standard-library HTTP server on 127.0.0.1:8810 answering in the shapes that
the app's parsers read. Everything is computed from stubs/data.json plus in-memory state (users, comments,
favourites, searches, film comments, film requests) that lives until the process ends."""
import hashlib, io, json, os, re, secrets, struct, threading, time, zipfile, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs, unquote_plus

D = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data.json'), encoding='utf-8'))
LOCK = threading.Lock()
BOOKS = {b['articleid']: b for b in D['books']}
USERS = {u['userid']: u for u in D['users']}
HOT = dict(D['hotwords'])
COMMENTS, FILMS, FCOMMENTS, WANTS = D['comments'], D['films'], D['filmcomments'], []
for i, c in enumerate(FCOMMENTS): c['id'] = 'c%d' % (i + 1)
PICS = {}
for f in FILMS:
	f['pics'] = [{'id': 'p%d' % (len(PICS) + j + 1), 'movieid': f['id'], 'n': j + 1, 'content': t} for j, t in enumerate(f['pics'])]
	PICS.update((p['id'], p) for p in f['pics'])

def ival(q, k, d=0):
	try: return int(q.get(k, d))
	except ValueError: return d

def page(rows, q, pk='page', sk='pagesize'):
	s = ival(q, sk, 20)
	s = s if s > 0 else 20
	return rows[max(ival(q, pk), 0) * s:][:s]

def newest(rows, key):  # newest first; among equal times the later stored first
	return sorted(rows[::-1], key=lambda r: r[key], reverse=True)

def auth(q):
	u = USERS.get(q.get('userid', ''))
	return u if u and u['token'] == q.get('token') and u['secret'] == q.get('secret') else None

def ok(r): return {'message': 'success', 'reason': r}
def fail(r): return {'message': 'failed', 'reason': r}

# ---- book server ----
def bookrow(b, base):
	ch = b['chapters']
	return {'articleid': b['articleid'], 'articlename': b['articlename'], 'shortname': b['shortname'], 'author': b['author'],
		'intro': b['intro'], 'size': str(sum(len(t) for _, t in ch)), 'caption': b['caption'],
		'lastchapter': ch[-1][0] if ch else '', 'sortid': b['sortid'], 'picurl': '%s/pic/book%d.png' % (base, b['articleid']), 'adtype': ''}

def blist(rows, q, base): return {'returncode': 200, 'data': [bookrow(b, base) for b in page(rows, q)]}

def searchlist(q, base):
	k = q.get('key', '').strip()
	if k: HOT[k] = HOT.get(k, 0) + 1
	kl = k.lower()
	return blist([b for b in D['books'] if k and (kl in b['articlename'].lower() or kl in b['author'].lower())], q, base)

def randomlist(q, base):
	a, s = ival(q, 'articleid'), ival(q, 'sortid')
	return blist(sorted((b for b in D['books'] if b['articleid'] != a), key=lambda b: (b['sortid'] != s, -b['views'])), q, base)

def favlist(q, base):
	u = auth(q)
	if not u: return {'returncode': 401, 'reason': '登录已失效', 'data': []}
	return blist([BOOKS[f['arcid']] for f in newest(u['favs'], 'time') if f['arcid'] in BOOKS], q, base)

def category(q, base):
	return {'returncode': 200, 'data': [{'sortid': int(k), 'sortname': v, 'count': sum(b['sortid'] == int(k) for b in D['books'])}
		for k, v in D['sorts'].items()]}

def detail(q, base):
	b = BOOKS.get(ival(q, 'articleid'))
	if not b: return {'returncode': 404, 'data': {}}
	b['views'] += 1
	r = bookrow(b, base)
	return {'returncode': 200, 'data': {'articleid': str(b['articleid']), 'articlename': b['articlename'], 'author': b['author'],
		'size': r['size'], 'intro': b['intro'], 'chapters': [{'chapterid': i + 1, 'chaptername': n} for i, (n, _) in enumerate(b['chapters'])]}}

def zhangjie(q, base):
	b, c = BOOKS.get(ival(q, 'articleid')), ival(q, 'chapterid')
	if not b or not 0 < c <= len(b['chapters']): return {'returncode': 404, 'data': {'content': ''}}
	return {'returncode': 200, 'data': {'content': b['chapters'][c - 1][1]}}

def hotsearchlist(q, base):
	return {'returncode': 200, 'data': [{'word': w, 'count': n} for w, n in page(sorted(HOT.items(), key=lambda x: (-x[1], x[0])), q)]}

def userinfo(u, pw=None):
	return dict(status='success', userid=u['userid'], uname=u['uname'], scores=u['scores'], password=pw or u['password'],
		experience=u['experience'], token=u['token'], secret=u['secret'])

def byname(n): return next((u for u in USERS.values() if u['uname'] == n), None)

def newuser(name, md5, email):
	uid = str(max(map(int, USERS), default=0) + 1)
	u = USERS[uid] = dict(userid=uid, uname=name, password=md5.lower(), email=email, scores='1', experience='0',
		token=secrets.token_hex(8), secret=secrets.token_hex(8), favs=[])
	return u

def userreg(q, base):
	if q.get('tag') == 'auto':
		n = max(map(int, USERS), default=0) + 10001
		while byname('书友%d' % n): n += 1
		return userinfo(newuser('书友%d' % n, hashlib.md5(b'123456').hexdigest(), ''), '123456')
	n, p = q.get('username', '').strip(), q.get('password', '')
	if not n or not p: return {'status': 'failed', 'reason': '用户名和密码不能为空'}
	if byname(n): return {'status': 'failed', 'reason': '用户名已存在'}
	return userinfo(newuser(n, p, q.get('email', '')))

def userlogin(q, base):
	u = byname(q.get('username', ''))
	if not u or u['password'] != q.get('password', '').lower(): return {'status': 'failed', 'reason': '用户名或密码错误'}
	return userinfo(u)

def feedback(q, base):
	a = ival(q, 'arcid')
	rows = [c for c in newest(COMMENTS, 'posttime') if a == 0 or c['arcid'] == a]
	out = []
	for c in page(rows, q):
		b = BOOKS.get(c['arcid'])
		r = bookrow(b, base) if b else dict(dict.fromkeys(('picurl', 'intro', 'author', 'size', 'caption', 'lastchapter'), ''), articlename=c.get('arctitle', ''))
		r.update(articleid=c['arcid'], poster=c['poster'], posttime=c['posttime'], posttext=c['posttext'])
		for k in ('shortname', 'sortid', 'adtype'): r.pop(k, None)
		out.append(r)
	return {'returncode': 200, 'data': out}

def addfeedback(q, base):
	u, a, m = auth(q), ival(q, 'arcid', -1), q.get('msg', '').strip()
	if not u: return fail('登录已失效')
	if a < 0: return fail('没有这本书')
	if not m: return fail('评论内容不能为空')
	COMMENTS.append({'arcid': a, 'arctitle': q.get('arctitle', ''), 'poster': q.get('uname') or u['uname'], 'posttime': int(time.time()), 'posttext': m})
	return ok('ok')

def addfav(q, base):
	u, a = auth(q), ival(q, 'arcid')
	if not u: return fail('登录已失效')
	if a not in BOOKS: return fail('没有这本书')
	u['favs'] = [f for f in u['favs'] if f['arcid'] != a] + [{'arcid': a, 'chapterid': ival(q, 'chapterid'),
		'chaptername': q.get('chaptername', ''), 'time': time.time()}]
	return ok('ok')

def delfav(q, base):
	u, a = auth(q), ival(q, 'arcid')
	if not u: return fail('登录已失效')
	if all(f['arcid'] != a for f in u['favs']): return fail('书架上没有这本书')
	u['favs'] = [f for f in u['favs'] if f['arcid'] != a]
	return ok('ok')

# ---- ad server ----
def ads(kind):
	def f(q, base):
		return {'returncode': 200, 'data': [dict(a, downloadurl=(base if a['downloadurl'][0] == '/' else '') + a['downloadurl'],
			iconurl=base + a['iconurl']) for a in D['ads'][kind]]}
	return f

# ---- update server ----
def update(q, base):
	p, cfg = q.get('packagename', ''), D['update']['config']
	app = D['update']['packages'].get(p, {})
	r = dict(returncode=200, **cfg, packagename=p, versioncode=app.get('versioncode', 0), updateurl=app.get('updateurl', ''),
		appupinfo=app.get('appupinfo', ''), updateinfo='Y' if app and ival(q, 'versioncode') < app['versioncode'] else 'N')
	r['pointrule'] = json.dumps(cfg['pointrule'], ensure_ascii=False, separators=(',', ':'))
	return r

# ---- film server ----
def filmrow(f, base):
	r = {k: v for k, v in f.items() if k not in ('tagids', 'pics')}
	r.update(spic='%s/pic/%s_s.png' % (base, f['id']), bpic='%s/pic/%s_b.png' % (base, f['id']),
		tags=','.join(t['name'] for t in D['tags'] if t['tagid'] in f['tagids']))
	return r

def getdetaillis(q, base):
	t, k = ival(q, 'tagid'), q.get('searchkey', '').strip().lower()
	rows = [f for f in sorted(FILMS, key=lambda f: -f['online_time']) if (not t or t in f['tagids'])
		and (ival(q, 'flag', 1) != 3 or k and any(k in f[x].lower() for x in ('name', 'author', 'actor')))]
	return {'returncode': 200, 'data': [filmrow(f, base) for f in page(rows, q, 'g_page', 'g_pagesize')]}

def getgtaglis(q, base):
	recent = max(f['online_time'] for f in FILMS) - 30 * 86400000
	out = []
	for t in D['tags']:
		fs = sorted((f for f in FILMS if t['tagid'] in f['tagids']), key=lambda f: -f['online_time'])
		out.append(dict(tagid=t['tagid'], name=t['name'], total_count=len(fs), new_count=sum(f['online_time'] >= recent for f in fs),
			last_movie=fs[0]['name'] if fs else '', total_played=str(sum(f['played'] for f in fs)),
			total_ding=sum(f['ding'] for f in fs), total_cai=sum(f['cai'] for f in fs)))
	return {'returncode': 200, 'total': len(out), 'data': out}

def film(q): return next((f for f in FILMS if f['id'] == q.get('movieid')), None)

def getgstorylis(q, base):
	f = film(q)
	if not f: return {'returncode': 404, 'data': []}
	f['played'] += 1
	return {'returncode': 200, 'data': [{'id': p['id'], 'movieid': f['id'], 'picurl': '%s/pic/%s_%d.png' % (base, f['id'], p['n']),
		'content': p['content']} for p in f['pics']]}

def getfeedbackinfo(q, base):
	f = film(q)
	ids = {p['id'] for p in f['pics']} if f else set()
	if q.get('feedflag') == '1': ids &= {q.get('picid')}
	return {'returncode': 200, 'data': [{k: c[k] for k in ('id', 'picid', 'feedback', 'addtime')}
		for c in newest(FCOMMENTS, 'addtime') if c['picid'] in ids]}

def upfeedbackinfo(q, base):  # body: URL-encoded JSON sent as text/plain; its feedback is URL-encoded again
	try: j = json.loads(unquote_plus(q[None].decode('utf-8')))
	except ValueError: return {'returncode': 400, 'msg': 'bad body'}
	p, text = PICS.get(j.get('id')), unquote_plus(j.get('feedback') or '').strip()
	if not p or p['movieid'] != j.get('movieid'): return {'returncode': 404, 'msg': 'no such picture'}
	if not text: return {'returncode': 400, 'msg': 'empty feedback'}
	FCOMMENTS.append({'id': 'c%d' % (len(FCOMMENTS) + 1), 'picid': p['id'], 'feedback': text, 'addtime': time.strftime('%Y-%m-%d %H:%M'),
		'macid': unquote_plus(j.get('macid') or ''), 'imei': j.get('imei', '')})
	return {'returncode': 200, 'msg': 'ok'}

def upwantmoviemsg(q, base):
	w = q.get('wantmovie', '').strip()
	if not w: return {'returncode': 400, 'msg': 'empty wantmovie'}
	WANTS.append({'wantmovie': w, 'macid': q.get('macid', ''), 'imei': q.get('imei', ''), 'time': int(time.time())})
	return {'returncode': 200, 'msg': 'ok'}

PHP = dict(indexlist=lambda q, b: blist(D['books'], q, b), toplist=lambda q, b: blist(sorted(D['books'], key=lambda x: -x['views']), q, b),
	gallarylist=lambda q, b: blist(sorted(D['books'], key=lambda x: -x['articleid']), q, b),
	categorylist=lambda q, b: blist([x for x in D['books'] if x['sortid'] == ival(q, 'classpath')], q, b),
	searchlist=searchlist, randomlist=randomlist, favlist=favlist, category=category, detail=detail, zhangjie=zhangjie,
	hotsearchlist=hotsearchlist, userreg=userreg, userlogin=userlogin, feedback=feedback, addfeedback=addfeedback,
	addfav=addfav, delfav=delfav, ad_notice_ruokan=ads('notice'), ad_dlg_ruokan=ads('dialog'), ad_ruokan=ads('recommend'), update=update)
ACTION = dict(getdetaillis=getdetaillis, getgtaglis=getgtaglis, getgstorylis=getgstorylis, getfeedbackinfo=getfeedbackinfo,
	upfeedbackinfo=upfeedbackinfo, upwantmoviemsg=upwantmoviemsg)

def png(name, w=90, h=120):
	c = bytes(64 + x // 2 for x in hashlib.md5(name.encode()).digest()[:3])
	chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
	return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
		+ chunk(b'IDAT', zlib.compress((b'\x00' + c * w) * h)) + chunk(b'IEND', b''))

def apk(name):
	buf = io.BytesIO()
	with zipfile.ZipFile(buf, 'w') as z: z.writestr('assets/stub.txt', name + ': stand-in package served by stubs/server.py\n')
	return buf.getvalue()

class Handler(BaseHTTPRequestHandler):
	def do_GET(self): self.answer(b'')
	def do_POST(self): self.answer(self.rfile.read(int(self.headers.get('Content-Length') or 0)))
	do_PUT = do_POST

	def answer(self, body):
		u = urlsplit(self.path)
		q = {k: v[0] for k, v in parse_qs(u.query, keep_blank_values=True).items()}
		base = 'http://' + (self.headers.get('Host') or 'localhost:8810')
		m = re.fullmatch(r'/pic/([\w-]+)\.png', u.path)
		if m: return self.send(200, png(m[1]), 'image/png')
		m = re.fullmatch(r'/apk/([\w-]+)\.apk', u.path)
		if m: return self.send(200, apk(m[1]), 'application/vnd.android.package-archive')
		m, a = re.fullmatch(r'/(\w+)\.php', u.path), re.fullmatch(r'/GameServer/(\w+)!(\w+)\.action', u.path)
		f = PHP.get(m[1]) if m else a and a[1] == a[2] and ACTION.get(a[1])
		if not f: return self.send(404, b'{"returncode":404}', 'application/json; charset=utf-8')
		q[None] = body  # the raw request body (POST)
		with LOCK: r = f(q, base)
		self.send(200, json.dumps(r, ensure_ascii=False, separators=(',', ':')).encode('utf-8'), 'application/json; charset=utf-8')

	def send(self, code, data, ctype):
		self.send_response(code)
		self.send_header('Content-Type', ctype)
		self.send_header('Content-Length', str(len(data)))
		self.end_headers()
		self.wfile.write(data)

if __name__ == '__main__':
	ThreadingHTTPServer(('127.0.0.1', 8810), Handler).serve_forever()
