#!/usr/bin/env bash
# Runs Debian's aapt v1 over the app's res and every unpacked AAR's res (../androidx/target/aar):
# writes R for the app's packages and each AAR package into target/generated-sources/r, and the
# compiled resources with the assets into target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
aars=../androidx/target/aar
out=target/generated-sources/r
mkdir -p "$out"
res_args=()
pkgs=(com.flash.show com.quaronia.base com.quaronia.substitute com.quaronia.wallpaper com.polestar.core)
for dir in "$aars"/*/; do
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out" --extra-packages "$extra" -F target/resources.ap_
