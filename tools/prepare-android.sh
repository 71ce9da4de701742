#!/usr/bin/env bash
# Android resource step for the Maven build (no Gradle, no Android SDK):
# unpacks the AARs that Maven resolved, fixes their resources for Debian's aapt (API 29),
# runs aapt to make R for the app and for each library whose code uses its own R,
# builds the resource apk and Robolectric's test_config.properties.
set -euo pipefail
TARGET="$1"
BASE="$(pwd)"
AAPT="${AAPT:-aapt}"
FRAMEWORK="${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
AARS="$TARGET/aar"
mkdir -p "$AARS" "$TARGET/classes" "$TARGET/test-classes/com/android/tools" "$TARGET/generated-sources/r"

res_args=(); asset_args=(); packages=()
while IFS= read -r line; do
  line="$(echo "$line" | sed -e 's/^ *//' -e 's/ -- .*$//')"
  case "$line" in *:aar:*) ;; *) continue;; esac
  IFS=: read -r group artifact _ _ scope file <<<"$line"
  dir="$AARS/$group.$artifact"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$file" -d "$dir"
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e 's#(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)#my($a,$b,$c)=($1,$2,$3);my %seen;$b=~s{<attr\s+format="[^"]*"\s+name="(android:[^"]*)"\s*/>}{<attr name="$1"/>}g;$b=~s{<attr\s+name="(android:[^"]*)"\s+format="[^"]*"\s*/>}{<attr name="$1"/>}g;$b=~s{(<attr\s+name="([^"]*)"[^>]*/>)}{$seen{$2}++?"":$1}ge;"$a$b$c"#gse' {} +
      find "$dir/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
    touch "$dir/.done"
  fi
  out="$TARGET/classes"; [ "$scope" = "test" ] && out="$TARGET/test-classes"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  rm -f "$out/module-info.class"
  [ "$scope" = "test" ] && continue
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  [ -d "$dir/assets" ] && asset_args+=(-A "$dir/assets")
  pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  if [ -n "$pkg" ] && [ -f "$dir/classes.jar" ] && [ -d "$dir/res" ] \
     && [ "$(unzip -p "$dir/classes.jar" | grep -a -c "${pkg//./\/}/R\\$" || true)" != "0" ]; then
    packages+=("$pkg")
  fi
done < "$TARGET/aar-deps.txt"
# SmartRefreshLayout's AARs are served only in their support-library build: rename as Jetifier would.
java "$BASE/tools/Jetify.java" "$TARGET/classes"

app_assets=(); [ -d src/main/assets ] && app_assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
"$AAPT" package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${res_args[@]}" "${app_assets[@]}" "${asset_args[@]}" \
  ${extra:+--extra-packages "$extra"} -J "$TARGET/generated-sources/r" -F "$TARGET/resources.ap_"

cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=com.melnerio.easyhelp
PROPS
