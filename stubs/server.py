#!/usr/bin/env python3
"""A stand-in for the SyviVio media server (the app's own server can't be had here).

It serves every endpoint that the app's ApiClient calls under /API_v2/ with the JSON fields that
ApiClient reads, computed from its own state: users with salted password hashes, session tokens,
watcher profiles, devices, TV sign-in codes, per-profile My List and progress, and the small
catalog in catalog.json beside it. It also serves the files its URLs point at (placeholder PNGs,
a silent MP3 stream, a tiny video file, WebVTT subtitles, the update APK), the UDP discovery
reply and the app-update check. Python 3 standard library only; state lives in memory.

    python3 stubs/server.py --port 8096 [--discovery-port 7359] [--code-ttl 600]
"""
import argparse, base64, copy, hashlib, io, json, math, os, re, secrets, socket, struct, sys, threading, time, zipfile, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
PROFILE_LIMIT = 5


def now():
    return time.strftime("%Y-%m-%d %H:%M:%S")


def hash_password(salt, password):
    return hashlib.sha256((salt + password).encode()).hexdigest()


class ApiError(Exception):
    def __init__(self, status, key, message):
        super().__init__(message)
        self.status, self.key, self.message = status, key, message


# ── state ────────────────────────────────────────────────────────────────────────────────────────
class State:
    def __init__(self, catalog, code_ttl):
        self.info = catalog["server"]
        self.movies = catalog["movies"]
        self.series = catalog["series"]
        self.albums = catalog["albums"]
        self.channels = catalog["channels"]
        self.update = catalog["app_update"]
        self.code_ttl = code_ttl
        self.lock = threading.Lock()
        self.users, self.devices, self.sessions, self.codes, self.sync_log, self.resets = {}, {}, {}, {}, [], []
        self.next_id = 1000
        for u in copy.deepcopy(catalog["users"]):
            main = {"my_list": u.pop("my_list"), "progress": {k: v + [0] for k, v in u.pop("progress").items()}}
            u["state"] = {0: main}
            for p in u["profiles"]:
                u["state"][p["id"]] = {"my_list": [], "progress": {}}
            for d in u.pop("devices", []):
                self.add_device(u, d.get("type", ""), d.get("name", ""), "", d.get("last_seen"))
            self.users[u["id"]] = u
        self.episodes = {}  # episode id -> (series, season number, episode number, episode)
        for s in self.series:
            for season in s["seasons"]:
                for n, e in enumerate(season["episodes"], 1):
                    self.episodes[e["id"]] = (s, season["number"], n, e)
        self.tracks = {t["id"]: (a, n, t) for a in self.albums for n, t in enumerate(a["tracks"], 1)}

    def new_id(self):
        self.next_id += 1
        return self.next_id

    def find_user(self, identity):
        identity = identity.strip().lower()
        return next((u for u in self.users.values() if identity in (u["username"].lower(), u["email"].lower())), None)

    def add_device(self, user, dtype, name, device_id, last_seen=None):
        """Records a device for the user; the same device id is updated, not added twice."""
        dev = next((d for d in self.devices.values() if d["user"] == user["id"] and device_id and d["device_id"] == device_id), None)
        if dev is None:
            dev = {"id": self.new_id(), "user": user["id"], "device_id": device_id}
            self.devices[dev["id"]] = dev
        dev.update(type=dtype or "phone", name=name or "Unknown device", last_seen=last_seen or now())
        return dev

    def open_session(self, user, fields):
        dev = self.add_device(user, fields.get("device_type", ""), fields.get("device_name", ""), fields.get("device_id", ""))
        token = secrets.token_hex(24)
        self.sessions[token] = {"user": user["id"], "device": dev["id"]}
        user["last_login"] = now()
        return token

    def drop_device(self, dev_id):
        self.devices.pop(dev_id, None)
        for t in [t for t, s in self.sessions.items() if s["device"] == dev_id]:
            del self.sessions[t]

    def status(self, user):
        if user.get("blocked"):
            return "blocked"
        return "expired" if user["expires_at"] and user["expires_at"] < now() else "active"

    # catalog lookups
    def item(self, kind, item_id):
        pool = {"movie": self.movies, "series": self.series}.get(kind, [])
        found = next((m for m in pool if m["id"] == item_id), None)
        if found is None:
            raise ApiError(404, "not_found", "This title is no longer available.")
        return found

    def by_key(self, key):
        """Resolves a media key like "movie-3" or "episode-1002" to (type, catalog entry)."""
        kind, _, num = key.rpartition("-")
        if not num.isdigit():
            return None
        if kind == "episode":
            return ("episode", self.episodes[int(num)]) if int(num) in self.episodes else None
        try:
            return kind, self.item(kind, int(num))
        except ApiError:
            return None


# ── JSON shapes ──────────────────────────────────────────────────────────────────────────────────
def slug(text):
    return re.sub(r"[^a-z0-9]+", "-", text.lower()).strip("-")


def youtube_id(title):
    return base64.urlsafe_b64encode(hashlib.sha256(title.encode()).digest())[:11].decode()


def media(origin, kind, m):
    return {
        "id": m["id"], "type": kind, "title": m["title"], "year": m["year"],
        "poster": f"{origin}/media/img/poster/{kind}-{m['id']}.png",
        "backdrop": f"{origin}/media/img/backdrop/{kind}-{m['id']}.png",
        "plot": m["plot"], "rating": m["rating"], "genres": m["genres"], "runtime": m["runtime"],
        "quality": m["quality"], "country": m["country"], "age": m["age"],
        # TrailerActivity plays YouTube trailers only; the id is made from the title (nothing is fetched here)
        "youtube_trailer_id": youtube_id(m["title"]), "trailer_url": f"https://www.youtube.com/watch?v={youtube_id(m['title'])}",
        "cast": [name for name, _ in m["cast"]],
    }


def episode_media(origin, series, season, number, e):
    return {
        "id": e["id"], "type": "episode", "title": e["title"], "year": series["year"],
        "poster": f"{origin}/media/img/still/episode-{e['id']}.png",
        "backdrop": f"{origin}/media/img/backdrop/series-{series['id']}.png",
        "plot": e["plot"], "rating": series["rating"], "genres": series["genres"], "runtime": e["runtime"],
        "season_number": season, "episode_number": number,
    }


def album_json(origin, a):
    return {"id": a["id"], "title": a["title"], "artist": a["artist"], "year": a["year"],
            "poster": f"{origin}/media/img/album/album-{a['id']}.png"}


def newest(items):
    return sorted(items, key=lambda m: m["added"], reverse=True)


def runtime_ms(text):
    """ "2h 03m" or "48 min" in milliseconds (0 for "2 Seasons")."""
    h = re.search(r"(\d+)\s*h", text)
    m = re.search(r"(\d+)\s*m", text)
    return ((int(h.group(1)) if h else 0) * 60 + (int(m.group(1)) if m else 0)) * 60000


def int_arg(q, name, default):
    try:
        return int(q.get(name, default))
    except ValueError:
        raise ApiError(400, "bad_request", f"{name} must be a number.")


PAGE_MAX = 10  # a server's page size cap: a larger "limit" still pages by ten


def page(items, q, default_limit):
    limit = min(PAGE_MAX, max(1, int_arg(q, "limit", default_limit)))
    start = (max(1, int_arg(q, "page", 1)) - 1) * limit
    return items[start:start + limit]


# ── API handlers: each takes the request context and returns the reply dict ─────────────────────
class Api:
    def __init__(self, state, ctx):
        self.s, self.ctx, self.o = state, ctx, ctx["origin"]
        self.q, self.body = ctx["query"], ctx["body"]

    def ok(self, data=None, **extra):
        return {"ok": True, "data": data if data is not None else {}, **extra}

    def need(self, *names):
        values = [str(self.body.get(n, "")).strip() for n in names]
        if not all(values):
            raise ApiError(400, "missing_fields", "Please fill in " + " and ".join(names) + ".")
        return values

    def device_fields(self):
        return {k: str(self.body.get(k, "")) for k in ("device_type", "device_id", "device_name", "app")}

    def auth(self, content=False):
        """The signed-in user from the Bearer token; content calls also need an active account."""
        header = self.ctx["headers"].get("Authorization", "")
        token = header[7:].strip() if header.startswith("Bearer ") else ""
        session = self.s.sessions.get(token)
        if session is None:
            raise ApiError(401, "unauthorized", "Your session has ended. Please sign in again.")
        self.token, self.user = token, self.s.users[session["user"]]
        self.device = self.s.devices[session["device"]]
        self.device["last_seen"] = now()
        if content and self.s.status(self.user) != "active":
            status = self.s.status(self.user)
            raise ApiError(403, status, f"Your account is {status}. Please renew your plan to keep watching.")
        pid = self.ctx["headers"].get("X-Profile-Id", "0")
        self.pid = int(pid) if pid.isdigit() and int(pid) in self.user["state"] else 0
        self.mine = self.user["state"][self.pid]
        return self.user

    def user_json(self, u):
        return {"id": u["id"], "name": u["name"], "username": u["username"], "email": u["email"]}

    # session and account
    def server_info(self):
        return self.ok({"server": "syvivio", "name": self.s.info["name"], "support": self.s.info["support"],
                        "register": self.s.info["register"]})

    def app_login(self):
        identity, password = self.need("username", "password")
        user = self.s.find_user(identity)
        if user is None or hash_password(user["salt"], password) != user["hash"]:
            raise ApiError(401, "invalid_credentials", "Wrong username/email or password.")
        return self.ok({"token": self.s.open_session(user, self.device_fields()), "user": self.user_json(user)})

    def app_register(self):
        if not self.s.info["register"]:
            raise ApiError(403, "register_closed", "Sign-up is closed on this server.")
        name, email, password = self.need("name", "email", "password")
        if not re.fullmatch(r"[^@\s]+@[^@\s]+\.[^@\s]+", email):
            raise ApiError(400, "invalid_email", "Please enter a valid email address.")
        if len(password) < 8:
            raise ApiError(400, "weak_password", "The password must have at least 8 characters.")
        if self.s.find_user(email):
            raise ApiError(409, "email_taken", "An account with this email already exists.")
        base = slug(email.split("@")[0]) or "user"
        username = base
        while self.s.find_user(username):
            username = f"{base}{secrets.randbelow(1000)}"
        salt = secrets.token_hex(8)
        trial_end = time.strftime("%Y-%m-%d %H:%M:%S", time.localtime(time.time() + 7 * 86400))
        user = {"id": self.s.new_id(), "name": name, "username": username, "email": email, "role": "user",
                "salt": salt, "hash": hash_password(salt, password), "plan": "Trial", "expires_at": trial_end,
                "last_login": "", "profiles": [], "state": {0: {"my_list": [], "progress": {}}}}
        self.s.users[user["id"]] = user
        return self.ok({"token": self.s.open_session(user, self.device_fields()), "user": self.user_json(user)})

    def forgot_password(self):
        (email,) = self.need("email")
        if "@" not in email:
            raise ApiError(400, "invalid_email", "Please enter a valid email address.")
        user = self.s.find_user(email)
        if user:
            self.s.resets.append({"user": user["id"], "token": secrets.token_hex(16), "at": now()})
        return self.ok(message=f"If an account exists for {email}, a reset link has been sent.")

    def profile(self):
        u = self.auth()
        return self.ok({**self.user_json(u), "role": u["role"], "status": self.s.status(u),
                        "plan": {"name": u["plan"]} if u["plan"] else None,
                        "expires_at": u["expires_at"] or None, "last_login": u["last_login"] or None})

    def tv_code(self):
        codes, code = self.s.codes, ""
        while not code or code in codes:
            code = f"{secrets.randbelow(10 ** 6):06d}"
        codes[code] = {"secret": secrets.token_hex(16), "expires": time.time() + self.s.code_ttl,
                       "user": None, "device": self.device_fields()}
        return self.ok({"code": code, "secret": codes[code]["secret"], "expires_in": self.s.code_ttl,
                        "url": f"{self.o}/tv?code={code}"})

    def live_code(self, code):
        entry = self.s.codes.get(code)
        if entry is None:
            raise ApiError(404, "invalid_code", "This code is not valid. Check the code shown on your TV.")
        return entry, time.time() > entry["expires"]

    def tv_poll(self):
        code, secret = self.need("code", "secret")
        entry, expired = self.live_code(code)
        if not secrets.compare_digest(entry["secret"], secret):
            raise ApiError(403, "invalid_secret", "This code belongs to another device.")
        if expired:
            return self.ok({"status": "expired"})
        if entry["user"] is None:
            return self.ok({"status": "pending", "expires_in": int(entry["expires"] - time.time())})
        del self.s.codes[code]
        user = self.s.users[entry["user"]]
        fields = {"device_type": "tv", **{k: v for k, v in entry["device"].items() if v}}
        return self.ok({"status": "approved", "token": self.s.open_session(user, fields), "user": self.user_json(user)})

    def tv_link(self):
        self.auth()
        (code,) = self.need("code")
        entry, expired = self.live_code(code)
        if expired:
            raise ApiError(410, "expired_code", "This code has expired. Show a new code on your TV.")
        entry["user"] = self.user["id"]
        name = entry["device"].get("device_name")
        return self.ok({"device_name": name} if name else {})

    def device_session(self):
        self.auth()
        token = self.s.open_session(self.user, self.device_fields())
        del self.s.sessions[self.token]
        return self.ok({"token": token})

    def logout(self):
        self.auth()
        self.s.drop_device(self.device["id"])
        return self.ok(message="Signed out.")

    def delete_account(self):
        u = self.auth()
        (password,) = self.need("password")
        if hash_password(u["salt"], password) != u["hash"]:
            raise ApiError(403, "wrong_password", "The password is not correct.")
        for dev in [d for d in self.s.devices.values() if d["user"] == u["id"]]:
            self.s.drop_device(dev["id"])
        del self.s.users[u["id"]]
        return self.ok(message="Your account has been deleted.")

    def profiles(self):
        u = self.auth()
        if self.ctx["method"] == "POST":
            action = self.body.get("action")
            if action == "create":
                (name,) = self.need("name")
                if len(u["profiles"]) + 1 >= PROFILE_LIMIT:
                    raise ApiError(403, "profile_limit", f"You can have up to {PROFILE_LIMIT} profiles.")
                p = {"id": self.s.new_id(), "name": name, "kids": bool(self.body.get("kids"))}
                u["profiles"].append(p)
                u["state"][p["id"]] = {"my_list": [], "progress": {}}
            elif action == "delete":
                pid = int_arg(self.body, "id", 0)
                if pid == 0:
                    raise ApiError(403, "main_profile", "The main profile can't be removed.")
                if pid not in u["state"]:
                    raise ApiError(404, "not_found", "This profile no longer exists.")
                u["profiles"] = [p for p in u["profiles"] if p["id"] != pid]
                del u["state"][pid]
            else:
                raise ApiError(400, "bad_action", "Unknown profile action.")
        main = {"id": 0, "name": u["name"], "kids": False, "main": True}
        return self.ok({"profiles": [main] + [{**p, "main": False} for p in u["profiles"]]})

    def devices(self):
        u = self.auth()
        if self.ctx["method"] == "POST":
            target = self.body.get("remove")
            if target == "website":
                u["website"] = False
            elif isinstance(target, int) and self.s.devices.get(target, {}).get("user") == u["id"]:
                self.s.drop_device(target)
            else:
                raise ApiError(404, "not_found", "This device is no longer signed in.")
        mine = sorted((d for d in self.s.devices.values() if d["user"] == u["id"]), key=lambda d: d["last_seen"], reverse=True)
        return self.ok({"devices": [{"id": d["id"], "type": d["type"], "name": d["name"], "last_seen": d["last_seen"],
                                     "current": d["id"] == self.device["id"]} for d in mine],
                        "website": bool(u.get("website"))})

    # browse
    def continue_watching(self):
        rows = []
        for key, (pos, dur, at) in sorted(self.mine["progress"].items(), key=lambda kv: kv[1][2], reverse=True):
            found = self.s.by_key(key)
            if found is None or pos <= 0 or dur <= 0 or pos >= dur * 0.95:
                continue
            kind, entry = found
            row = {"position": pos // 1000, "duration": dur // 1000}
            if kind == "episode":
                series, season, number, e = entry
                row.update(episode_media(self.o, series, season, number, e), series_id=series["id"],
                           series_title=series["title"], label=f"S{season} · E{number}")
            else:
                row.update(media(self.o, kind, entry))
            rows.append(row)
        return rows

    def home(self):
        self.auth(content=True)
        limit = max(1, int_arg(self.q, "limit", 18))
        movies, series = newest(self.s.movies), newest(self.s.series)
        recent = newest([dict(m, kind="movie") for m in self.s.movies] + [dict(s, kind="series") for s in self.s.series])
        featured = max(self.s.movies, key=lambda m: float(m["rating"]))
        return self.ok({
            "featured": media(self.o, "movie", featured),
            "latest_movies": [media(self.o, "movie", m) for m in movies[:limit]],
            "latest_series": [media(self.o, "series", s) for s in series[:limit]],
            "continue_watching": self.continue_watching(),
            "recently_added": [media(self.o, m["kind"], m) for m in recent[:10]],
        })

    def latest_movies(self):
        self.auth(content=True)
        return self.ok([media(self.o, "movie", m) for m in page(newest(self.s.movies), self.q, 20)])

    def latest_series(self):
        self.auth(content=True)
        return self.ok([media(self.o, "series", s) for s in page(newest(self.s.series), self.q, 20)])

    def search(self):
        self.auth(content=True)
        words = self.q.get("q", "").lower().split()
        limit = max(1, int_arg(self.q, "limit", 40))

        def hits(items, kind):
            text = lambda m: " ".join([m["title"], m["genres"], m["year"]] + [n for n, _ in m["cast"]]).lower()
            return [media(self.o, kind, m) for m in items if words and all(w in text(m) for w in words)][:limit]
        return self.ok({"movies": hits(self.s.movies, "movie"), "series": hits(self.s.series, "series")})

    def details(self):
        self.auth(content=True)
        kind = self.q.get("type", "movie")
        m = self.s.item(kind, int_arg(self.q, "id", 0))
        item = media(self.o, kind, m)
        item["cast_people"] = [{"name": n, "role": r, "job": "Actor",
                                "photo": f"https://image.tmdb.org/t/p/w500/{slug(n)}.png"} for n, r in m["cast"]]
        seasons = [{"season_number": season["number"], "title": f"Season {season['number']}",
                    "episodes": [episode_media(self.o, m, season["number"], n, e) for n, e in enumerate(season["episodes"], 1)]}
                   for season in m.get("seasons", [])]
        genres = {g.strip() for g in m["genres"].split(",")}
        pool = self.s.movies if kind == "movie" else self.s.series
        similar = [x for x in pool if x is not m and genres & {g.strip() for g in x["genres"].split(",")}]
        return self.ok({"item": item, "seasons": seasons, "suggestions": [media(self.o, kind, x) for x in similar[:6]]})

    def play(self):
        self.auth(content=True)
        kind, item_id = self.q.get("type", "movie"), int_arg(self.q, "id", 0)
        if kind == "track":
            if item_id not in self.s.tracks:
                raise ApiError(404, "not_found", "This track is no longer available.")
            return self.ok({"video": f"{self.o}/media/audio/track-{item_id}.mp3", "video_type": "audio/mpeg"})
        if kind == "series":  # the episode to go on with, else the first one
            series = self.s.item("series", item_id)
            ids = [e["id"] for season in series["seasons"] for e in season["episodes"]]
            started = [k for k in self.mine["progress"] if k.startswith("episode-") and int(k[8:]) in ids]
            kind, item_id = "episode", int(max(started, key=lambda k: self.mine["progress"][k][2])[8:]) if started else ids[0]
        if kind == "episode":
            if item_id not in self.s.episodes:
                raise ApiError(404, "not_found", "This episode is no longer available.")
        else:
            self.s.item(kind, item_id)
        key = f"{kind}-{item_id}"
        resume = self.mine["progress"].get(key, [0])[0] / 1000
        return self.ok({"video": f"{self.o}/media/video/{key}.mp4", "video_type": "video/mp4",
                        "subtitles": {lang: f"{self.o}/media/subs/{key}.{lang}.vtt" for lang in ("en", "it")},
                        "resume_position": resume})

    def music(self):
        self.auth(content=True)
        view, albums = self.q.get("view", ""), self.s.albums
        if view == "artists":
            names = sorted({a["artist"] for a in albums})
            return self.ok([{"name": n, "albums": sum(a["artist"] == n for a in albums),
                             "poster": f"{self.o}/media/img/person/artist-{slug(n)}.png"} for n in names])
        if view == "album":
            album_id = int_arg(self.q, "id", 0)
            a = next((a for a in albums if a["id"] == album_id), None)
            if a is None:
                raise ApiError(404, "not_found", "This album is no longer available.")
            return self.ok({"item": album_json(self.o, a), "tracks": [
                {"id": t["id"], "title": t["title"], "artist": a["artist"], "album": a["title"], "track": n,
                 "duration": t["duration"]} for n, t in enumerate(a["tracks"], 1)]})
        artist = self.q.get("artist", "").strip().lower()
        chosen = [a for a in albums if not artist or a["artist"].lower() == artist]
        return self.ok([album_json(self.o, a) for a in page(chosen, self.q, 200)])

    def live_tv(self):
        self.auth(content=True)
        return self.ok([{"id": c["id"], "name": c["name"], "stream_url": f"{self.o}/media/video/live-{c['id']}.mp4",
                         "logo_url": f"{self.o}/media/img/logo/channel-{c['id']}.png", "category": c["category"],
                         "quality": c["quality"], "now_playing": c["now_playing"]} for c in self.s.channels])

    def sync(self):
        self.auth()
        op, payload = self.body.get("operation"), self.body.get("payload")
        key = payload.get("media_key", "") if isinstance(payload, dict) else ""
        if self.s.by_key(key) is None:
            raise ApiError(400, "bad_payload", "Unknown media_key.")
        mine = self.mine
        if op == "my_list_add":
            mine["my_list"] = [key] + [k for k in mine["my_list"] if k != key]
        elif op == "my_list_remove":
            mine["my_list"] = [k for k in mine["my_list"] if k != key]
        elif op == "progress":  # a player that can't tell the length sends 0: the catalog's runtime stands in
            kind, entry = self.s.by_key(key)
            duration = int(payload.get("duration_ms", 0)) or runtime_ms((entry[3] if kind == "episode" else entry)["runtime"])
            mine["progress"][key] = [int(payload.get("position_ms", 0)), duration, time.time()]
        else:
            raise ApiError(400, "bad_operation", f"Unknown sync operation {op!r}.")
        self.s.sync_log.append({"user": self.user["id"], "profile": self.pid, "operation": op, "payload": payload, "at": now()})
        return self.ok({"my_list": mine["my_list"]})

    def app_update(self):
        u = self.s.update
        return self.ok({"version_code": u["version_code"], "version_name": u["version_name"], "notes": u["notes"],
                        "url": f"{self.o}/updates/syvivio-{u['version_name']}.apk"})

    def image_proxy(self):
        url = self.q.get("url", "")
        if not url.startswith(("http://", "https://")):
            raise ApiError(400, "bad_url", "url is required.")
        return png(url, 60, 90)


ROUTES = {name.replace("_", "-") + ".php": name for name in (
    "app_login", "app_register", "forgot_password", "profile", "tv_code", "tv_poll", "tv_link", "device_session",
    "logout", "delete_account", "profiles", "devices", "home", "latest_movies", "latest_series", "search", "details",
    "music", "sync", "image_proxy", "app_update")}
ROUTES.update({"server-info.php": "server_info", "play.php": "play", "live_tv.php": "live_tv"})


# ── generated files ──────────────────────────────────────────────────────────────────────────────
def png(name, width, height):
    """A solid-colour PNG; the colour comes from the name, so each image looks different."""
    r, g, b = hashlib.md5(name.encode()).digest()[:3]
    raw = b"".join(b"\x00" + bytes((r, g, b)) * width for _ in range(height))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    ihdr = struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0)
    return "image/png", b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", ihdr) + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b"")


def mp3(seconds):
    """Silent MPEG-1 Layer III (32 kbit/s, 32 kHz, mono): 144-byte frames of 36 ms each."""
    return "audio/mpeg", (b"\xff\xfb\x18\xc0" + bytes(140)) * math.ceil(seconds * 1000 / 36)


def mp4(name):
    """A tiny ISO-BMFF file (ftyp + free box naming the item); enough for a video MIME type, not for decoding."""
    def box(kind, data):
        return struct.pack(">I", 8 + len(data)) + kind + data
    return "video/mp4", box(b"ftyp", b"isom\x00\x00\x02\x00isomiso2mp41") + box(b"free", name.encode())


def vtt(title, lang):
    line = {"en": "Stub subtitle", "it": "Sottotitolo di prova"}.get(lang, lang)
    return "text/vtt", f"WEBVTT\n\n00:00:00.000 --> 00:00:04.000\n{line}: {title}\n".encode()


def apk(version):
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, "w") as z:
        z.writestr("stub-update.txt", f"SyviVio stub update {version['version_name']} ({version['version_code']})\n")
        # stored, not compressed: about 200 KB, so a download reports progress in steps
        z.writestr(zipfile.ZipInfo("assets/payload.bin"), hashlib.sha256(b"payload").digest() * 6400)
    return "application/vnd.android.package-archive", buf.getvalue()


SIZES = {"poster": (60, 90), "backdrop": (160, 90), "still": (160, 90), "logo": (64, 64), "album": (80, 80), "person": (60, 90)}


def static_file(state, path):
    """The files the API's URLs point at, or None."""
    m = re.fullmatch(r"/media/img/(\w+)/([\w.-]+)\.png", path)
    if m and m.group(1) in SIZES:
        return png(m.group(2), *SIZES[m.group(1)])
    m = re.fullmatch(r"/media/audio/track-(\d+)\.mp3", path)
    if m and int(m.group(1)) in state.tracks:
        return mp3(state.tracks[int(m.group(1))][2]["duration"])
    m = re.fullmatch(r"/media/video/((?:movie|episode|live)-\d+)\.mp4", path)
    if m:
        return mp4(m.group(1))
    m = re.fullmatch(r"/media/subs/(\w+-\d+)\.(\w+)\.vtt", path)
    if m:
        found = state.by_key(m.group(1))
        if found:
            entry = found[1][3] if found[0] == "episode" else found[1]
            return vtt(entry["title"], m.group(2))
    if path == f"/updates/syvivio-{state.update['version_name']}.apk":
        return apk(state.update)
    if path == "/tv":
        return "text/html; charset=utf-8", (f"<html><body><h1>{state.info['name']}</h1><p>Open the SyviVio app on your "
                                            "phone, choose Link a TV and enter the code shown on your TV.</p></body></html>").encode()
    return None


# ── HTTP and UDP ─────────────────────────────────────────────────────────────────────────────────
class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    state = None

    def do_GET(self):
        self.handle_any("GET")

    def do_POST(self):
        self.handle_any("POST")

    def handle_any(self, method):
        url = urlparse(self.path)
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        name = url.path[len("/API_v2/"):] if url.path.startswith("/API_v2/") else None
        if name not in ROUTES:
            found = static_file(self.state, url.path) if method == "GET" else None
            if found is None:
                return self.reply(404, "application/json", json.dumps({"ok": False, "error": "not_found", "message": "Not found."}).encode())
            return self.reply(200, *found)
        try:
            body = json.loads(raw) if raw.strip() else {}
            if not isinstance(body, dict):
                raise ValueError
        except ValueError:
            return self.send_json(400, {"ok": False, "error": "bad_json", "message": "The request body is not valid JSON."})
        ctx = {"method": method, "query": {k: v[0] for k, v in parse_qs(url.query).items()}, "body": body,
               "headers": self.headers, "origin": "http://" + (self.headers.get("Host") or f"127.0.0.1:{self.server.server_port}")}
        try:
            with self.state.lock:
                result = getattr(Api(self.state, ctx), ROUTES[name])()
        except ApiError as e:
            return self.send_json(e.status, {"ok": False, "error": e.key, "message": e.message})
        if isinstance(result, tuple):
            return self.reply(200, *result)
        self.send_json(200, result)

    def send_json(self, status, obj):
        self.reply(status, "application/json; charset=utf-8", json.dumps(obj).encode())

    def reply(self, status, ctype, data):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, fmt, *args):
        sys.stderr.write("stub %s\n" % (fmt % args))


def discovery(state, port, http_port):
    """Answers the SYVIVIO_DISCOVER probe on UDP with where this server listens."""
    try:
        sock = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
        sock.bind(("127.0.0.1", port))
    except OSError as e:
        print(f"stub: discovery not available on UDP {port}: {e}", file=sys.stderr, flush=True)
        return
    reply = json.dumps({"server": "syvivio", "name": state.info["name"], "address": f"http://127.0.0.1:{http_port}"}).encode()
    while True:
        data, sender = sock.recvfrom(1024)
        if data.strip() == b"SYVIVIO_DISCOVER":
            sock.sendto(reply, sender)


def main():
    ap = argparse.ArgumentParser(description="Stand-in for the SyviVio media server.")
    ap.add_argument("--port", type=int, default=8096)
    ap.add_argument("--discovery-port", type=int, default=7359)
    ap.add_argument("--code-ttl", type=int, default=600, help="seconds a TV sign-in code stays valid")
    args = ap.parse_args()
    with open(os.path.join(HERE, "catalog.json"), encoding="utf-8") as f:
        Handler.state = State(json.load(f), args.code_ttl)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.daemon_threads = True
    threading.Thread(target=discovery, args=(Handler.state, args.discovery_port, args.port), daemon=True).start()
    print(f"stub: SyviVio stand-in on http://127.0.0.1:{args.port}", file=sys.stderr, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
