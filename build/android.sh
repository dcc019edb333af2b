#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, jetifies SmartRefreshLayout's classes, and has Debian's aapt
# make R and the resource apk that Robolectric reads.  Arguments: jetifier class path, framework-res.apk.
set -euo pipefail
JCP=$1; FW=$2; T=target
rm -rf $T/aar-x $T/gen-r
mkdir -p $T/aar-x $T/gen-r $T/classes $T/test-classes/com/android/tools $T/tmp
res=(); pkgs=(); jet=()
for aar in $T/aar-main/*.aar $T/aar-test/*.aar; do
    n=$(basename "$aar" .aar); d=$T/aar-x/$n
    unzip -qo "$aar" -d "$d"
    case $n in refresh-*) mv "$d/classes.jar" "$d/support.jar"; jet+=("$d/support.jar" "$d/classes.jar");; esac
    if [[ $aar == $T/aar-main/* && -d $d/res ]]; then
        find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
        res+=(-S "$d/res")
        if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
    fi
done
[ ${#jet[@]} -eq 0 ] || java -cp "$JCP" build/Jetify.java "${jet[@]}"
for aar in $T/aar-main/*.aar $T/aar-test/*.aar; do
    n=$(basename "$aar" .aar); d=$T/aar-x/$n; out=$T/classes
    [[ $aar == $T/aar-test/* ]] && out=$T/test-classes
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
    done
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$FW" \
    -S src/main/res "${res[@]}" -J $T/gen-r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.talnovex.tqny\n' \
    "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
