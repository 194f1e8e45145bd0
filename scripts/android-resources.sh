#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin has copied every
# AAR the build needs (transitively) into $AAR_DIR/main/*.aar (compile+runtime scope) and
# $AAR_DIR/test/*.aar (all scopes; only those not in main/ are used: the test-only ones).
#
# 1. explodes each AAR into a folder of the same name;
# 2. puts the classes of every AAR on the class paths: main ones into target/classes, test ones
#    into target/test-classes (Maven has no other way to add jars that are not dependencies);
# 3. runs aapt (v1) over the app's res and every AAR's res: R.java for the app package and for
#    every library package whose code reads its own R, and the compiled resource apk (.ap_);
# 4. writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
export LC_ALL=C   # stable glob order = stable overlay order

: "${AAPT:=aapt}"
: "${FRAMEWORK_RES:=/usr/share/android-framework-res/framework-res.apk}"
: "${JAR:=${JAVA_HOME:-/usr}/bin/jar}"
[ -x "$JAR" ] || JAR=jar
# unzip is in the base image and ~10x faster than one `jar` JVM per archive; jar is the fallback
if command -v unzip >/dev/null; then
  extract() { unzip -qo "$1" -d "$2"; }
else
  extract() { mkdir -p "$2" && (cd "$2" && "$JAR" xf "$(readlink -f "$1")"); }
fi
for v in MANIFEST APP_RES AAR_DIR R_DIR APK CLASSES_DIR TEST_CLASSES_DIR APP_PACKAGE; do
  [ -n "${!v:-}" ] || { echo "android-resources.sh: $v is not set" >&2; exit 2; }
done
command -v "$AAPT" >/dev/null || { echo "android-resources.sh: '$AAPT' not found (apt-get install aapt)" >&2; exit 2; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-resources.sh: $FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 2; }

# 1 + 2: explode AARs, copy their classes onto the class path
explode() { # $1 = folder with *.aar, $2 = classes output folder, $3 = folder whose AARs to skip
  local f d
  mkdir -p "$2"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    [ -n "${3:-}" ] && [ -e "$3/$(basename "$f")" ] && continue   # already on the main class path
    d="${f%.aar}"
    rm -rf "$d" && mkdir -p "$d"
    extract "$f" "$d"
    # aapt v1 rejects some things that aapt2 (which built these AARs) accepts; rewrite them:
    #  - <id name="x"/> in values (lifecycle 2.3, savedstate 1.1)  -> <item type="id" name="x"/>
    #  - a format on a framework attr inside a styleable (constraintlayout 2.x,
    #    <attr format="dimension" name="android:translationX"/>)  -> no format
    #  - a fraction in a <dimen> (material 1.6: 30%)  -> <item type="dimen" format="fraction">
    #  - forward references to ids in layouts, "@id/x" before "@+id/x" (material 1.4)  -> "@+id/x"
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
        -e 's#<dimen name="([^"]+)">([^<]*%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
      find "$d/res" -path '*/layout*/*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] || continue
      extract "$j" "$2"
    done
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
explode "$AAR_DIR/main" "$CLASSES_DIR"
explode "$AAR_DIR/test" "$TEST_CLASSES_DIR" "$AAR_DIR/main"

# 3: aapt
res_args=(-S "$APP_RES")
packages=()
for d in "$AAR_DIR"/main/*/; do
  d="${d%/}"
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  # R.txt lists the symbols the library's code reads from its own R class; empty = no R needed
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n -E 's/(^|.*[[:space:]])package="([^"]+)".*/\2/p' "$d/AndroidManifest.xml" | head -1)
    # packages whose R classes the source tree writes by hand (R$id.java, ...) get no generated R
    if [[ " ${SKIP_R_PACKAGES:-} " == *" $p "* ]]; then continue; fi
    if [ -n "$p" ]; then packages+=("$p"); else echo "warning: no package in $d/AndroidManifest.xml" >&2; fi
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
asset_args=()
[ -n "${APP_ASSETS:-}" ] && [ -d "$APP_ASSETS" ] && asset_args=(-A "$APP_ASSETS")
mkdir -p "$R_DIR" "$(dirname "$APK")"
set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" "${res_args[@]}" ${asset_args[@]+"${asset_args[@]}"} \
  --extra-packages "$extra" -J "$R_DIR" -F "$APK"
{ set +x; } 2>/dev/null

# 4: Robolectric's build-system API (what AGP writes for includeAndroidResources = true)
mkdir -p "$TEST_CLASSES_DIR/com/android/tools"
cat > "$TEST_CLASSES_DIR/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$(readlink -f "$MANIFEST")
android_resource_apk=$(readlink -f "$APK")
android_custom_package=$APP_PACKAGE
EOF
