"""The "me" tab: one user store behind every host the account screens call.

Passport login / open (third-party) login / profile / edit (api.news-portal.example:800,
api.service.example:800, api.portal.example:800), phone check, SMS codes, register and password
reset (account-api.example, service.portal.example, message-api.example, sms.portal.example),
feedback, the provinces and their cities, the version record on update.example:800, the
recommended apps and the user's liked goods (api.mall-service.example).

Data: data/me.json (me_users, me_provinces, me_apps); goods from data/mall.json.
Kept state: "me_users" {uid: user} (seeded from the data, then registered and third-party users,
edits and new passwords), "me_sms_codes" {phone: code}, "me_feedback" [posted feedback].
The likes are routes_recommend's "mall_votes" store (model "" = goods); each seeded user's
"likes" are put there once at start.
"""
import calendar
import copy
import hashlib
import random
import time

from server import route, DATA, state, page, image_url, LOCK
import routes_recommend as rec

NEWS = "api.news-portal.example"
MALL = "api.mall-service.example"


# ---- the user store ------------------------------------------------------------------------

def users():
    """All users by uid, seeded from the data the first time."""
    with LOCK:
        store = state("me_users", {})
        if not store:
            for u in DATA.get("me_users", []):
                u = copy.deepcopy(u)
                likes = u.pop("likes", [])
                store[u["uid"]] = u
                for gid in likes:
                    rec._votes("", gid)[u["uid"]] = 1
        return store


def by_phone(phone):
    phone = (phone or "").strip()
    for u in users().values():
        if phone and phone in (u["phone"], u["username"]):
            return u
    return None


def new_uid():
    return str(max([int(k) for k in users()] + [9000]) + 1)


def profile(u):
    """The login/profile answer the app reads (valrelin.util.Utils.saveUserInfo): all strings."""
    data = {k: u.get(k, "") for k in ("uid", "username", "email", "truename", "phone", "member", "address",
                                       "gender", "sourceid", "createdate", "birthday", "signature",
                                       "thumbnail", "identity")}
    data["head_pic"] = image_url(u.get("head_pic") or "user_default")
    point = u.get("Point", "0")
    prop = {"PointChangeMessage": "", "Point": point, "Litchi": u.get("Litchi", "0"),
            "Currency": u.get("Currency", "0"), "Url": "http://web.example/member/%s" % u["uid"],
            "LitchiLevel": u.get("LitchiLevel", "1")}
    return {"code": "200", "msg": "", "data": data, "UserPropertyInfo": prop}


def new_user(**fields):
    uid = new_uid()
    u = {"uid": uid, "username": "", "password": "", "phone": "", "email": "", "truename": "", "member": "0",
         "address": "", "gender": "", "head_pic": "user_default", "sourceid": "24",
         "createdate": str(int(time.time())), "birthday": "", "signature": "", "thumbnail": "",
         "identity": "0", "Point": "0", "Litchi": "0", "Currency": "0", "LitchiLevel": "1"}
    u.update(fields)
    users()[uid] = u
    return u


# ---- login and profile ---------------------------------------------------------------------

@route("POST", NEWS, r"/Passport/Login")
def passport_login(req):
    # 用手机号(或用户名)和密码登录
    u = by_phone(req.arg("username"))
    if u is None or not u["password"] or u["password"] != req.arg("password"):
        return {"code": "401", "msg": "用户名或密码错误"}
    return profile(u)


@route("POST", NEWS, r"/OpenLogin")
def open_login(req):
    # 第三方登录：同一平台同一 OpenID 是同一位用户，第一次来时建号
    openid, platform = req.arg("OpenID"), req.arg("Platform")
    if not openid or platform not in ("1", "2", "3"):
        return 400, {"code": "400", "msg": "参数错误"}, None
    with LOCK:
        for u in users().values():
            if u.get("openid") == openid and u.get("platform") == platform:
                break
        else:
            name = req.arg("NickName") or "用户%s" % openid[-4:]
            u = new_user(username=name, truename=name, openid=openid, platform=platform,
                         head_pic=req.arg("Avatar") or "user_default", sourceid="2%s" % platform)
    return profile(u)


@route("POST", NEWS, r"/PassportLogin/(\d+)")
@route("POST", "api.service.example", r"/PassportLogin/(\d+)")
def passport_profile(req, uid):
    u = users().get(uid)
    if u is None:
        return {"code": "404", "msg": "用户不存在"}
    return profile(u)


def birthday_secs(text, old):
    """The app sends the birthday as it shows it (yyyy/MM/dd); kept as seconds like the rest."""
    try:
        y, m, d = (int(x) for x in text.replace("-", "/").split("/"))
        return str(calendar.timegm((y, m, d, 12, 0, 0)))
    except (ValueError, AttributeError):
        return old


@route("POST", "api.portal.example", r"/Passport/Edit")
def passport_edit(req):
    u = users().get(req.arg("uid"))
    if u is None:
        return 404, {"code": "404", "msg": "用户不存在"}, None
    name = req.arg("username").strip()
    if not name:
        return 400, {"code": "400", "msg": "昵称不能为空"}, None
    with LOCK:
        u["username"] = name
        if req.arg("address"):
            u["address"] = req.arg("address")
        u["birthday"] = birthday_secs(req.arg("birthday"), u["birthday"])
    return {"code": "200", "msg": "修改成功"}


# ---- phone check, SMS codes, register, password ---------------------------------------------

@route("POST", "account-api.example", r"/pass/checkphone")
@route("POST", "service.portal.example", r"/pass/checkphone")
def check_phone(req):
    # result 1：号码已注册；0：未注册
    return {"status": "ok", "paramz": {"result": 1 if by_phone(req.arg("phone")) else 0}}


SMS_SALT = {"1": "nimei2SALT_PLACEHOLDER12013", "2": "SIGN_KEY2SIGN_SALT22013"}


@route("GET", "message-api.example", r"/SMSSend/SendCheckCode")
@route("GET", "sms.portal.example", r"/SMSSend/SendCheckCode")
def send_code(req):
    phone, kind = req.arg("phone"), req.arg("type")
    if not (len(phone) == 11 and phone.isdigit()) or kind not in SMS_SALT:
        return {"success": False, "code": "", "msg": "手机号码有误"}
    sign = hashlib.md5((phone + SMS_SALT[kind]).encode()).hexdigest()
    if req.arg("val").lower() != sign:
        return {"success": False, "code": "", "msg": "签名错误"}
    code = "%06d" % random.randint(0, 999999)
    with LOCK:
        state("me_sms_codes", {})[phone] = code
    return {"success": True, "code": code, "msg": "验证码已发送"}


@route("POST", "account-api.example", r"/pass/Register")
def register(req):
    phone = req.arg("phone") or req.arg("username")
    password = req.arg("password")
    if not (len(phone) == 11 and phone.isdigit()):
        return {"status": "error", "msg": "手机号码有误", "paramz": {}}
    if not 6 <= len(password) <= 12:
        return {"status": "error", "msg": "密码格式不正确", "paramz": {}}
    with LOCK:
        if by_phone(phone):
            return {"status": "error", "msg": "该号码已经被注册使用", "paramz": {}}
        u = new_user(username=req.arg("username") or phone, truename=req.arg("truename") or phone,
                     phone=phone, password=password, sourceid=req.arg("sourceid") or "24")
    return {"status": "ok", "msg": "注册成功",
            "paramz": {"user": {"uid": u["uid"], "username": u["username"], "address": u["address"],
                                "head_pic": image_url(u["head_pic"]), "phone": u["phone"]}}}


@route("POST", "service.portal.example", r"/pass/Fdpswd")
def reset_password(req):
    u, password = by_phone(req.arg("phone")), req.arg("password")
    if u is None:
        return 404, {"status": "error", "msg": "该号码不存在"}, None
    if not 6 <= len(password) <= 12:
        return 400, {"status": "error", "msg": "密码格式不对"}, None
    with LOCK:
        u["password"] = password
    return {"status": "ok", "msg": "修改密码成功"}


# ---- feedback, cities, version, apps, likes -------------------------------------------------

@route("POST", "service.portal.example", r"/api/addfeedback")
def add_feedback(req):
    contents = req.arg("contents").strip()
    if not contents:
        return {"status": "error", "msg": "请输入提交内容"}
    with LOCK:
        state("me_feedback", []).append({"contents": contents, "category": req.arg("category"),
                                         "phone": req.arg("phone"), "email": req.arg("email"),
                                         "phonecategory": req.arg("phonecategory"),
                                         "time": time.strftime("%Y-%m-%d %H:%M:%S")})
    return {"status": "ok", "msg": "提交成功"}


@route("GET", "account-api.example", r"/rest/getprovs")
def provinces(req):
    return {"status": "ok", "paramz": {"provs": DATA.get("me_provinces", [])}}


@route("GET", "update.example", r"/AppVersion/(\d+)")
def update_version(req, app_type):
    # 与启动页(api.example)同一条版本记录
    import routes_core
    return {"Code": 0, "Data": routes_core.version_data()}


@route("GET", MALL, r"/apps/recommended")
def recommended_apps(req):
    return [dict(a, ThumbUrl=image_url(a["ThumbUrl"])) for a in DATA.get("me_apps", [])]


@route("GET", MALL, r"/like/mfl")
def my_likes(req):
    # 这位用户点过赞的商品，最近点的在前；id 是上一页最后一条的 ID
    uid = req.arg("uid")
    users()
    rows = []
    for gid in rec.liked_keys("", uid):
        g = rec.goods_by_id(gid)
        if g:
            item = rec._goods_item(g)
            rows.append({k: item[k] for k in ("ID", "ShopID", "GoodsID", "Logo", "HeadPic", "LikeCount", "Title",
                                               "ShopName")})
    return {"Code": 0, "Msg": "", "Data": page(rows, "ID", req.arg("id"), 10)}


users()  # 启动时就把种子用户和他们的点赞放进库里
