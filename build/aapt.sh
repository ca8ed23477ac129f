#!/usr/bin/env bash
# One aapt run: R for the app and for every AAR with an R.txt (their classes read their own R),
# and the compiled resource package target/resources.ap_ that Robolectric loads.
set -euo pipefail
target=${1:-target}
cd "$(dirname "$0")/.."
res=() packages=()
for aar in "$target"/aar/*/; do
  [ -f "$aar/R.txt" ] || continue
  case "$aar" in */androidx.test*) continue ;; esac  # test-only
  [ -d "$aar/res" ] && res+=(-S "$aar/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done
mkdir -p "$target/generated-sources/r"
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)  # e.g. filedownloader.properties
aapt package -f -m -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
