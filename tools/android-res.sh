#!/usr/bin/env bash
# Build step that Maven runs at generate-sources: unpacks the AARs that copy-dependencies put in
# <build dir>/aars, puts their classes on the class path (<build dir>/classes), makes R and the
# resource apk with Debian's aapt, and tells Robolectric where they are (test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
B=$(realpath -m "$1")
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$B/classes" "$B/aar" "$B/generated-sources/r" "$B/test-classes/com/android/tools"
res=(-S src/main/res)
pkgs=()
for a in "$B"/aars/*.aar; do
    d="$B/aar/$(basename "$a" .aar)"
    if [ ! -d "$d" ]; then
        unzip -qo "$a" -d "$d"
        if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$B/classes"; fi
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$B/generated-sources/r" -M src/main/AndroidManifest.xml \
    "${res[@]}" -I "$FW" -F "$B/resources.ap_" ${extra:+--extra-packages "$extra"}
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$B/resources.ap_
android_merged_assets=$PWD/src/main/assets
PROPS
