"""Films, show times and seat maps: the now-showing and coming lists (cinema-api.example,
api.movies.example), film detail and a film's screenings (api.plaza.example/movie/...),
and a screening's seats (seats.example:6600 queryShowSeats).

Data: data/movie.json: "movies" (each film with MovieID, Code, Status 0 showing / 1 coming,
OrderIndex, Poster and Stills as picture names), "movie_halls" (seat rows: S seat, L love seat,
_ aisle), "movie_schedules" (a film's times in one hall on the days 0/1/2 from today, price,
language, show type and the seats already sold), "movie_comments" (film comments, otype 2).
Likes and comments are the home area's (routes_recommend): film votes are its "movie" votes,
and the film comments are added to its comment store at start.
"""
import copy
import datetime
import time

from server import route, DATA, state, page, image_url, LOCK
import routes_recommend

PLAZA = "api.plaza.example"


def films():
    return sorted(DATA.get("movies", []), key=lambda m: m["OrderIndex"])


def film_by(key, value):
    for m in DATA.get("movies", []):
        if str(m[key]) == str(value):
            return m
    return None


def hall_by_code(code):
    for h in DATA.get("movie_halls", []):
        if h["HallCode"] == code:
            return h
    return None


def shows_of(code, day):
    """A film's screenings on a day (0 today, 1 tomorrow, 2 the day after), by start time."""
    date = datetime.date.today() + datetime.timedelta(days=day)
    film = film_by("Code", code)
    out = []
    for sc in DATA.get("movie_schedules", []):
        if sc["Code"] != code or day not in sc["Days"]:
            continue
        hall = hall_by_code(sc["HallCode"])
        for t in sc["Times"]:
            start = datetime.datetime.combine(date, datetime.datetime.strptime(t, "%H:%M").time())
            end = start + datetime.timedelta(minutes=film["Duration"])
            stop = start - datetime.timedelta(minutes=15)
            out.append({"ChannelShowCode": "%s%s%s" % (code, date.strftime("%Y%m%d"), t.replace(":", "") + sc["HallCode"]),
                        "ShowTime": start.strftime("%Y-%m-%d %H:%M:%S"), "ShowEndtime": end.strftime("%Y-%m-%d %H:%M:%S"),
                        "StopSellTime": stop.strftime("%Y-%m-%d %H:%M:%S"),
                        # 同一时刻不同影厅的场次也要有各自的游标，加上影厅序号秒
                        "StopSellTimestamp": str(int(time.mktime(stop.timetuple())) + int(sc["HallCode"][1:])),
                        "ShowType": sc["ShowType"], "Duration": film["Duration"], "HallCode": sc["HallCode"],
                        "HallName": hall["HallName"], "StdPrice": sc["StdPrice"], "Language": sc["Language"],
                        "_sold": sc["Sold"]})
    return sorted(out, key=lambda s: int(s["StopSellTimestamp"]))


def show_by_code(channel_show_code):
    for m in DATA.get("movies", []):
        if not channel_show_code.startswith(m["Code"]):
            continue
        for day in (0, 1, 2):
            for s in shows_of(m["Code"], day):
                if s["ChannelShowCode"] == channel_show_code:
                    return s
    return None


def film_row(m, uid=None):
    """A film as the app reads it (fastjson, capitalised keys)."""
    likes, dislikes = routes_recommend.like_count("movie", m["MovieID"])
    dislikes += int(m.get("DislikeCount", 0))
    d = {k: v for k, v in m.items() if k not in ("Stills", "Status")}
    d.update({"Poster": image_url(m["Poster"]), "Stills": ",".join(image_url(s) for s in m["Stills"]),
              "LikeCount": likes, "DislikeCount": dislikes,
              "LikeRatio": "%d%%" % (likes * 100 // (likes + dislikes)) if likes + dislikes else "0%",
              "LeftCount": sum(len(shows_of(m["Code"], day)) for day in (0, 1, 2)),
              "Liked": routes_recommend.my_vote("movie", m["MovieID"], uid) if uid not in (None, "", "0") else 0})
    return d


def film_list(req, status):
    items = [film_row(m) for m in films() if m["Status"] == status]
    rows = page(items, "OrderIndex", req.arg("OrderIndex"), req.arg("pageSize") or 10)
    return {"code": "0", "msg": "", "Data": rows}


@route("GET", "cinema-api.example", r"/movie")
@route("GET", "api.movies.example", r"/movie")
def movie_list(req):
    # day=0 正在热映，day=1 即将上映
    day = req.arg("day")
    if day not in ("0", "1"):
        return {"code": "1", "msg": "参数错误", "Data": []}
    return film_list(req, int(day))


@route("GET", PLAZA, r"/movie/detail/(\w+)")
def movie_detail(req, movie_id):
    m = film_by("MovieID", movie_id)
    if m is None:
        return {"code": "1", "msg": "影片不存在", "Data": None}
    return {"code": "0", "msg": "", "Data": film_row(m, req.arg("uid"))}


@route("GET", PLAZA, r"/movie/shows")
def movie_shows(req):
    try:
        day = int(req.arg("day"))
    except ValueError:
        return {"code": "1", "msg": "参数错误", "Data": []}
    shows = shows_of(req.arg("id"), day) if film_by("Code", req.arg("id")) else []
    ts = req.arg("timestamp")
    rows = page(shows, "StopSellTimestamp", None if ts == "null" else ts, req.arg("pagesize") or 10)
    return {"code": "0", "msg": "", "Data": [{k: v for k, v in s.items() if not k.startswith("_")} for s in rows]}


@route("GET", "seats.example", r"/api/ticket/v1/queryShowSeats\.json")
def query_show_seats(req):
    show = show_by_code(req.arg("channelShowCode"))
    if show is None:
        return {"code": "002", "msg": "场次不存在或已停售", "seats": []}
    hall = hall_by_code(show["HallCode"])
    sold = set(show["_sold"])
    seats = []
    for r, line in enumerate(hall["Rows"], 1):
        for c, kind in enumerate(line, 1):
            if kind == "_":
                continue
            key = "%d-%d" % (r, c)
            # 情侣座两两成对：同一对的 loveCode 相同
            love = "%s-%d-%d" % (hall["HallCode"], r, (c + 1) // 2) if kind == "L" else ""
            seats.append({"code": "%s-%s" % (hall["HallCode"], key), "groupCode": "0000000000000001",
                          "xcoord": c, "ycoord": r, "rowNum": r, "colNum": c, "type": 1 if kind == "L" else 0,
                          "status": 1 if key in sold else 0, "loveCode": love})
    return {"code": "001", "msg": "", "seats": seats}


def _seed_comments():
    """The film comments join the home area's comment store, where GetCommentList finds them."""
    new = state("mall_comments_new", [])
    with LOCK:
        for c in DATA.get("movie_comments", []):
            c = copy.deepcopy(c)
            film = film_by("MovieID", c["oid"]) or {}
            c.update({"user_img": image_url(c["user_img"]), "resource_name": film.get("Name", ""),
                      "resource_img": image_url(film["Poster"]) if film else ""})
            new.append(c)


_seed_comments()
