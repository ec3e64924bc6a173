#!/bin/bash
# Unpacks the AARs Maven resolved (classes onto the class path, res/ for aapt), then makes R with aapt.
set -e
B=${1:-target}
mkdir -p "$B/classes" "$B/test-classes" "$B/aar"
unpack() { # $1 aar, $2 classes dir
  local n; n=$(basename "$1" .aar); local d="$B/aar/$n"
  [ -f "$d/.done" ] && [ "$d/.done" -nt "$1" ] && { cp -ru "$d/classes/." "$2/" 2>/dev/null || true; return; }
  rm -rf "$d"; mkdir -p "$d/classes"
  unzip -qo "$1" -d "$d/x" 'classes.jar' 'libs/*' 'res/*' 'R.txt' 'AndroidManifest.xml' 2>/dev/null || true
  for j in "$d"/x/classes.jar "$d"/x/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$d/classes" -x 'META-INF/MANIFEST.MF' 2>/dev/null; done
  [ -d "$d/x/res" ] && mv "$d/x/res" "$d/res"
  [ -f "$d/x/R.txt" ] && mv "$d/x/R.txt" "$d/R.txt"
  [ -f "$d/x/AndroidManifest.xml" ] && sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/x/AndroidManifest.xml" | head -1 > "$d/package"
  rm -rf "$d/x"
  if [ -d "$d/res" ]; then # aapt v1 rejects these forms
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' -e 's/<attr format="[^"]*" (name="android:)/<attr \1/g' \
      -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
  fi
  touch "$d/.done"; cp -r "$d/classes/." "$2/"
}
tr ':' '\n' < "$B/aars.txt" > "$B/aars.lst"
while read -r a; do [ -n "$a" ] && unpack "$a" "$B/classes"; done < "$B/aars.lst"
tr ':' '\n' < "$B/test-aars.txt" | grep -vxF -f "$B/aars.lst" | while read -r a; do [ -n "$a" ] && unpack "$a" "$B/test-classes"; done
bash "$(dirname "$0")/aapt.sh" "$B"
