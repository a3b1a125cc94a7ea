#!/usr/bin/env bash
# Puts the classes of the AARs that Maven copied to target/aar on the class path (target/classes)
# and makes R for the app and each AAR with Debian's aapt. Maven runs it before compiling.
set -e
shopt -s nullglob
cd target
res=() packages=()
for aar in aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        unzip -qo "$jar" -d classes
    done
    if [ -d "$dir/res" ]; then
        # aapt 1 reads neither <id name=…> nor a format on an android: attribute
        for values in "$dir"/res/values*/*.xml; do
            sed -i -e 's/<id name=/<item type="id" name=/g' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
                -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' "$values"
        done
        res+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
mkdir -p r
aapt package -f -m -J r -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_ --auto-add-overlay \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
