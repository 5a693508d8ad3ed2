#!/usr/bin/env bash
# Does for Maven what the Android build would: puts the classes of the AAR libraries on the class path,
# packages the app's and the libraries' resources with Debian's aapt and generates R for every package
# that reads one. Called by the pom (generate-sources) as: android-prepare.sh <basedir> <target dir> <framework-res.apk>
set -euo pipefail
base=$1; target=$2; framework=$3
aars=$target/aars; unpacked=$target/aar; classes=$target/classes; gen=$target/generated-sources/r
mkdir -p "$unpacked" "$classes" "$gen"

# The packages of this program that read R, besides the app's own (com.evveza.adreader).
packages="com.evveza.ad:com.evveza.common:com.galtedor.adsdk.ext:com.zalroro.ad.yzz"
res_args=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$unpacked/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qo "$jar" -x 'META-INF/versions/*' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' \
        -d "$classes" 2>/dev/null || [ $? -eq 11 ]
    done
    # Library res, mended where Debian's aapt reads it otherwise.
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's/<id name=/<item type="id" name=/g' \
        -e 's/(<attr name="android:[A-Za-z]+") format="[^"]*"/\1/g' \
        -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
        -e 's/ android:lStar="[^"]*"//g' -e 's/<attr name="android:lStar"[^>]*\/>//g'
      find "$dir/res" -path '*/layout*/*.xml' -print0 | xargs -0 -r sed -i -e 's/"@id\//"@+id\//g'
    fi
    touch "$dir/.done"
  fi
  case "$name" in support-*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$gen" --extra-packages "$packages" -F "$target/resources.ap_"
# Debian's framework-res predates android:lStar, so aapt leaves it out of the ColorStateListItem
# styleable that androidx.core's colour-state-list inflater reads (NoSuchFieldError): put the
# framework's attr id back in its sorted place, with its index.
find "$gen" -name R.java -print0 | xargs -0 -r perl -0pi -e 'if (s/(int\[\] ColorStateListItem = \{\s*0x010101a5, 0x0101031f), /$1, 0x01010647, /) { s/(int ColorStateListItem_(?!android_)\w+ = )(\d+);/$1 . ($2 + 1) . ";"/ge; s/(int ColorStateListItem_android_color = 0;)/$1\n        public static final int ColorStateListItem_android_lStar = 2;/ }'
