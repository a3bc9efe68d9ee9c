#!/usr/bin/env bash
# Turns the AAR dependencies (copied to target/aars by the pom) into what the build needs:
# their classes unzipped into target/classes, their resources rewritten for Debian's aapt,
# R classes for the app and every library package, the resource APK and Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r" "$T/assets" "$T/src-included" "$T/res-pinned"
# the sources, less the first-commit files the pom still leaves out (its left.out list)
cp -r src/main/java "$T/src-included"
for f in ${1:-}; do rm -f "$T/src-included/$f"; done
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/assets" "$T/test-classes/com/android/tools"
resdirs=() packages=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes"
  done
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$T/assets/"
  if [ -d "$dir/res" ]; then
    # aapt v1 reads neither <id name=.../>, format= on android: attrs, nor @id/ references to new ids
    find "$dir/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
      -e 's#(<attr) format="[^"]*" (name="android:[^"]*")#\1 \2#g'
    find "$dir/res" -path '*/layout*/*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
    resdirs+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"
# library R classes that came with the sources: aapt writes no R of its own for their packages, and
# their ids are pinned (public.xml) so that the resource APK gives each resource the id its R holds
shipped=() pinned=()
for r in $(cd "$T/src-included" && find . -name R.java); do
  shipped+=("$(sed -n 's/^package \([^;]*\);.*/\1/p' "$T/src-included/$r")")
  pinned+=("$T/src-included/$r")
done
if [ ${#pinned[@]} -gt 0 ]; then
  mkdir -p "$T/res-pinned/values"
  { echo '<resources>'
    awk '/static final class [a-z]+ /{match($0,/class [a-z]+/); t=substr($0,RSTART+6,RLENGTH-6)}
      t!="styleable" && match($0,/int [A-Za-z0-9_]+ *= *[0-9]+;/) {
        split(substr($0,RSTART+4,RLENGTH-5),kv,/ *= */); n=kv[1]; if (t=="style") gsub(/_/,".",n)
        printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", t, n, kv[2] }' "${pinned[@]}"
    echo '</resources>'; } > "$T/res-pinned/values/public.xml"
  resdirs=(-S "$T/res-pinned" "${resdirs[@]}")
fi
extra=$(printf '%s\n' com.dorteren.android "${packages[@]}" | sort -u | grep -vxF -f <(printf '%s\n' "${shipped[@]}") | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${resdirs[@]}" -A "$T/assets" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$extra"
here=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_resource_apk=$here/$T/resources.ap_
android_custom_package=com.gg016.thuongco
PROPS
