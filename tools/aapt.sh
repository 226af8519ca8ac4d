#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (their classes into target/classes) and makes R
# and the resource apk with Debian's aapt from src/main/res, the manifest and the AARs' resources.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/aar-x"
res=() pkgs=()
for aar in "$out"/aar/*.aar; do
	[ -e "$aar" ] || continue
	dir="$out/aar-x/$(basename "$aar" .aar)"
	if [ ! -d "$dir" ]; then
		mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
		[ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*'
	fi
	if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
		res+=(-S "$dir/res")
		pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
	fi
done
extra=$(IFS=:; echo "${pkgs[*]:-}")
aapt package -f -m --auto-add-overlay -J "$out/generated-sources/r" -M src/main/AndroidManifest.xml \
	-S src/main/res "${res[@]}" ${extra:+--extra-packages "$extra"} \
	-I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"
