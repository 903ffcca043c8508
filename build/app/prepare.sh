#!/usr/bin/env bash
# Generate-sources step of the app module:
#  1. builds the app's JNI library native-lib (src/main/cpp) into <target>/native;
#  2. runs Debian's aapt on src/main/res and the AARs' res: R classes for the app and for each
#     library package (same ids), and the resource APK that Robolectric loads.
set -euo pipefail
root=$1 t=$2 aars=$3 jdk=$4
mkdir -p "$t/native"
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" "$root/src/main/cpp/native-lib.c" -lbz2 \
  -o "$t/native/libnative-lib.so"

gen=$t/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen"
res_args=(-S "$root/src/main/res")
while read -r d; do res_args+=(-S "$d"); done < "$aars/aar-res-dirs.txt"
pkgs=$( (sort -u "$aars/aar-packages.txt"; printf '%s\n' com.luck.picture.lib cc.solart.wave com.master.permissionhelper) | paste -sd: )
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  "${res_args[@]}" -A "$root/src/main/assets" \
  --extra-packages "$pkgs" -J "$gen" -F "$t/resources.ap_"
# the first commit holds its own Manifest class (JPUSH_MESSAGE)
rm -f "$gen/com/vallavel/apsp/Manifest.java"
