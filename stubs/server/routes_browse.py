"""The browse tab's floor maps, the shops of a floor, and shop search (api.mall-service.example)."""
from server import route, DATA, page, image_url

FLOORS = 10


def shop_row(shop):
    keys = ("ID", "Name", "LocationFloor", "Phone", "HeadPic", "Logo", "ShopType", "OrderIndex", "TypeName")
    return {k: shop.get(k) for k in keys}


def shops_page(shops, req):
    rows = page(sorted(shops, key=lambda s: s["OrderIndex"]), "OrderIndex", req.arg("orderIndex"), req.arg("pagesize") or 10)
    return {"Code": 0, "Data": [shop_row(s) for s in rows]}


@route("GET", "api.mall-service.example", r"/map")
def floor_maps(req):
    return {"Code": 0, "Data": [{"Floor": "%dF" % n, "PicUrl": image_url("floor_map_%d" % n)} for n in range(1, FLOORS + 1)]}


@route("GET", "api.mall-service.example", r"/map/(\d+)")
def floor_shops(req, floor):
    return shops_page([s for s in DATA["shops"] if str(s.get("LocationFloor")) == floor], req)


@route("GET", "api.mall-service.example", r"/search/(.*)")
def search(req, keyword):
    keyword = keyword.replace("+", " ").strip().lower()
    found = [s for s in DATA["shops"] if keyword in s["Name"].lower() or keyword in (s.get("TypeName") or "").lower()]
    return shops_page(found, req)
