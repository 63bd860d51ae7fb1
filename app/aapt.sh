#!/bin/sh
# Packages the manifest and src/main/res, with the resources of the AARs (as aars/aar_res.py left
# them for this aapt), into OUT/resources.ap_, and writes the R classes of the AARs' packages to
# OUT/generated-sources/aapt. The R classes of the project's own packages are given in src/main/java.
# attr_type.py moves the attrs to the type id the given R classes hold.
# usage: aapt.sh OUT AAR_RES
set -e
out=$1
aarres=$2
[ -f "$aarres/packages.txt" ] || aarres=../aars/target/aar-res
gen="$out/generated-sources/aapt"
rm -rf "$gen"
mkdir -p "$gen"
python3 attr_type.py prepare ../src/main/res "$out/res"
set -- -S "$out/res"
for d in "$aarres"/*/res; do
    set -- "$@" -S "$d"
done
aapt package -f -M ../src/main/AndroidManifest.xml "$@" --auto-add-overlay \
    -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_" -m \
    -J "$gen" --extra-packages "$(cat "$aarres/packages.txt")"
rm -f "$gen/com/callalin/mod/R.java"
python3 attr_type.py swap "$out/resources.ap_" "$gen"
