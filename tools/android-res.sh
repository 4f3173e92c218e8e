#!/usr/bin/env bash
# Unpacks the AAR dependencies (their classes go into target/classes, which is on every class path;
# the build empties target/classes first, so no stale class of the project's reaches the compilers),
# makes their resources readable by Debian's aapt v1, and runs aapt over the app's and the AARs'
# resources: R classes into target/generated-sources/r, resources + manifest into target/app.ap_.
# Usage: android-res.sh BASEDIR TARGETDIR EXTRA_R_PACKAGES
set -euo pipefail
base=$1; target=$2; extra=${3:-}
fw=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$fw" ] || ! command -v unzip >/dev/null; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi
mkdir -p "$target/aar-classes" "$target/classes"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  if [ ! -f "$target/aar-classes/$name.done" ]; then
    tmp=$(mktemp -d); unzip -qq -o "$aar" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
    for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -qq -o "$jar" -d "$target/aar-classes" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'module-info.class' 2>/dev/null || true; }
    done
    rm -rf "$tmp"; touch "$target/aar-classes/$name.done"
  fi
done
cp -r "$target/aar-classes/." "$target/classes/" && rm -f "$target"/classes/*.done

stamp=$target/app.ap_
newest=$(find "$base/src/main/res" "$base/src/main/AndroidManifest.xml" "$target/aars" -newer "$stamp" 2>/dev/null | head -1 || true)
if [ -f "$stamp" ] && [ -z "$newest" ] && [ -d "$target/generated-sources/r" ]; then exit 0; fi

mkdir -p "$target/aar"
fwattrs=$target/aar/framework-attrs.txt
[ -f "$fwattrs" ] || aapt dump resources "$fw" | sed -n 's/.*spec resource 0x[0-9a-f]* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u > "$fwattrs"
resdirs=(); pkgs=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar); dir=$target/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
      # aapt v1 reads API 29 at most: drop newer qualified dirs
      find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?$' -exec rm -rf {} +
      vals=$(find "$dir/res" -path '*/values*' -name '*.xml')
      if [ -n "$vals" ]; then
        # <macro> (material >= 1.7): inline each @macro/x by its value, then drop the macros
        macros=$(grep -h '<macro name=' $vals || true)
        if [ -n "$macros" ]; then
          echo "$macros" | sed -n 's/.*<macro name="\([^"]*\)">\([^<]*\)<\/macro>.*/s|@macro\/\1\\([<"]\\)|\2\\1|g/p' > "$dir/macros.sed"
          find "$dir/res" -name '*.xml' -exec sed -i -f "$dir/macros.sed" {} +
          sed -i '/<macro name=/d' $vals
        fi
        sed -i -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
               -e 's|<attr \(name="android:[^"]*"\) format="[^"]*"|<attr \1|g; s|<attr format="[^"]*" \(name="android:[^"]*"\)|<attr \1|g' \
               -e 's|<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>|<item type="dimen" format="fraction" name="\1">\2</item>|g' $vals
        # styleable attrs android:X that framework-res 29 lacks become local attrs android_X
        for a in $(grep -ho '<attr name="android:[A-Za-z0-9_]*"' $vals | sed 's/.*android:\([^"]*\)"/\1/' | sort -u); do
          if ! grep -qx "$a" "$fwattrs"; then
            sed -i "s|<attr name=\"android:$a\"|<attr name=\"android_$a\" format=\"reference\|color\|boolean\|integer\|float\|dimension\|string\|enum\|flags\"|g; s|\"android:$a\"|\"android_$a\"|g" $vals
          fi
        done
      fi
      find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
    fi
  fi
  if [ -d "$dir/res" ]; then resdirs+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"); fi
done
[ -n "$extra" ] && pkgs+=(${extra//,/ })
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${resdirs[@]}" "${assets[@]}" -I "$fw" \
  -J "$target/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$stamp"
