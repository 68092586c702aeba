#!/usr/bin/env python3
"""Writes the level map's data (read by Data.loadMapObjDef / loadMapObjData, placed by RankChoose):
data/objDef.json, the 7 map-point kinds, and data/EmptyMap_0..14.json, 15 slices of 1304 px (19560
in all) stacked from the bottom of the map up, holding the 212 points in progression order.

Point i sits about 85.7 px above point i-1, from y 18860 (drawn, y down) on a winding path, spaced so
that point 212-k lies as far below the top as point k above the bottom: RankChoose.setScrollCutY cuts
the map at point size-challengePoint, counted from the end, to show it up to the challenge point,
where YunLock puts the cloud (counted from the start). x is written at 480 width (RankChoose scales
it by 1.33). Points 36+16k (k = 0..10) are challenge points (kind 6) naming challenge levels
202+3k..204+3k; every other point names the next level of 1-13, the boss level 201 (kind 0,
the 14th point, as GameRank's tutorial chain, StartUI and Global.unlockItem pair them), then 14-200;
levels 1-200 take the fruit kinds 1-5 in turn, 16 levels each.
Run from the project root: python3 tools/map.py
"""
import json
import math

SLICE, SLICES, POINTS = 1304, 15, 212
STEP = (2 * 18860 - SLICE * SLICES) / POINTS
FRUITS = ["bl", "pg", "tz", "xg", "yz"]


def dump(path, value):
    with open("src/main/assets/data/" + path, "w") as out:
        out.write(json.dumps(value, separators=(",", ":")) + "\n")


dump("objDef.json", [{"id": i, "imgID": img} for i, img in
                     enumerate(["bossa"] + [f + "0" for f in FRUITS] + ["guoshi5"])])
slices = [[] for _ in range(SLICES)]
order = iter(list(range(1, 14)) + [201] + list(range(14, 201)))
for i in range(POINTS):
    y = round(18860 - STEP * i)
    if i >= 36 and (i - 36) % 16 == 0:
        kind, levels = 6, [202 + 3 * ((i - 36) // 16) + n for n in range(3)]
    else:
        level = next(order)
        kind, levels = 0 if level == 201 else 1 + (level - 1) // 16 % 5, [level]
    s = SLICES - 1 - y // SLICE
    slices[s].append({"id": kind, "x": round(200 + 130 * math.sin(i * 0.55)),
                      "y": y - (SLICES - 1 - s) * SLICE, "exDat": levels})
for s, points in enumerate(slices):
    dump("EmptyMap_%d.json" % s, {"mapH": SLICE, "data": points})
