"""Home tab and shop screens: /home, shop lists and details, goods, likes, comments,
the art shop's plaza/comments hosts and the event pages the banners open.

Data: data/mall.json (shops, goods, banners, channels, shop_activities, mall_comments);
films for the home page come from DATA["movies"] when the movie data is there.
Kept state: "mall_votes" {model: {key: {uid: side}}} (side 1 like, 0 dislike; for goods, model "",
side 0 takes the like back; one vote a user), "mall_comments_new" (comments posted while the server runs),
"mall_scores" {shop: {uid: score}} (the stars given with a review).
Other areas may import like_count / my_vote / comments_for from this module.
"""
import html
import time

from server import route, DATA, state, page, image_url, LOCK

MALL = "api.mall-service.example"
INTERACT = "interact.mall-service.example"


def shops():
    return sorted(DATA.get("shops", []), key=lambda s: s["OrderIndex"])


def shop_by_id(sid):
    for s in DATA.get("shops", []):
        if str(s["ID"]) == str(sid):
            return s
    return None


def goods_by_id(gid):
    for g in DATA.get("goods", []):
        if str(g["GoodsID"]) == str(gid):
            return g
    return None


def movies():
    return DATA.get("movies", [])


def _first(d, *names):
    for n in names:
        if d.get(n) not in (None, ""):
            return d.get(n)
    return ""


# ---- likes ---------------------------------------------------------------------------------

def _votes(model, key):
    allv = state("mall_votes", {})
    with LOCK:
        return allv.setdefault(model or "", {}).setdefault(str(key), {})


def _base_likes(model, key):
    if not model:
        g = goods_by_id(key)
        return int(g.get("LikeCount", 0)) if g else 0
    if model == "movie":
        for m in movies():
            if str(_first(m, "MovieID", "ID", "id")) == str(key):
                return int(m.get("LikeCount", 0) or 0)
    return 0


def like_count(model, key):
    """(likes, dislikes) of one thing: its base count from the data plus the users' votes."""
    v = _votes(model, key)
    with LOCK:
        likes = sum(1 for s in v.values() if s == 1)
        dislikes = sum(1 for s in v.values() if s == 0)
    return _base_likes(model, key) + likes, dislikes


def my_vote(model, key, uid):
    """0 no vote, 1 liked, 2 disliked (the Liked value the app reads)."""
    side = _votes(model, key).get(str(uid))
    return 0 if side is None else (1 if side == 1 else 2)


def liked_keys(model, uid):
    """The keys the user has liked under a model, last liked first."""
    allv = state("mall_votes", {})
    with LOCK:
        return [k for k, v in reversed(list(allv.get(model or "", {}).items())) if v.get(str(uid)) == 1]


@route("POST", MALL, r"/like(?:/(\w+))?")
def like(req, model=None):
    key, uid = req.arg("VoteKey"), req.arg("UID")
    try:
        side = int(req.arg("side"))
    except ValueError:
        return {"Code": 2, "Msg": "参数错误", "Data": None}
    if not uid or uid == "0":
        return {"Code": 1, "Msg": "请先登录", "Data": None}
    if not key or (not model and goods_by_id(key) is None):
        return {"Code": 3, "Msg": "内容不存在", "Data": None}
    v = _votes(model, key)
    with LOCK:
        repeated = v.get(uid) == side
        if not repeated:
            # 后投的一票替换先前的一票：每位用户只算一票；商品的 side 0 是取消点赞
            v.pop(uid, None)
            if model or side == 1:
                v[uid] = side
    likes, dislikes = like_count(model, key)
    if repeated:
        code, msg = 201, "您已经评价过了"
    elif side == 1:
        code, msg = 0, "点赞成功"
    else:
        code, msg = 0, "已取消点赞" if not model else "评价成功"
    return {"Code": code, "Msg": msg, "Data": {"LikeCount": likes, "DislikeCount": dislikes}}


# ---- home ----------------------------------------------------------------------------------

def _goods_item(g):
    s = shop_by_id(g["ShopID"]) or {}
    return {"GoodsID": g["GoodsID"], "ID": g["ID"], "ShopID": g["ShopID"], "Title": g["Title"],
            "Price": g["Price"], "LikeCount": like_count("", g["GoodsID"])[0], "HeadPic": g["HeadPic"],
            "Logo": s.get("Logo", ""), "ShopName": s.get("Name", ""), "OrderIndex": g["OrderIndex"]}


@route("GET", MALL, r"/home")
def home(req):
    films = movies()
    banners = []
    for b in DATA.get("banners", []):
        b = dict(b)
        if b["ItemType"] == "5" and not b["ItemID"] and films:
            b["ItemID"] = str(_first(films[0], "MovieID", "ID", "id"))
        banners.append(b)
    goods = sorted(DATA.get("goods", []), key=lambda g: -like_count("", g["GoodsID"])[0])[:6]
    acts = []
    for a in DATA.get("shop_activities", []):
        s = shop_by_id(a["ShopID"]) or {}
        acts.append({"ID": a["ID"], "ShopID": a["ShopID"], "PicUrl": a["PicUrl"], "Title": a["Title"],
                     "ShopName": s.get("Name", "商场活动"), "ShopLogo": s.get("Logo", image_url("mall_logo")),
                     "Link": "http://%s/event/%s" % (MALL, a["ID"])})
    # 正在上映的影片（Status 0），按排序
    showing = sorted([m for m in films if m.get("Status", 0) == 0], key=lambda m: m.get("OrderIndex", 0))
    film_list = [{"MovieID": str(_first(m, "MovieID", "ID", "id")), "Name": _first(m, "Name", "Title"),
                  "Poster": image_url(_first(m, "Poster", "PicUrl"))} for m in showing]
    return {"Code": 0, "Msg": "", "Data": {"HeadPicList": banners, "ChannelList": DATA.get("channels", []),
                                           "GoodsHPList": [_goods_item(g) for g in goods],
                                           "RecommendedMovieList": film_list, "ShopActivityList": acts}}


@route("GET", MALL, r"/event/(\d+)")
def event_page(req, eid):
    for a in DATA.get("shop_activities", []):
        if str(a["ID"]) == eid:
            return ("<html><head><meta charset='utf-8'><title>%s</title></head><body><h2>%s</h2>"
                    "<img src='%s'/><p>%s</p></body></html>") % (
                html.escape(a["Title"]), html.escape(a["Title"]), a["PicUrl"], html.escape(a["Content"]))
    return 404, "<html><body>活动不存在</body></html>", None


@route("GET", MALL, r"/share/(shop|goods)/(\d+)")
def share_page(req, kind, sid):
    item = shop_by_id(sid) if kind == "shop" else goods_by_id(sid)
    if not item:
        return 404, "<html><body>内容不存在</body></html>", None
    name = item.get("Name") or item.get("Title")
    return "<html><head><meta charset='utf-8'><title>%s</title></head><body><h2>%s</h2><img src='%s'/></body></html>" % (
        html.escape(name), html.escape(name), item["HeadPic"])


# ---- shops ---------------------------------------------------------------------------------

def _shop_row(s):
    return {k: s[k] for k in ("ID", "ShopID", "Name", "ShopName", "LocationFloor", "Floor", "Logo", "TypeName",
                              "HeadPic", "OrderIndex", "ShopType", "Phone")}


@route("GET", MALL, r"/shop")
def shop_list(req):
    return {"Code": 0, "Msg": "", "Data": [_shop_row(s) for s in page(shops(), "OrderIndex", req.arg("orderIndex"),
                                                                        req.arg("pagesize") or 10)]}


def _detail(s):
    d = {k: s[k] for k in ("ID", "Name", "TypeName", "Phone", "HeadPic", "Logo", "LocationFloor", "Location",
                           "Score", "CostPerPeople", "ShareLink", "Photos", "Menu", "ShopType", "Floor")}
    if "Rooms" in s:
        d["RecommendedList"] = s["Rooms"]
    else:
        d["RecommendedList"] = [dict(_goods_item(g), Summary=g["Summary"])
                                for g in DATA.get("goods", []) if g["ShopID"] == s["ID"]]
    return d


@route("GET", MALL, r"/shop/detail/(\d+)")
def shop_detail(req, sid):
    s = shop_by_id(sid)
    if not s:
        return {"Code": 1, "Msg": "商铺不存在", "Data": None}
    return {"Code": 0, "Msg": "", "Data": _detail(s)}


@route("GET", "api.plaza.example", r"/shop/detail/(\d+)")
def plaza_shop_detail(req, sid):
    # 文创店的接口：推荐列表在最外层
    s = shop_by_id(sid)
    if not s:
        return {"Code": 1, "Msg": "商铺不存在", "Data": None, "RecommendedList": []}
    d = _detail(s)
    return {"Code": 0, "Msg": "", "Data": d, "RecommendedList": d.pop("RecommendedList")}


@route("GET", MALL, r"/goods/(\d+)")
def goods_detail(req, gid):
    g = goods_by_id(gid)
    if not g:
        return {"Code": 1, "Msg": "商品不存在", "Data": None}
    d = _goods_item(g)
    d.update({"Link": g["Link"], "Liked": 1 if my_vote("", gid, req.arg("uid")) == 1 else 0,
              "Summary": g["Summary"],
              "HtmlBody": json_text({"Data": g["Body"]})})
    return {"Code": 0, "Msg": "", "Data": d}


def json_text(obj):
    import json
    return json.dumps(obj, ensure_ascii=False)


# ---- comments ------------------------------------------------------------------------------

def comments_for(oid=None, otype=None, uid=None):
    """Comments newest first, filtered by whatever is given."""
    with LOCK:
        items = list(DATA.get("mall_comments", [])) + list(state("mall_comments_new", []))
    out = [c for c in items
           if (oid in (None, "") or c["oid"] == str(oid))
           and (otype in (None, "") or c["otype"] == str(otype))
           and (uid in (None, "") or c["user_id"] == str(uid))]
    return sorted(out, key=lambda c: (c["subtime"], c["id"]), reverse=True)


def _comment_row(c):
    s = shop_by_id(c["oid"]) or {}
    return {"id": c["id"], "comment": c["comment"], "subtime": c["subtime"], "user_address": c["user_address"],
            "user_id": c["user_id"], "user_img": c["user_img"], "user_name": c["user_name"],
            "resource_id": c["oid"], "resource_type": c["otype"],
            "resource_name": c.get("resource_name") or s.get("Name", ""),
            "resource_img": c.get("resource_img") or s.get("HeadPic", "")}


@route("GET", INTERACT, r"/ResourceComment/GetCommentList")
@route("GET", "comments.example", r"/ResourceComment/GetCommentList")
def comment_list(req):
    # onlyUid=1：只列出这位用户自己的评论（不分对象）
    only = req.arg("onlyUid") == "1"
    items = comments_for(None if only else req.arg("oid"), req.arg("otype"), req.arg("uid") if only else None)
    try:
        pindex, psize = max(int(req.arg("pindex") or 1), 1), int(req.arg("psize") or 10)
    except ValueError:
        return {"success": False, "msg": "参数错误", "data": None}
    rows = items[(pindex - 1) * psize:pindex * psize]
    return {"success": True, "msg": "", "data": {"record_count": len(items), "list": [_comment_row(c) for c in rows]}}


@route("POST", INTERACT, r"/ResourceComment/PushComment")
def push_comment(req):
    content = (req.arg("content") or "").strip()
    oid, uid = str(req.arg("oid")), str(req.arg("uid"))
    if not content or not oid or not uid or uid == "0":
        return {"success": False, "msg": "评论内容不能为空" if not content else "请先登录"}
    new = state("mall_comments_new", [])
    with LOCK:
        cid = 100000 + len(new)
        new.append({"id": cid, "oid": oid, "otype": str(req.arg("otype")), "comment": content,
                    "subtime": time.strftime("%Y-%m-%d %H:%M:%S"), "user_id": uid,
                    "user_name": req.arg("uname") or "荔枝用户", "user_img": image_url("user_%s" % uid),
                    "user_address": "深圳", "resource_name": req.arg("rname"), "resource_img": req.arg("rimg")})
    return {"success": True, "msg": "评论成功"}


@route("POST", "score.example", r"/like/score")
def score(req):
    # the review popup's stars: one score (0 to 5) a user for each shop
    shop, uid, value = str(req.arg("ShopKey")), str(req.arg("UID")), str(req.arg("Score"))
    if not uid or uid == "0":
        return 401, "请先登录", None
    if not shop_by_id(shop) or value not in ("0", "1", "2", "3", "4", "5"):
        return 400, "评分无效", None
    with LOCK:
        state("mall_scores", {}).setdefault(shop, {})[uid] = int(value)
    return "评分成功"
