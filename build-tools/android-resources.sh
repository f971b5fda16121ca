#!/usr/bin/env bash
# Android part of the Maven build; exec-maven-plugin runs it in generate-sources,
# after maven-dependency-plugin:build-classpath wrote the resolved AAR files to
#   target/aars-all.txt  (all scopes)   and   target/aars-main.txt  (compile+runtime).
#  1. unzips each AAR; its classes.jar (+ libs/*.jar) go into target/classes
#     (main AARs) or target/test-classes (test-only AARs, e.g. androidx.test:monitor),
#     where javac and surefire see them.
#  2. Debian's aapt compiles src/main/res + every AAR's res/ against framework-res.apk:
#     target/generated-sources/r/**/R.java (app package + one R per library package
#     whose classes read their own R) and target/resources.ap_ (resources + assets).
#  3. writes com/android/tools/test_config.properties for Robolectric (binary resources).
set -euo pipefail
BASE=$(cd "$(dirname "$0")/.." && pwd)       # project root (the pom.xml folder)
T=${1:-$BASE/target}                          # the build folder (Maven passes it)
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install -y android-framework-res" >&2; exit 1; }
[ -f "$T/aars-all.txt" ] || { echo "target/aars-*.txt missing: run me through Maven (mvn generate-sources)" >&2; exit 1; }

EXP="$T/aar-exploded"; GEN="$T/generated-sources/r"; ASSETS="$T/merged-assets"
rm -rf "$EXP" "$GEN" "$ASSETS"; mkdir -p "$EXP" "$GEN" "$ASSETS" "$T/classes" "$T/test-classes"

# unzip that accepts an empty jar (rc 1: "zipfile is empty", e.g. support-v4's classes.jar)
xunzip() { local rc=0; unzip -qqo "$@" || rc=$?; [ $rc -le 1 ]; }

res_args=(); pkgs=()
main_aars=":$(cat "$T/aars-main.txt"):"
IFS=: read -r -a all_aars < "$T/aars-all.txt" || true
for aar in "${all_aars[@]}"; do
  [ -f "$aar" ] || continue
  # .../<group-last-part>/<artifactId>/<version>/x.aar -> e.g. support.appcompat-v7-28.0.0
  dir="$EXP/$(echo "$aar" | awk -F/ '{print $(NF-3)"."$(NF-2)"-"$(NF-1)}')"
  xunzip "$aar" -d "$dir"
  case "$main_aars" in *":$aar:"*) out="$T/classes" ;; *) out="$T/test-classes" ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then xunzip "$jar" -d "$out"; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  # the library's code reads <its manifest package>.R -> aapt must generate that R too
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ] && [ -f "$dir/classes.jar" ] &&
     [ "$(unzip -p "$dir/classes.jar" | grep -a -c "${pkg//.//}/R\\$" || true)" != 0 ]; then
    pkgs+=("$pkg")
  fi
  if [ -d "$dir/assets" ]; then cp -r "$dir/assets/." "$ASSETS/"; fi
done
rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"   # the libraries' jar manifests
if [ -d "$BASE/src/main/assets" ]; then cp -r "$BASE/src/main/assets/." "$ASSETS/"; fi

# app res first: on a clash the first -S wins (app overrides libraries)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  -S "$BASE/src/main/res" "${res_args[@]}" \
  -A "$ASSETS" \
  ${extra:+--extra-packages "$extra"} \
  -J "$GEN" \
  -F "$T/resources.ap_"
# the checked-in Manifest.java (C2D_MESSAGE) is the app's own: drop aapt's copy
rm -f "$GEN/ie/welvitec/welvitec_android/Manifest.java"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$ASSETS
android_resource_apk=$T/resources.ap_
PROPS
echo "android-resources: ${#all_aars[@]} AARs, $((${#res_args[@]} / 2)) with res; R for: ${extra:-none}"
