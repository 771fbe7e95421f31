#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that Maven copied to target/aars (classes into
# target/classes, test AARs' into target/test-classes), links their resources and src/main/res with
# Debian's aapt2 into target/resources.ap_ and the app's R (constant ids), writes each library's R
# from its R.txt with the app's ids, and the test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
stamp=$T/android-res.stamp
if [ -f "$stamp" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml $T/aars $T/test-aars -newer "$stamp" -print -quit)" ]; then
  exit 0
fi
rm -rf $T/aar $T/res-flat $T/generated-sources/r
mkdir -p $T/aar $T/res-flat $T/generated-sources/r $T/classes $T/test-classes $T/test-config/com/android/tools

links=()
for a in $T/aars/*.aar; do
  n=$(basename "$a" .aar)
  d=$T/aar/$n
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o $T/res-flat/$n.zip
    links+=(-R $T/res-flat/$n.zip)
  fi
done
for a in $T/test-aars/*.aar; do
  [ -f "$a" ] || continue
  unzip -p "$a" classes.jar > $T/test-aar-classes.jar
  unzip -qo $T/test-aar-classes.jar -d $T/test-classes -x 'META-INF/*'
done

aapt2 compile --dir src/main/res -o $T/res-flat/app.zip
aapt2 link -I $FW --manifest src/main/AndroidManifest.xml "${links[@]}" -R $T/res-flat/app.zip \
  --auto-add-overlay --java $T/generated-sources/r --output-text-symbols $T/R.txt -o $T/resources.ap_

# A library's own R: the names of its R.txt, the values of the app's.
for d in $T/aar/*/; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  out=$T/generated-sources/r/${pkg//.//}
  mkdir -p "$out"
  awk -v pkg="$pkg" '
    FNR == NR { v = $4; for (i = 5; i <= NF; i++) v = v " " $i; val[$2 " " $3] = v; typ[$2 " " $3] = $1; next }
    ($2 " " $3) in val {
      k = $2 " " $3
      if (!($2 in seen)) { seen[$2] = 1; order[++n] = $2 }
      body[$2] = body[$2] "    public static final " typ[k] " " $3 " = " val[k] ";\n"
    }
    END {
      printf "package %s;\n\npublic final class R {\n", pkg
      for (i = 1; i <= n; i++) printf "  public static final class %s {\n%s  }\n", order[i], body[order[i]]
      print "}"
    }' $T/R.txt "$d/R.txt" > "$out/R.java"
done

cat > $T/test-config/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=in.co.sytenia.banquetapp
EOF
touch "$stamp"
