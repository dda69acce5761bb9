#!/bin/sh
# Run by Maven (exec-maven-plugin, phase generate-sources) in the project dir, after
# maven-dependency-plugin copied every AAR to target/aar/<scope>/ .
set -eu
T=$(pwd)/target
GEN=$T/generated-sources/r
mkdir -p "$T/classes" "$T/test-classes/com/android/tools"

# $1 = scope dir, $2 = where its classes go: classes.jar (+ libs/*.jar) is unzipped into
# target/classes or target/test-classes, which puts it on kotlinc's, javac's and surefire's class path.
explode() {
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
  done
}
RES="" PKGS=""
for s in compile provided runtime; do
  explode "$T/aar/$s" "$T/classes"
  for m in "$T"/aar/$s/*/AndroidManifest.xml; do
    [ -f "$m" ] || continue
    d=${m%/AndroidManifest.xml}
    if [ -d "$d/res" ]; then
      RES="$RES -S $d/res"
      # aapt v1 does not know aapt2's <id name=".."/> shorthand
      find "$d/res" -path '*/values*' -name '*.xml' \
        -exec sed -i 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
    fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -n1)
    if [ -n "$p" ]; then PKGS="$PKGS:$p"; fi
  done
done
explode "$T/aar/test" "$T/test-classes"     # androidx.test:monitor etc. (Robolectric needs them)

# One aapt run: R.java for the app and for every library package (same ids, so library code
# finds androidx.recyclerview.R$styleable etc.) + the binary resource APK Robolectric loads.
# First -S wins: app res before library res.
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay -A src/main/assets \
  -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$GEN" --extra-packages "${PKGS#:}" \
  -F "$T/resources.ap_"
javac -nowarn -encoding UTF-8 -d "$T/classes" $(find "$GEN" -name R.java)

# What Robolectric 4.18.1 reads (DefaultManifestFactory): manifest, resource apk, package.
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.galvovex.fendou
P
