"""The shake-and-scan module's backend (com.veldezo.seetao).

HTTPS api.backend.example/api?<common fields>, dispatched on the field m: Client.login,
Material.getLateAmount, Material.getList, Account.updateInfo. A client is known by its cid; its
login hands out a token (also as a cookie) that later calls send back in the cookie. And the
pages the module's WebView opens: the shake result and history pages on
client.shakeplatform.example, a material's page, and the start page of webapp.example.
"""
import html
import json
import itertools
import secrets
from server import route, DATA, state, image_url, LOCK

PAGES = "https://client.shakeplatform.example"
AYIDS = itertools.count(100001)


def accounts():
    return state("seetao_accounts", {})   # cid -> {"ayid", "token", "aid", "heard": [ids], "seen_late": [ids], "user": {}}


def tokens():
    return state("seetao_tokens", {})     # token -> cid


def cookie_token(req):
    for part in (req.headers.get("Cookie") or "").split(";"):
        k, _, v = part.strip().partition("=")
        if k == "token":
            return v
    return ""


def account_of(req):
    """The account the request's token cookie names; for pages also the one of the cid field."""
    with LOCK:
        cid = tokens().get(cookie_token(req)) or req.arg("cid")
        return accounts().get(cid)


def with_cookie(body, token):
    # server.py sends no extra headers for a route, so the cookie rides on the content type line
    return 200, body, "application/json; charset=utf-8\r\nSet-Cookie: token=%s; Path=/" % token


def late_left(acc):
    return [m for m in DATA["seetao_late_materials"] if m["id"] not in acc["seen_late"]]


def login(req):
    app = DATA["seetao_apps"].get(req.arg("aid"))
    if app is None:
        return {"errcode": 1001, "errmsg": "应用未注册"}
    cid = req.arg("cid")
    if not cid:
        return {"errcode": 1002, "errmsg": "缺少客户端标识"}
    with LOCK:
        acc = accounts().get(cid)
        if acc is None:
            acc = accounts()[cid] = {"ayid": str(next(AYIDS)), "aid": req.arg("aid"), "heard": [], "seen_late": [], "user": {}}
        tokens().pop(acc.get("token"), None)
        acc["token"] = secrets.token_hex(16)
        tokens()[acc["token"]] = cid
    data = {
        "login": {"token": acc["token"], "ayid": acc["ayid"], "domain": app["domain"]},
        "config": {"shake_url": PAGES + "/interact/index", "history_url": PAGES + "/interact/history",
                   "watermark_id_limit": app["watermark_id_limit"], "security_domain": app["security_domain"]},
    }
    return with_cookie({"errcode": 0, "errmsg": "success", "data": data}, acc["token"])


def late_amount(req, acc):
    left = late_left(acc)
    if not left:
        return 204, "", "text/plain"
    return {"errcode": 0, "errmsg": "success", "data": {"amount": len(left)}}


def material_url(m):
    return PAGES + "/interact/material/" + m["id"]


def material_list(req, acc):
    wid = req.arg("watermark_id")
    mark = DATA["seetao_watermarks"].get(wid)
    if mark is None:
        return {"errcode": 2001, "errmsg": "未找到互动内容"}
    rows = [{"id": m["id"], "type": m["type"], "pic": image_url(m["pic"]), "url": material_url(m)} for m in mark["materials"]]
    return {"errcode": 0, "errmsg": "success", "data": {"current_id": rows[0]["id"], "material_list": rows}}


def update_info(req, acc):
    with LOCK:
        acc["user"] = {"uid": req.arg("uid"), "userName": req.arg("user_name"),
                       "avatarUrl": req.arg("avatar_url"), "phoneNumber": req.arg("phone_number")}
    return {"errcode": 0, "errmsg": "success"}


CALLS = {"Material.getLateAmount": late_amount, "Material.getList": material_list, "Account.updateInfo": update_info}


@route("*", "api.backend.example", r"/api")
def api(req):
    m = req.arg("m")
    if m == "Client.login":
        return login(req)
    call = CALLS.get(m)
    if call is None:
        return 404, {"errcode": 404, "errmsg": "未知的方法 %s" % m}, None
    with LOCK:
        acc = accounts().get(tokens().get(cookie_token(req)))
    if acc is None:
        return 401, {"errcode": 401, "errmsg": "请先登录"}, None
    return call(req, acc)


def html_page(title, body, share=None):
    share_js = ""
    if share:
        # what the module's share button reads through its bridge: JSON.stringify(document.shareContent)
        share_js = "<script>document.shareContent = %s; document.shareContent.url = location.href;</script>" % json.dumps(
            {"title": share[0], "content": share[1], "imageUrl": share[2]}, ensure_ascii=False)
    return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>%s</title>%s</head><body>%s</body></html>"
            % (html.escape(title), share_js, body))


@route("GET", "client.shakeplatform.example", r"/interact/index")
def shake_result(req):
    acc = account_of(req)
    wid = req.arg("watermark_id") or "0"
    mark = DATA["seetao_watermarks"].get(wid)
    if mark is None:
        return html_page("摇一摇", "<h2>没有听到电视的声音</h2><p>请靠近电视，调大音量后再摇一摇。</p>")
    if acc is not None:
        with LOCK:
            if wid not in acc["heard"]:
                acc["heard"].append(wid)
    items = "".join("<li><a href=\"%s\">[%s] %s</a></li>" % (material_url(m), html.escape(m["type"]), html.escape(m["title"]))
                    for m in mark["materials"])
    return html_page(mark["title"], "<h2>%s</h2><p>%s</p><ul>%s</ul>" % (html.escape(mark["title"]), html.escape(mark["channel"]), items),
                     (mark["title"], mark["materials"][0]["title"], image_url(mark["materials"][0]["pic"])))


@route("GET", "client.shakeplatform.example", r"/interact/history")
def history(req):
    acc = account_of(req)
    if acc is None:
        return html_page("我的互动", "<p>登录后可查看互动记录。</p>")
    marks = [DATA["seetao_watermarks"][w] for w in acc["heard"]]
    heard = "".join("<li>%s（%s）</li>" % (html.escape(m["title"]), html.escape(m["channel"])) for m in marks) or "<li>还没有互动记录，快去摇一摇吧</li>"
    late = late_left(acc)
    late_rows = "".join("<li>%s：%s</li>" % (html.escape(m["title"]), html.escape(m["body"])) for m in late) or "<li>暂无迟到的精彩</li>"
    with LOCK:
        acc["seen_late"] = [m["id"] for m in DATA["seetao_late_materials"]]
    return html_page("我的互动", "<h3>互动记录</h3><ul>%s</ul><h3>迟到的精彩</h3><ul>%s</ul>" % (heard, late_rows))


@route("GET", "client.shakeplatform.example", r"/interact/material/(\w+)")
def material(req, mid):
    for mark in DATA["seetao_watermarks"].values():
        for m in mark["materials"]:
            if m["id"] == mid:
                return html_page(m["title"], "<h2>%s</h2><p>%s</p><img src=\"%s\">" % (html.escape(m["title"]), html.escape(m["body"]), image_url(m["pic"])),
                                 (m["title"], m["body"], image_url(m["pic"])))
    return 404, html_page("找不到页面", "<p>该内容已下线。</p>"), None


@route("GET", "webapp.example", r"/")
def webapp_home(req):
    marks = "".join("<li>%s</li>" % html.escape(m["title"]) for m in DATA["seetao_watermarks"].values())
    return html_page("互动首页", "<h2>正在进行的互动</h2><ul>%s</ul>" % marks)
