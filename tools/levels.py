#!/usr/bin/env python3
"""Writes the tile table (data/tile.json) and the level table (data/level.json) that
gameLogic.base.Data reads; the formats are in Data's Javadoc. Run from the project root:
python3 tools/levels.py. The output is deterministic and committed."""
import json
import random

OUT = "src/main/assets/data/"

# ---- tile table ---------------------------------------------------------------------------
TILES = []


def tile(id, img, type, color=0, swap=0, score=0, next=-1, iceHit=0, task=None, props=None):
    t = {"id": id, "img": img, "type": type, "color": color, "swap": swap, "score": score}
    if next >= 0:
        t["next"] = next
    if iceHit:
        t["iceHit"] = iceHit
    if task:
        t["task"] = task
    if props:
        t["props"] = props
    if img is None:
        del t["img"]
    TILES.append(t)


# Coloured candies, six of each kind: first id of the kind, image, type, swap, score.
for first, img, type, swap, score in [(0, "candy", 0, 1, 60), (6, "stripedH", 1, 1, 120),
                                      (12, "stripedV", 2, 1, 120), (18, "wrapped", 3, 1, 180),
                                      (24, "ladybug", 5, 1, 120), (30, "leftover", 6, 0, 0),
                                      (36, "countdown", 4, 1, 200)]:
    for c in range(1, 7):
        tile(first + c - 1, img + str(c), type, c, swap, score, iceHit=1, task="animal%d" % c)
tile(42, "fruit", 8, swap=1, next=42, task="fruit")
tile(48, "stone", 14, next=48)
tile(52, "grassblock", 14, score=50)
tile(53, "windmill", 9, swap=1)
tile(54, "colorbomb", 7, swap=1, score=200)
tile(60, "ice1", 11, score=100, task="ice")
tile(61, "ice2", 11, score=100, next=60, task="ice")
tile(62, "grass", 11, score=100)
tile(70, "block1", 14, score=100)
tile(71, "block2", 14, score=100, next=70)
tile(80, "cover1", 12, score=100)
tile(81, "cover2", 12, score=100, next=80)
tile(90, None, 10)
tile(95, None, 13, props=["start"])
tile(96, None, 13, props=["end"])
tile(97, "fruitEnd", 13, props=["fruitEnd"])

KEYS = {"#": 90, "S": 95, "R": 97, "r": 42, "i": 60, "I": 61, "g": 62, "k": 70, "K": 71,
        "n": 80, "N": 81}
for c in range(6):
    KEYS["abcdef"[c]] = c

# ---- boards -------------------------------------------------------------------------------
SHAPES = {  # cells cut from the 9x9 square, as (row, col); every column stays contiguous
    "full": [],
    "corner": [(0, 0), (0, 8), (8, 0), (8, 8)],
    "square": [(r, c) for r in (0, 1, 7, 8) for c in (0, 1, 7, 8)],
    "hexa": [(0, 0), (0, 1), (0, 7), (0, 8), (1, 0), (1, 8), (7, 0), (7, 8), (8, 0), (8, 1), (8, 7), (8, 8)],
    "cup": [(0, c) for c in range(9) if c not in (3, 4, 5)] + [(8, 0), (8, 8)],
    "vase": [(7, 0), (7, 8), (8, 0), (8, 1), (8, 7), (8, 8), (0, 4)],
}
OVERLAYS = {  # name: (layer, key, cells within the shape)
    "": None,
    "ice": ("ice", "i", lambda r, c: 3 <= r <= 5),
    "iceband": ("ice", "i", lambda r, c: r >= 5),
    "icebox": ("ice", "i", lambda r, c: 2 <= r <= 6 and 2 <= c <= 6),
    "iceall": ("ice", "i", lambda r, c: True),
    "ice2": ("ice", "I", lambda r, c: 3 <= r <= 5 or 3 <= c <= 5),
    "grass": ("ice", "g", lambda r, c: (r + c) % 2 == 0),
    "block": ("block", "k", lambda r, c: r == 8 and 2 <= c <= 6),
    "block2": ("block", "K", lambda r, c: r >= 7 and 3 <= c <= 5),
    "cover": ("cover", "n", lambda r, c: r == 8),
    "cover2": ("cover", "N", lambda r, c: r >= 7 and c % 2 == 0),
}
BOARDS = {}


def cells(shape):
    return [(r, c) for r in range(9) for c in range(9) if (r, c) not in SHAPES[shape]]


def rows(grid):
    lines = ["".join(row).rstrip(".") for row in grid]
    while lines and not lines[-1]:
        lines.pop()
    return lines


def make_board(shape, overlay="", fruit=0, candy=None):
    """Registers a board and returns its name; candy is a fixed 9x9 candy layer or None."""
    name = shape + ("_" + overlay if overlay else "") + ("_fruit" if fruit else "")
    if candy is not None:
        name = candy[0]
    if name in BOARDS:
        return name
    inside = set(cells(shape))
    layers = {k: [["."] * 9 for _ in range(9)] for k in ("bg", "ice", "flag", "block", "candy", "cover")}
    for r, c in inside:
        layers["bg"][r][c] = "#"
        layers["candy"][r][c] = "?"
    for c in range(9):
        col = [r for r in range(9) if (r, c) in inside]
        layers["flag"][col[0]][c] = "S"
        if fruit:
            layers["flag"][col[-1]][c] = "R"
    if OVERLAYS[overlay]:
        layer, key, where = OVERLAYS[overlay]
        for r, c in inside:
            if where(r, c):
                layers[layer][r][c] = key
                if layer == "block":
                    layers["candy"][r][c] = "."
    for c in range(fruit):
        r = min(r for r in range(9) if (r, 2 + 4 * c) in inside)
        layers["candy"][r][2 + 4 * c] = "r"
    if candy is not None:
        for r in range(9):
            for c in range(9):
                if layers["candy"][r][c] == "?":
                    layers["candy"][r][c] = candy[1][r][c]
    BOARDS[name] = {k: rows(v) for k, v in layers.items() if rows(v)}
    return name


def runs(grid, r, c):
    """Lengths of the horizontal and vertical runs of equal colour through (r, c)."""
    k = grid[r][c]
    out = []
    for dr, dc in ((0, 1), (1, 0)):
        n = 1
        for s in (1, -1):
            rr, cc = r + dr * s, c + dc * s
            while 0 <= rr < 9 and 0 <= cc < 9 and grid[rr][cc] == k:
                n += 1
                rr, cc = rr + dr * s, cc + dc * s
        out.append(n)
    return out


def has_match(grid):
    return any(grid[r][c] in "abcdef" and max(runs(grid, r, c)) >= 3 for r in range(9) for c in range(9))


def tutorial(name, colors, plant, swap, expect, seed):
    """A fixed candy layer: random colours 1..colors with no line of three, the planted cells
    (row, col, key), and the check that the given swap makes runs of (h, v) at its first cell and
    no line at its second."""
    rnd = random.Random(seed)
    for _ in range(1000):
        grid = [[None] * 9 for _ in range(9)]
        for r, c, k in plant:
            grid[r][c] = k
        ok = True
        for r in range(9):
            for c in range(9):
                if grid[r][c] is not None:
                    continue
                choices = ["abcdef"[i] for i in range(colors)]
                rnd.shuffle(choices)
                for k in choices:
                    grid[r][c] = k
                    if max(runs(grid, r, c)) < 3:
                        break
                else:
                    ok = False
        if not ok or has_match(grid):
            continue
        (r1, c1), (r2, c2) = swap
        grid[r1][c1], grid[r2][c2] = grid[r2][c2], grid[r1][c1]
        if expect is None or runs(grid, r1, c1) == list(expect) and max(runs(grid, r2, c2)) < 3:
            grid[r1][c1], grid[r2][c2] = grid[r2][c2], grid[r1][c1]
            return (name, grid)
    raise SystemExit("no board for " + name)


# Tutorial boards: the swap each level's script points at, and what it makes.
X, Y = "a", "b"
TUTORIALS = {
    1: ("", tutorial("tutorial1", 4, [(4, 2, X), (4, 3, X), (4, 4, Y), (5, 4, X)], ((4, 4), (5, 4)), (3, 1), 1)),
    2: ("", tutorial("tutorial2", 4, [(4, 2, X), (4, 3, X), (4, 4, Y), (4, 5, X), (5, 4, X)], ((4, 4), (5, 4)), (4, 1), 2)),
    3: ("ice", tutorial("tutorial3", 4, [(4, 2, X), (4, 3, X), (4, 4, Y), (5, 4, X)], ((4, 4), (5, 4)), (3, 1), 3)),
    4: ("", tutorial("tutorial4", 4, [(4, 2, X), (4, 3, X), (2, 4, X), (3, 4, X), (4, 4, Y), (5, 4, X)],
                     ((4, 4), (5, 4)), (3, 3), 4)),
    5: ("", tutorial("tutorial5", 4, [(4, 0, X), (4, 1, X), (4, 2, Y), (4, 3, X), (4, 4, X), (5, 2, X)],
                     ((4, 2), (5, 2)), (5, 1), 5)),
    7: ("block", tutorial("tutorial7", 4, [], ((4, 4), (4, 5)), None, 7)),
    9: ("", tutorial("tutorial9", 4, [(2, 3, X), (3, 4, X), (3, 5, X), (3, 3, Y)], ((3, 3), (2, 3)), (3, 1), 9)),
    15: ("", tutorial("tutorial15", 5, [], ((4, 4), (4, 5)), None, 16)),
    17: ("", tutorial("tutorial17", 5, [], ((4, 4), (4, 5)), None, 18)),
    19: ("", tutorial("tutorial19", 5, [], ((3, 3), (3, 4)), None, 20)),
}
# Level 6: a fruit at (7,4) falls to the bottom row once row 8 columns 4-6 are matched.
FRUIT6 = tutorial("tutorial6", 4, [(8, 4, X), (8, 5, X), (8, 6, Y), (7, 6, X), (7, 4, "r")], ((8, 6), (7, 6)), (3, 1), 6)

# ---- levels -------------------------------------------------------------------------------
LEVELS = []


def steps_tools(level, timed):
    tools = []
    for unlock, item in ((9, 1), (15, 3), (23, 5)):
        if level >= unlock:
            tools.append(item)
    if timed and level >= 27:
        tools[-1] = 4
    if level >= 126 and not timed and level % 2:
        tools[-1] = 6
    return tools


def count(board, layer, keys):
    return sum(row.count(k) for row in BOARDS[board].get(layer, []) for k in keys)


def add_level(id, task_type, board, colors, steps, time, base, task=None, dl=None, fruit=None, tools=None):
    if task is None:
        if task_type in (1, 4):
            task = "star:%d" % base
        elif task_type == 2:
            task = "ice:%d" % count(board, "ice", "iI")
    level = {"id": id, "rankName": board, "taskType": task_type, "task": task}
    if steps:
        level["steps"] = steps
    if time:
        level["time"] = time
    level.update({"colors": colors, "scores": [base, base * 2, base * 3],
                  "tools": steps_tools(min(id, 200), time > 0) if tools is None else tools})
    if dl:
        level["dl"] = dl
    if fruit:
        level["fruit"] = fruit
    LEVELS.append(level)


TYPES = [1, 2, 3, 5, 2, 1, 5, 3, 2, 4]  # repeats from level 21 on
SHAPE_ORDER = ["full", "corner", "hexa", "square", "vase", "cup"]
rnd = random.Random(7)


def level_of(id, task_type, k):
    """A level of the given task type; k varies its board and limits."""
    colors = 4 if id <= 10 else 5 if id <= 60 or id % 3 else 6
    shape = SHAPE_ORDER[k % len(SHAPE_ORDER)]
    steps, time, fruit, task, dl = 20 + (k * 7) % 16, 0, None, None, None
    base = 1000 + 50 * min(id, 200) // 100 * 100 + 200 * (k % 5)
    if task_type == 2:
        overlay = ["ice", "iceband", "icebox", "iceall", "ice2"][k % 5 if id > 30 else k % 3]
        board = make_board(shape, overlay)
    elif task_type == 3:
        n = 1 if id < 40 else 2
        board = make_board(shape, "grass" if id > 40 and k % 2 else "", fruit=n)
        task, fruit = "fruit:%d" % (n + 1 + min(id // 50, 3)), [n, 6]
    else:
        board = make_board(shape, ["", "grass", "block", "cover", "block2", "cover2", ""][k % 7] if id > 10 else "")
        if task_type == 4:
            steps, time = 0, 60 + 10 * (k % 5)
        elif task_type == 5:
            c1, c2 = 1 + k % colors, 1 + (k + 2) % colors
            n = 15 + id // 20
            task = "animal%d:%d" % (c1, n) if id < 50 or k % 2 else "animal%d:%d,animal%d:%d" % (c1, n, c2, n)
    if id > 40 and id % 7 == 3 and task_type != 4:
        dl = [6, 2, 12 + k % 4]
    add_level(id, task_type, board, colors, steps, time, base, task, dl, fruit)


# Levels 1-20: the tutorials and their neighbours.
FIRST = {1: 1, 2: 1, 3: 2, 4: 1, 5: 1, 6: 3, 7: 1, 8: 2, 9: 1, 10: 3, 11: 5, 12: 2, 13: 1, 14: 3,
         15: 1, 16: 5, 17: 1, 18: 2, 19: 1, 20: 4}
for id in range(1, 201):
    task_type = FIRST.get(id, TYPES[id % 10])
    if id == 126:
        task_type = 5
    if id in TUTORIALS:
        overlay, candy = TUTORIALS[id]
        board = make_board("full", overlay, candy=candy)
        time = 90 if task_type == 4 else 0
        add_level(id, task_type, board, 5 if id > 10 else 4, 0 if time else 20, time, 800 + 100 * id)
    elif id == 6:
        board = make_board("full", fruit=1, candy=FRUIT6)
        add_level(id, 3, board, 4, 20, 0, 1000, "fruit:2", fruit=[2, 5])
    else:
        level_of(id, task_type, id)
# The boss level, then 11 challenge points of three levels each.
add_level(201, 7, make_board("full"), 5, 40, 0, 30000, "boss:20", tools=[1, 3, 2])
for point in range(11):
    for j, task_type in enumerate((1, 2 + point % 2, 5 if point % 3 else 4)):
        id = 202 + point * 3 + j
        level_of(id, task_type, point * 3 + j)

with open(OUT + "tile.json", "w") as f:
    f.write("[\n" + ",\n".join(json.dumps(t, separators=(",", ":")) for t in TILES) + "\n]\n")
with open(OUT + "level.json", "w") as f:
    f.write('{"keys":' + json.dumps(KEYS, separators=(",", ":")) + ',\n"boards":{\n')
    f.write(",\n".join('"%s":%s' % (k, json.dumps(v, separators=(",", ":"))) for k, v in BOARDS.items()))
    f.write('},\n"levels":[\n' + ",\n".join(json.dumps(l, separators=(",", ":"), ensure_ascii=False)
                                              for l in LEVELS) + "\n]}\n")
