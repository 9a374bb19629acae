#!/usr/bin/env bash
# Unpacks the support library's AARs (classes onto the class path, res into the link) and runs
# Debian's aapt over src/main/res and theirs, giving R.java, the resources .ap_ and the
# test_config.properties through which Robolectric finds them.
set -e
T=$PWD/target
mkdir -p "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
S=(-S src/main/res)
P=()
for a in "$T"/aar/test/*.aar; do
    n=$(basename "$a" .aar)
    x="$T/aar/x/$n"
    mkdir -p "$x"
    (cd "$x" && jar xf "$a")
    d="$T/classes"
    [ -f "$T/aar/main/$n.aar" ] || d="$T/test-classes"
    [ -f "$x/classes.jar" ] && (cd "$d" && jar xf "$x/classes.jar")
    if [ -d "$x/res" ]; then
        S+=(-S "$x/res")
        P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml")")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${P[*]}")" -J "$T/generated-sources/r" -F "$T/recursos.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<FIN
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/recursos.ap_
android_custom_package=eldevan.explorerzeta
FIN
