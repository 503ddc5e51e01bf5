#!/bin/bash
# Unpacks the AAR libraries into the class folders and runs aapt: R (app and libraries) and resources.ap_.
# R$id.java is the app's id table: its names and values become r_ids.xml and r_public.xml for aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
B=${1:-target}
mkdir -p "$B/classes" "$B/test-classes" "$B/aar/x" "$B/generated-sources/r"
res_dirs=(); packages=()
for scope in main test; do
    out=$B/classes; [ "$scope" = test ] && out=$B/test-classes
    for aar in "$B"/aar/$scope/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar); x=$B/aar/x/$name
        if [ ! -d "$x" ]; then
            a=$(realpath "$aar"); mkdir -p "$x" && (cd "$x" && jar xf "$a") && echo "$scope" > "$x/scope"
            for j in "$x"/classes.jar "$x"/libs/*.jar; do
                [ -e "$j" ] && j=$(realpath "$j") && (cd "$out" && jar xf "$j")
            done
            rm -rf "$out/META-INF"
            [ -d "$x/res/values" ] && sed -i -E 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g; s/<attr format="[^"]*" (name="android:[^"]*")/<attr \1/g' "$x"/res/values*/*.xml
        fi
        rm -f "$aar"
    done
done
for x in "$B"/aar/x/*/; do
    [ -f "$x/R.txt" ] && grep -q '^' "$x/R.txt" || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
    [ "$(cat "$x/scope")" = main ] || continue   # test-only libraries give no resources to the app
    packages+=("$pkg"); [ -d "$x/res" ] && res_dirs+=(-S "$x/res")
done
rm -rf "$B/res" && cp -r src/main/res "$B/res" && mkdir -p "$B/res/values"
ids='src/main/java/com/ixveto/googleinstaller/R$id.java'
{ echo '<resources>'; sed -n -E 's/.*public static final int ([A-Za-z0-9_]+) = ([0-9]+);.*/    <item type="id" name="\1"\/>/p' "$ids"; echo '</resources>'; } > "$B/res/values/r_ids.xml"
{ echo '<resources>'; sed -n -E 's/.*public static final int ([A-Za-z0-9_]+) = ([0-9]+);.*/    <public type="id" name="\1" id="\2"\/>/p' "$ids"; echo '</resources>'; } > "$B/res/values/r_public.xml"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$B/res" "${res_dirs[@]}" --extra-packages "$extra" \
    -J "$B/generated-sources/r" -F "$B/resources.ap_"
