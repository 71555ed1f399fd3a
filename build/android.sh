#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied (classes into the class folders, res for aapt),
# then has Debian's aapt make R and the resource table (target/resources.ap_) that Robolectric reads.
set -euo pipefail
shopt -s nullglob
t=target
res=() packages=()
unpack() { # unpack <aar folder> <class folder>
    for aar in "$t/aar/$1"/*.aar; do
        d="${aar%.aar}"
        unzip -qo "$aar" -d "$d"
        unzip -qo "$d/classes.jar" -d "$2"
        for jar in "$d"/libs/*.jar; do unzip -qo "$jar" -d "$2"; done
        if [ "$1" = main ]; then
            if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
        fi
    done
}
unpack main "$t/classes"
unpack test "$t/test-classes"
mkdir -p "$t/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_" \
    --extra-packages "$extra" -S src/main/res "${res[@]}"
