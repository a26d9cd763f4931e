#!/bin/bash
# Runs in generate-sources (exec-maven-plugin), cwd = ${project.basedir}.
# 1. unpack every AAR that maven-dependency-plugin:copy-dependencies put in target/aar-files/{main,test}
# 2. explode each AAR's classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test)
# 3. rewrite aapt2-only <id name="x"/> to aapt1's <item type="id" name="x"/>
# 4. aapt v1: link app res + all AAR res against framework-res.apk (API 29) -> R.java + target/resources.ap_
set -euo pipefail
T=${T:-target}
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
JAR=${JAR:-jar}
# unzip is much faster than one `jar xf` JVM per archive; fall back to the JDK's jar tool
if command -v unzip >/dev/null; then x() { unzip -q -o "$1" -d "$2"; }; else x() { (cd "$2" && "$JAR" xf "$OLDPWD/$1"); }; fi
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

res_args=(); pkgs=()
for scope in main test; do
  dest=$T/classes; [ "$scope" = test ] && dest=$T/test-classes
  mkdir -p "$dest"
  shopt -s nullglob
  for aar in "$T/aar-files/$scope"/*.aar; do
    name=$(basename "$aar" .aar); dir=$T/aar/$scope/$name
    rm -rf "$dir"; mkdir -p "$dir"
    x "$aar" "$dir"
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do x "$j" "$dest"; done
    rm -f "$dest/META-INF/MANIFEST.MF"
    [ "$scope" = main ] || continue
    if [ -d "$dir/res" ]; then
      # aapt1 only knows <item type="id" name="x"/>; lifecycle/savedstate >= 2.3/1.1 ship aapt2's <id name="x"/>
      [ -n "${NO_ID_FIX:-}" ] || for v in "$dir"/res/values*/*.xml; do
        sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$v"
      done
      res_args+=(-S "$dir/res")
    fi
    # an R class is needed for every library that has resource symbols (non-empty R.txt)
    if [ -s "$dir/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done

mkdir -p $T/generated-sources/r
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I "$FRAMEWORK" \
  -S src/main/res "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$extra" \
  -J $T/generated-sources/r \
  -F $T/resources.ap_
