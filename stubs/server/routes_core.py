"""The start screen's version check and ad images (api.example), and the APK it offers."""
import copy
from server import route, DATA, image_url


def version_data():
    """The version record of data/core.json, its ad pictures as addresses."""
    data = copy.deepcopy(DATA["app_version"])
    for img in data["Img"]:
        img["Photo"] = image_url(img["Photo"])
    return data


@route("GET", "api.example", r"/AppVersion/(\d+)")
def app_version(req, app_type):
    return {"Code": 0, "Data": version_data()}


@route("GET", "*", r"/download/([\w.-]+\.apk)")
def download(req, name):
    return 200, b"PK\x05\x06" + b"\0" * 18, "application/vnd.android.package-archive"
