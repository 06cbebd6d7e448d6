#!/bin/sh
# android-prep.sh BUILD_DIR BASEDIR R_PACKAGE   (run by exec-maven-plugin in generate-sources)
# 1) Explode the AARs that maven-dependency-plugin copied to BUILD_DIR/aar/{main,test}:
#    classes.jar + libs/*.jar -> BUILD_DIR/classes (main) or BUILD_DIR/test-classes (test-only AARs).
# 2) aapt (Debian, v1): app res + every main AAR's res, linked against Debian's API-29 framework-res.apk
#    -> R.java for R_PACKAGE and for each AAR package (--extra-packages) in BUILD_DIR/generated-sources/r
#    -> binary resources BUILD_DIR/resources.ap_ (Robolectric: android_resource_apk)
#    AAR_RES=no skips the AARs' res (then library code touching its own R class fails).
set -eu
B=$1; BASE=$2; RPKG=$3
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
X=$B/aar/exploded
mkdir -p "$X" "$B/classes" "$B/test-classes" "$B/generated-sources/r"
RES="-S $BASE/src/main/res"; PKGS=""; ASSETS=""
[ -d "$BASE/src/main/assets" ] && ASSETS="-A $BASE/src/main/assets"
for scope in main test; do
  out=$B/classes; [ $scope = test ] && out=$B/test-classes
  for a in "$B/aar/$scope"/*.aar; do
    [ -e "$a" ] || continue
    n=$(basename "$a" .aar); d=$X/$n
    [ $scope = test ] && [ -e "$B/aar/main/$n.aar" ] && continue
    if [ ! -d "$d" ]; then
      unzip -qo "$a" -d "$d"
      if [ -d "$d/res" ]; then
        # aapt2-only syntax -> aapt v1; android:lStar (API 31) is unknown to the API-29 framework-res:
        # keep the styleable field name (..._android_lStar) but link it to a local attr
        find "$d/res" -path '*/values*/*.xml' -exec sed -i \
          -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' {} +
        find "$d/res" -path '*/color*/*.xml' -exec sed -i 's#android:lStar="[^"]*"##g' {} +
      fi
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi   # keeps META-INF/*.kotlin_module for Kotlin callers
    done
    if [ "${AAR_RES:-yes}" != no ] && [ $scope = main ] && [ -d "$d/res" ]; then
      RES="$RES -S $d/res"
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      [ -n "$p" ] && PKGS="$PKGS:$p"
    fi
  done
done
rm -rf "$B/classes/module-info.class" "$B/classes/META-INF/versions" "$B/test-classes/module-info.class"
EXTRA=""; [ -n "$PKGS" ] && EXTRA="--extra-packages ${PKGS#:}"
# shellcheck disable=SC2086
exec aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" $RES $ASSETS -I "$FW" \
  -J "$B/generated-sources/r" -F "$B/resources.ap_" --custom-package "$RPKG" $EXTRA
