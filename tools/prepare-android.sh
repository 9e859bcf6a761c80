#!/usr/bin/env bash
# Build step (run by Maven before compiling): puts the classes of each AAR dependency, and an R class
# made from its R.txt, on the class path (test-scoped AARs on the test class path), then has Debian's
# aapt make the resource apk and the test config that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/aar-r
n=0
for aar in $t/aars/*/*/*.aar; do
  n=$((n + 1))
  case "$aar" in $t/aars/test/*) out=$t/test-classes ;; *) out=$t/classes ;; esac
  x=$t/aar-x/$(basename "$aar" .aar)
  rm -rf "$x"; mkdir -p "$x"; unzip -qo "$aar" -d "$x"
  for jar in "$x"/classes.jar "$x"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)
  if [ -s "$x/R.txt" ] && [ -n "$pkg" ]; then
    src=$t/aar-r/${pkg//.//}/R.java
    mkdir -p "$(dirname "$src")"
    # Library R.txt ids are all 0: each resource gets an id of its own, unique across the AARs.
    awk -v pkg="$pkg" -v base=$((0x7f000000 + n * 0x10000)) '
      { v = $1 == "int[]" ? substr($0, index($0, "{")) : $2 == "styleable" ? $4 : base + NR
        type[$2] = 1; line[$2] = line[$2] "    public static " $1 " " $3 " = " v ";\n" }
      END { print "package " pkg ";\npublic final class R {";
            for (k in type) print "  public static final class " k " {\n" line[k] "  }";
            print "}" }' "$x/R.txt" > "$src"
    javac -nowarn -d "$out" "$src"
  fi
done
rm -f $t/classes/META-INF/MANIFEST.MF $t/test-classes/META-INF/MANIFEST.MF
aapt package -f -M src/main/AndroidManifest.xml -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/app.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/app.ap_
android_custom_package=com.app
PROPS
