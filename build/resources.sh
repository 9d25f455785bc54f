#!/usr/bin/env bash
# Распаковывает AAR (target/aar, target/aar-test), собирает ресурсы aapt2 в target/resources.ap_,
# создаёт R (приложения и библиотек) в target/generated-sources/r и test_config.properties для Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/res $T/generated-sources/r $T/test-classes/com/android/tools
packages=()
overlays=()
for aar in $T/aar/*.aar $T/aar-test/*.aar; do
	dir=${aar%.aar}
	if [ ! -d "$dir" ]; then
		unzip -q -o "$aar" -d "$dir"
		case "$aar" in $T/aar/*) [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes ;; esac
	fi
	if [ -d "$dir/res" ] && [ "$(ls -A "$dir/res")" ]; then
		name=$(basename "$dir")
		[ -f $T/res/$name.zip ] || aapt2 compile --dir "$dir/res" -o $T/res/$name.zip
		overlays+=(-R $T/res/$name.zip)
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
	fi
done
rm -f $T/res/app.zip
aapt2 compile --dir src/main/res -o $T/res/app.zip
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -o $T/resources.ap_ -I $FRAMEWORK --manifest src/main/AndroidManifest.xml -A src/main/assets \
	--auto-add-overlay --java $T/generated-sources/r --extra-packages "$extra" \
	"${overlays[@]}" -R $T/res/app.zip
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=ru.almelor.and.app.flashoncall
PROPS
