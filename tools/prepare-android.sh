#!/bin/bash
# Build step (generate-sources): unpacks the AARs that Maven copied to target/aars (classes into
# target/classes, res/ into target/aar-res), then runs Debian's aapt to make R.java for the app,
# com.elberio.platform and the AARs' own packages, and the resource package that Robolectric reads.
set -e
T=$1; B=$2
mkdir -p "$T/classes" "$T/aar-res" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
S=""; P=com.elberio.platform
for a in "$T"/aars/*.aar; do
    n=$(basename "$a" .aar)
    unzip -q -o -p "$a" classes.jar > "$T/aar-res/$n.jar"
    unzip -q -o "$T/aar-res/$n.jar" -d "$T/classes"
    if unzip -l "$a" | grep -q ' res/values/'; then
        rm -rf "$T/aar-res/$n" && unzip -q -o "$a" 'res/*' AndroidManifest.xml -d "$T/aar-res/$n"
        # aapt 10 rejects <id name="x"/> in values
        sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' "$T/aar-res/$n/res/values/values.xml"
        S="$S -S $T/aar-res/$n/res"
        P="$P:$(grep -o 'package="[^"]*"' "$T/aar-res/$n/AndroidManifest.xml" | cut -d'"' -f2)"
    fi
done
rm -rf "$T/classes/META-INF"
FW=/usr/share/android-framework-res/framework-res.apk
aapt package -f -m -J "$T/generated-sources/r" -F "$T/resources.ap_" -M "$B/src/main/AndroidManifest.xml" \
    -S "$B/src/main/res" $S -A "$B/src/main/assets" -I $FW --auto-add-overlay --no-version-vectors --extra-packages $P
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOT
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$B/src/main/assets
android_custom_package=com.landavel.bts
EOT
