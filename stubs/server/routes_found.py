"""Discover tab, news articles, video and live streams.

Data: data/found.json ("found_news": the news list rows with each article's body, related ids and
promotion ids; "found_promos": the promotion blocks an article shows; "found_discover": the discover
banner, hot goods and hot shops by id from mall.json; "found_stream": the stream server's ip, its
key and the live channels).
Kept state: "found_likes" {GlobalID: [uid, ...]} (one like a user), "found_uploads" (files the
article page uploaded).

- GET  api.mall-service.example/discover        banner, hot goods (by likes), hot shops
- GET  api.example:800/nav/14646                 news list, paged by the last row's OrderIndex
- GET  api.litchi.example:800/Article/{id}, /Article/Live/{id} (Sng), /Article/Truth/{id}
       (TruthKing), signed with val (util.LibSk.urlSk's rule)
- GET  static.newsportal.example/ui/litchinews/css/*.css   the article's font-size style sheets
- GET  stream.example:8080/ip.php               ip and the stream key, AES encrypted as the ijk
       AESDecryptUtils stand-in decrypts it (AES-128-CBC, PKCS#7, base64)
- GET  stream.example:8080/video/*.mp4           the list videos
- GET  stream.example:8080/live/{name}{sk}       a live stream, only with a valid LibSk.liveSk key
- POST wap.news-app.example/Like                 a like (JSON VoteKey, UID), answers the count
- POST wap.news-app.example/Upload               the article page's picture upload (multipart file)
"""
import base64
import hashlib
import struct
import time

from server import route, DATA, state, image_url, LOCK

NEWS_HOST = "api.example"
ARTICLE_HOST = "api.litchi.example"
STREAM_HOST = "stream.example"
WAP_HOST = "wap.news-app.example"
STATIC_HOST = "static.newsportal.example"
CSS_BASE = "http://static.newsportal.example/ui/litchinews/css/"
UPLOAD_URL = "http://wap.news-app.example/Upload"
URL_SIGN_SALT = "URL_SIGN_SALT"

# the ijk AESDecryptUtils stand-in's key and iv (stubs/java/tv/danmaku/ijk/media/widget/utils)
KENC_KEY = b"Kf3x9Qa7Lm2Pz8Rw"
KENC_IV = b"4tHv8Nc1Ye6Ju0Bs"


# ---------------------------------------------------------------- AES (FIPS-197), stdlib only
def _aes_tables():
    sbox = [0] * 256
    p = q = 1
    while True:
        p = (p ^ (p << 1) ^ (0x1b if p & 0x80 else 0)) & 0xff
        q ^= q << 1
        q ^= q << 2
        q ^= q << 4
        q &= 0xff
        if q & 0x80:
            q ^= 0x09
        x = q ^ ((q << 1 | q >> 7) & 0xff) ^ ((q << 2 | q >> 6) & 0xff) ^ ((q << 3 | q >> 5) & 0xff) ^ ((q << 4 | q >> 4) & 0xff)
        sbox[p] = (x ^ 0x63) & 0xff
        if p == 1:
            break
    sbox[0] = 0x63
    inv = [0] * 256
    for i, v in enumerate(sbox):
        inv[v] = i
    return sbox, inv


SBOX, INV_SBOX = _aes_tables()


def _mul(a, b):
    r = 0
    while b:
        if b & 1:
            r ^= a
        a = ((a << 1) ^ (0x1b if a & 0x80 else 0)) & 0xff
        b >>= 1
    return r


def _expand(key):
    nk = len(key) // 4
    rounds = nk + 6
    w = [list(key[4 * i:4 * i + 4]) for i in range(nk)]
    rcon = 1
    for i in range(nk, 4 * (rounds + 1)):
        t = list(w[i - 1])
        if i % nk == 0:
            t = [SBOX[b] for b in t[1:] + t[:1]]
            t[0] ^= rcon
            rcon = _mul(rcon, 2)
        elif nk > 6 and i % nk == 4:
            t = [SBOX[b] for b in t]
        w.append([a ^ b for a, b in zip(w[i - nk], t)])
    return [sum(w[4 * r:4 * r + 4], []) for r in range(rounds + 1)]


def _shift(s, sign):
    return [s[(r + 4 * ((c + sign * r) % 4))] for c in range(4) for r in range(4)]


def _mix(s, m):
    out = []
    for c in range(4):
        col = s[4 * c:4 * c + 4]
        for r in range(4):
            out.append(_mul(col[0], m[(4 - r) % 4]) ^ _mul(col[1], m[(5 - r) % 4])
                       ^ _mul(col[2], m[(6 - r) % 4]) ^ _mul(col[3], m[(7 - r) % 4]))
    return out


def aes_encrypt_block(key, block):
    ks = _expand(key)
    s = [a ^ b for a, b in zip(block, ks[0])]
    for rnd in range(1, len(ks)):
        s = _shift([SBOX[b] for b in s], 1)
        if rnd != len(ks) - 1:
            s = _mix(s, (2, 3, 1, 1))
        s = [a ^ b for a, b in zip(s, ks[rnd])]
    return bytes(s)


def aes_decrypt_block(key, block):
    ks = _expand(key)
    s = [a ^ b for a, b in zip(block, ks[-1])]
    for rnd in range(len(ks) - 2, -1, -1):
        s = [INV_SBOX[b] for b in _shift(s, -1)]
        s = [a ^ b for a, b in zip(s, ks[rnd])]
        if rnd:
            s = _mix(s, (14, 11, 13, 9))
    return bytes(s)


def aes_cbc_encrypt(key, iv, data):
    out, prev = b"", iv
    for i in range(0, len(data), 16):
        prev = aes_encrypt_block(key, bytes(a ^ b for a, b in zip(data[i:i + 16], prev)))
        out += prev
    return out


def aes_cbc_decrypt(key, iv, data):
    out, prev = b"", iv
    for i in range(0, len(data), 16):
        block = data[i:i + 16]
        out += bytes(a ^ b for a, b in zip(aes_decrypt_block(key, block), prev))
        prev = block
    return out


def kenc(plain):
    """The stream key as the ijk AESDecryptUtils stand-in decrypts it: AES-128-CBC, PKCS#7, base64."""
    data = plain.encode("utf-8")
    pad = 16 - len(data) % 16
    return base64.b64encode(aes_cbc_encrypt(KENC_KEY, KENC_IV, data + bytes([pad]) * pad)).decode()


# ---------------------------------------------------------------- news data
def news():
    return sorted(DATA.get("found_news", []), key=lambda n: -n["Data"]["OrderIndex"])


def article(gid):
    for n in DATA.get("found_news", []):
        if str(n["Data"]["GlobalID"]) == str(gid):
            return n
    return None


def like_count(gid):
    n = article(gid)
    with LOCK:
        likers = state("found_likes", {}).get(str(gid), [])
        return (n["LikeCount"] if n else 0) + len(likers)


def list_row(n):
    return {"ArticleType": n["ArticleType"], "LikeCount": like_count(n["Data"]["GlobalID"]), "Data": n["Data"]}


@route("GET", NEWS_HOST, r"/nav/14646")
def news_list(req):
    """Newest first; OrderIndex 0 is the first page, otherwise the rows after the one with that OrderIndex."""
    rows = news()
    index = req.arg("OrderIndex", "0")
    size = int(req.arg("pagesize", "10") or 10)
    start = 0
    if index not in ("", "0"):
        keys = [str(n["Data"]["OrderIndex"]) for n in rows]
        start = keys.index(index) + 1 if index in keys else len(rows)
    return {"ResultCode": 0, "Data": {"List": [list_row(n) for n in rows[start:start + size]]}}


# ---------------------------------------------------------------- discover
@route("GET", "api.mall-service.example", r"/discover")
def discover(req):
    disc = DATA.get("found_discover", {})
    goods = {str(g["GoodsID"]): g for g in DATA.get("goods", [])}
    shops = {str(s["ID"]): s for s in DATA.get("shops", [])}
    try:
        from routes_recommend import like_count as goods_likes
        likes = lambda gid: goods_likes("", gid)[0]
    except Exception:
        likes = lambda gid: int(goods.get(str(gid), {}).get("LikeCount", 0))
    hot = [goods[str(i)] for i in disc.get("HotGoods", []) if str(i) in goods]
    hot.sort(key=lambda g: -likes(g["GoodsID"]))
    return {"ResultCode": 0, "Data": {
        "HeadPic": disc.get("HeadPic", []),
        "GoodsList": [{"GoodsID": g["GoodsID"], "OrderIndex": i + 1, "HeadPic": g["HeadPic"],
                       "Title": g["Title"], "ShopID": g["ShopID"]} for i, g in enumerate(hot)],
        "ShopList": [{"ID": s["ID"], "Logo": s["Logo"], "Name": s["Name"], "OrderIndex": i + 1,
                      "ShopType": s["ShopType"]}
                     for i, s in enumerate(shops[str(k)] for k in disc.get("HotShops", []) if str(k) in shops)],
    }}


# ---------------------------------------------------------------- articles
def signed(req):
    """util.LibSk.urlSk: md5 of the path's last segment, "!!?", the sorted lower-case params with
    '=' as '-' joined by '+', and the salt; upper-case hex in val."""
    last = req.path.rstrip("/").split("/")[-1].lower()
    params = sorted("%s-%s" % (k.lower(), v.lower()) for k, v in req.query.items() if k.lower() != "val")
    method = last + ("!!?" + "+".join(params) if params else "!!?") + URL_SIGN_SALT
    return hashlib.md5(method.encode()).hexdigest().upper() == req.query.get("val", "")


def article_page(n, uid):
    d = n["Data"]
    liked = str(uid) in state("found_likes", {}).get(str(d["GlobalID"]), [])
    bridge = ("<script>function litchiNewsBridgeComplete(){}"
              "function call(op,cb,params){jsbridge.litchiNewsBridge(JSON.stringify("
              "{operationType:op,callbackFuncName:cb,params:JSON.stringify(params||{})}));}"
              "function showUser(u){document.getElementById('user').innerText=u.uid?u.uname:'';}"
              "function praised(r){document.getElementById('praise').className='praised';}"
              "function uploaded(r){}</script>")
    body = ("<h1>%s</h1><p class=\"info\">%s %s</p>%s"
            "<div class=\"tools\"><a id=\"praise\" class=\"%s\" onclick=\"call('addPraise','praised')\">赞 %d</a>"
            "<a onclick=\"call('upload','uploaded',{uploadProcessorUrl:'%s'})\">我要爆料</a>"
            "<span id=\"user\"></span></div>%s<script>call('getUser','showUser');</script>") % (
        d["Title"], d.get("Source", ""), d.get("PubTime", ""), n.get("Body", ""),
        "praised" if liked else "", like_count(d["GlobalID"]), UPLOAD_URL, bridge)
    return {
        "headphoto": d.get("Photo", "") if "PhotoWidth" in d else "",
        "head": "<meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>%s</title>" % d["Title"],
        "css": CSS_BASE + "news.css",
        "baseurl": "http://news.example/",
        "body": body,
    }


def article_answer(req, gid, types):
    if not signed(req):
        return 403, {"ResultCode": 403, "Message": "签名错误"}, None
    n = article(gid)
    if not n or n["ArticleType"] not in types:
        return 404, {"ResultCode": 404, "Message": "文章不存在"}, None
    d = n["Data"]
    related = [article(r) for r in n.get("Related", [])]
    promos = DATA.get("found_promos", {})
    return {"ResultCode": 0,
            "Content": article_page(n, req.arg("uid", "0")),
            "Data": {"Title": d["Title"], "SubTitle": d.get("SubTitle", ""), "Href": d.get("Href", ""),
                     "Photo": d.get("Photo", "") if n["ArticleType"] != "15" else "",
                     "Summary": d.get("Summary", "")},
            "RelatedList": [{"ArticleType": r["ArticleType"], "Data": {"Title": r["Data"]["Title"],
                             "GlobalID": r["Data"]["GlobalID"], "Href": r["Data"].get("Href", "")}}
                            for r in related if r],
            "OtherInfo": [promos[p] for p in n.get("OtherInfo", []) if p in promos]}


@route("GET", ARTICLE_HOST, r"/Article/Live/(\w+)")
def article_live(req, gid):
    return article_answer(req, gid, ("15",))


@route("GET", ARTICLE_HOST, r"/Article/Truth/(\w+)")
def article_truth(req, gid):
    return article_answer(req, gid, ("16",))


@route("GET", ARTICLE_HOST, r"/Article/(\w+)")
def article_plain(req, gid):
    return article_answer(req, gid, ("0", "5", "6", "7", "8"))


@route("GET", STATIC_HOST, r"/ui/litchinews/css/(\w+)\.css")
def css(req, name):
    sizes = {"news_s": 14, "news": 16, "news_b": 18, "news_sb": 20}
    if name == "listFontColor":
        text = "body{color:#222}a{color:#2d5b8f}.info{color:#999}.praised{color:#e02e24}"
    elif name in sizes:
        text = "body{font-size:%dpx;line-height:1.7;margin:0 12px}h1{font-size:%dpx}img{max-width:100%%}" % (
            sizes[name], sizes[name] + 6)
    else:
        return 404, "/* no such style sheet */", "text/css"
    return 200, text, "text/css; charset=utf-8"


# ---------------------------------------------------------------- likes and uploads
@route("POST", WAP_HOST, r"/Like")
def like(req):
    gid, uid = str(req.arg("VoteKey")), str(req.arg("UID", "0") or "0")
    if not article(gid):
        return {"ResultCode": 404, "Message": "文章不存在", "Data": {"LikeCount": 0}}
    with LOCK:
        likers = state("found_likes", {}).setdefault(gid, [])
        if uid in likers:
            return {"ResultCode": 221, "Message": "您已经赞过了", "Data": {"LikeCount": like_count(gid)}}
        likers.append(uid)
    return {"ResultCode": 0, "Message": "点赞成功", "Data": {"LikeCount": like_count(gid)}}


@route("POST", WAP_HOST, r"/Upload")
def upload(req):
    if "file" not in req.files or not req.files["file"][1]:
        return 400, {"ResultCode": 400, "Message": "没有收到文件"}, None
    name, data = req.files["file"]
    with LOCK:
        ups = state("found_uploads", [])
        ups.append({"name": name, "size": len(data), "time": int(time.time())})
        n = len(ups)
    return {"ResultCode": 0, "Message": "上传成功", "Url": image_url("upload_%d" % n)}


# ---------------------------------------------------------------- streams
def mp4(seconds):
    """A small ISO media file: ftyp, a movie header with the duration, an empty media box."""
    def box(kind, payload):
        return struct.pack(">I", 8 + len(payload)) + kind + payload
    mvhd = struct.pack(">B3xIIII", 0, 0, 0, 1000, seconds * 1000) + struct.pack(">IH10x", 0x10000, 0x100) \
        + struct.pack(">9I", 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000) + bytes(24) + struct.pack(">I", 2)
    return box(b"ftyp", b"isom" + struct.pack(">I", 512) + b"isomiso2mp41") + box(b"moov", box(b"mvhd", mvhd)) \
        + box(b"mdat", b"")


@route("GET", STREAM_HOST, r"/ip\.php")
def stream_ip(req):
    if not (req.headers.get("referer") or "").startswith("http://web.example"):
        return 403, "", "text/plain"
    s = DATA.get("found_stream", {})
    return {"ip": s["ip"], "kenc": kenc(s["key"])}


@route("GET", STREAM_HOST, r"/video/(\w+)\.mp4")
def video(req, name):
    urls = [n["Data"].get("VideoUrl", "") for n in DATA.get("found_news", [])]
    if not any(u.endswith("/video/%s.mp4" % name) for u in urls):
        return 404, b"", "video/mp4"
    return 200, mp4(10), "video/mp4"


@route("GET", STREAM_HOST, r"/live/([a-z_]+)([0-9A-F]{32})")
def live(req, name, sk):
    """util.LibSk.liveSk: AES(key, zero iv) of [2, 0, 0, time(4), md5(uri+ip) folded to 8, 0]."""
    s = DATA.get("found_stream", {})
    if name not in s.get("live", []):
        return 404, b"", "video/mp4"
    raw = aes_cbc_decrypt(s["key"].encode(), bytes(16), bytes.fromhex(sk))
    digest = hashlib.md5(("/live/" + name + s["ip"]).encode()).digest()
    folded = bytes(digest[i] ^ digest[i + 8] for i in range(8))
    stamp = struct.unpack(">I", raw[3:7])[0]
    if raw[0] != 2 or raw[7:15] != folded or abs(time.time() - stamp) > 600:
        return 403, b"", "video/mp4"
    return 200, mp4(30), "video/mp4"
