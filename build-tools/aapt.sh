#!/bin/bash
# Compile the app's res/ plus every unpacked AAR's res/ with Debian's aapt (v1):
#   R.java (app package + one per library package)  -> target/generated-sources/r
#   resources.ap_ + the manifest Robolectric reads  -> target/android/
# usage: aapt.sh <basedir> <target dir>
set -euo pipefail
BASE=$1; T=$2
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
API29=; case $FRAMEWORK in */framework-res.apk) API29=1;; esac  # Debian's framework-res is API 29
OUT=$T/android; GEN=$T/generated-sources/r
mkdir -p "$OUT/assets" "$GEN" "$T/classes" "$T/test-classes"
[ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$OUT/assets/"  # the app's own assets (help pages)

# AARs: unpack each (once), put classes.jar + libs/*.jar onto the compile / test class path
for scope in compile test; do
  dest=$T/classes; [ $scope = test ] && dest=$T/test-classes
  for f in "$T"/aar/$scope/*.aar; do
    [ -e "$f" ] || continue
    d=${f%.aar}
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
      rm -rf "$d"; unzip -qo "$f" -d "$d"
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest"; done
  done
done

stamp=$OUT/.stamp
inputs=$(find "$BASE/src/main/res" "$BASE/src/main/AndroidManifest.xml" "$T/aar/compile" -newer "$stamp" -print -quit 2>/dev/null || echo all)
if [ -f "$stamp" ] && [ -z "$inputs" ] && [ -f "$OUT/resources.ap_" ]; then exit 0; fi

res_args=(-S "$BASE/src/main/res")
libr=()
rm -rf "$OUT/libres"
for aar in "$T"/aar/compile/*/; do
  [ -f "$aar/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ -s "$aar/R.txt" ] && libr+=("$pkg=$aar/R.txt")
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    name=$(basename "$aar")
    mkdir -p "$OUT/libres/$name"
    cp -r "$aar/res" "$OUT/libres/$name/"
    # API 30+ qualified folders need attrs/colors the API 29 framework-res lacks: the base folders serve
    [ -z "$API29" ] || find "$OUT/libres/$name/res" -maxdepth 1 -type d -regex '.*-v3[0-9]' -exec rm -rf {} +
    res_args+=(-S "$OUT/libres/$name/res")
  fi
done
# aapt (v1) cannot read some aapt2-era library values; rewrite them (perl is in every Debian):
#  <id name=x/> -> <item type=id>; inline <macro>s; no format= on android: attrs in styleables; % dimens;
#  drop android:lStar (API 31: Debian's framework-res.apk is API 29); forward @id -> @+id
find "$OUT/libres" -path '*/values*/*.xml' -print0 | xargs -0 -r perl -ne \
  'print "$1\t$2\n" while m{<macro name="([^"]+)">([^<]*)</macro>}g' > "$OUT/macros.tsv"
find "$OUT/libres" -name '*.xml' -print0 | xargs -0 -r perl -0 -i -pe '
  BEGIN { local $/ = "\n"; open(M, "<", "'"$OUT"'/macros.tsv"); while (<M>) { chomp; my ($k, $v) = split /\t/; $m{$k} = $v } }
  s{<macro name="[^"]+">[^<]*</macro>}{}g;
  for my $i (1..5) { s{\@macro/([\w.]+)}{$m{$1} // die "macro $1"}ge }
  s{<id name="([^"]+)"\s*/>}{<item name="$1" type="id"/>}g;
  s{<attr format="[^"]*" name="(android:[^"]+)"}{<attr name="$1"}g;
  s{<attr name="(android:[^"]+)" format="[^"]*"}{<attr name="$1"}g;
  s{<dimen name="([^"]+)">([\d.]+%p?)</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;
  if ('"${API29:-0}"') { s{<attr name="android:lStar"\s*/>}{}g; s{\s+android:lStar="[^"]*"}{}g; }'
# aapt (v1) wants forward @id references in layouts etc. written as @+id
find "$OUT/libres" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r perl -i -pe 's{="\@id/}{="\@+id/}g'


cp "$BASE/src/main/AndroidManifest.xml" "$OUT/AndroidManifest.xml"
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$OUT/AndroidManifest.xml" -I "$FRAMEWORK" "${res_args[@]}" -A "$OUT/assets" \
  --output-text-symbols "$OUT" -J "$GEN" -F "$OUT/resources.ap_" \
  --extra-packages com.zendevan.components:com.zendevan.appcore:com.garmin.android.gdk.ui:com.zendevan.earthmate.android
# one small R per library package (aapt's --extra-packages would copy the whole app R into each)
perl "$BASE/build-tools/lib-r.pl" "$OUT/R.txt" "$GEN" "${libr[@]}"
touch "$stamp"
