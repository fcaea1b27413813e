#!/usr/bin/env bash
# Builds R for the app and every library package with Debian's aapt, and the
# resource table Robolectric loads (<target>/resources.ap_).
# androidx AARs give their packages only: their res clashes with the support library's.
set -euo pipefail
base=$1; target=$2; framework=$3
res=(-S "$base/src/main/res"); pkgs=()
for dir in "$target"/aar/x/main/*/; do
  name=$(basename "$dir")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ "$pkg" != com.sytanix.yunnan ] && pkgs+=("$pkg")
  case "$name" in androidx.*) continue;; esac
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
mkdir -p "$target/generated-sources/r"
if ! out=$(aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    "${res[@]}" --extra-packages "$extra" 2>&1); then
  echo "$out" >&2; exit 1
fi
