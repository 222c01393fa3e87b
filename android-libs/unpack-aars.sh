#!/bin/bash
# Unpacks the AARs that Maven copied into target/aars-main and target/aars-test: their classes
# (and libs/*.jar) go into one folder per kind, which the jar plugin packs, and their res and
# manifests into target/aar/<name>/ for aapt. Kotlin's META-INF/*.kotlin_module files are
# renamed after their AAR, since several AARs ship files of the same name.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf classes testlibs aar
mkdir -p classes testlibs aar
# Built on android.support: rewritten to AndroidX (jetifier writes nothing for an AAR that an
# earlier build already rewrote).
for f in aars-main/com.afollestad.material-dialogs.*.aar aars-main/me.zhanghai.android.materialprogressbar.*.aar; do
  java -cp 'jetifier/*' ../Jetify.java "$f" "$f.jetified"
  [ ! -f "$f.jetified" ] || mv "$f.jetified" "$f"
done
for kind in main test; do
  dest=$([ "$kind" = main ] && echo classes || echo testlibs)
  for f in aars-$kind/*.aar; do
    [ -f "$f" ] || continue
    n=$(basename "$f" .aar)
    d=aar/$kind/$n
    mkdir -p "$d"
    unzip -q -o "$f" -d "$d" -x 'jni/*'
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      t=$(mktemp -d)
      unzip -q -o "$j" -d "$t" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*'
      for m in "$t"/META-INF/*.kotlin_module; do
        [ -f "$m" ] && mv "$m" "$t/META-INF/$n-$(basename "$m")"
      done
      cp -r "$t"/. "$dest"/
      rm -rf "$t"
    done
  done
done
