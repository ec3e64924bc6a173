#!/bin/bash
# Makes R for the app, the packages its sources import R from, and each library; and the resources .ap_ Robolectric reads.
set -e
B=${1:-target}
args=(); pk="fi.welvofen.android.ekirja.app:fi.welvofen.android.ekirja.storage:fi.welvofen.kirja.mediadownloadservice"
for a in $(tac "$B/aars.lst"); do
  d="$B/aar/$(basename "$a" .aar)"
  [ -d "$d/res" ] && args+=(-S "$d/res")
  [ -s "$d/R.txt" ] && [ -s "$d/package" ] && pk="$pk:$(cat "$d/package")"
done
mkdir -p "$B/generated-sources/r" "$B/aapt"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${args[@]}" \
  -A src/main/assets --extra-packages "$pk" -J "$B/generated-sources/r" -F "$B/aapt/resources.ap_"
