#!/usr/bin/env bash
# Remakes the placeholder assets under src/main/assets: art and particle effects (GenAssets.java,
# from assets.txt), the map data (map.py), the two fonts (GenFonts.java: the CJK font
# DroidSansFallbackFull, ASCII from DejaVu Sans, holding the characters the sources hold) and the
# sounds (plain tones). Animation data and scripts are written by hand.
# Needs Java 17, sox, lame and fonts-droid-fallback (Debian: apt-get install sox lame
# fonts-droid-fallback); the build does not run it.
set -euo pipefail
cd "$(dirname "$0")/.."
java tools/GenAssets.java
python3 tools/map.py
java tools/GenFonts.java
A=src/main/assets
mkdir -p $A/sound
tmp=$(mktemp -d)
trap 'rm -rf $tmp' EXIT
tone() { sox -n -r 22050 -c 1 "$1" synth "$2" sine "$3" fade 0 "$2" 0.05; }
# sounds: one short tone each, pitch rising along the list
hz=330
for s in 1 2 3 4 5 6 33bomb 33bombdie boxget boxshake buttonother buttonstart buy colourbomb \
        colourcolour colourline dianbaoshi footsteps fruit hammer hengshubomb itemget ladybugfly \
        ladybugkill levelup lock lose luckjewel luckspinget menuin menuout paimingup paopao row shake \
        teach threestars tip uknock win windmill; do
    tone $A/sound/$s.ogg 0.25 $hz
    hz=$((hz + 25))
done
tone $tmp/button.wav 0.15 880
lame --quiet -b 32 $tmp/button.wav $A/sound/button.mp3
# music: four seconds of notes, a different scale step for each piece
step=0
for m in gamestartbgm bgm3 bossbgm cg11 cg22 cg33; do
    notes=()
    for n in 262 330 392 523 392 330 294 262; do
        tone $tmp/n${#notes[@]}.wav 0.5 $((n + step * 20))
        notes+=($tmp/n${#notes[@]}.wav)
    done
    sox "${notes[@]}" $A/sound/$m.ogg
    step=$((step + 1))
done
