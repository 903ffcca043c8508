#!/usr/bin/env bash
# Unzips each copied AAR into <target>/aar/<name>/, joins their classes.jar files into
# <target>/classes, and lists the package of every AAR that has resources (for aapt).
set -euo pipefail
t=$1
rm -rf "$t/aar" "$t/test-classes" && mkdir -p "$t/aar" "$t/classes" "$t/test-classes"
: > "$t/aar-packages.txt"
: > "$t/aar-res-dirs.txt"
for f in "$t"/aar-files/*.aar; do
  n=$(basename "$f" .aar)
  d="$t/aar/$n"
  mkdir -p "$d" && unzip -qo "$f" -d "$d"
  out=$t/classes
  case "$n" in androidx.test.*) out=$t/test-classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && { unzip -qo "$j" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]; }
  done
  [ "$out" = "$t/classes" ] || continue
  if [ -s "$d/R.txt" ]; then
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1 >> "$t/aar-packages.txt"
  fi
  [ -d "$d/res" ] && echo "$d/res" >> "$t/aar-res-dirs.txt"
done
true
