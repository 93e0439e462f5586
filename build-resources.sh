#!/usr/bin/env bash
# Run by pom.xml: unpacks the libraries into target/classes and makes R.
set -e
cd target
mkdir -p aar
for jar in lib/*.jar; do unzip -qqo "$jar" -d classes; done
for aar in lib/*.aar; do
  dir=aar/$(basename "$aar" .aar)
  unzip -qqo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qqo "$dir/classes.jar" -d classes
  [ -d "$dir/res" ] || continue
  # This aapt rejects <id name=…/> and android:lStar.
  find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/' -e '/android:lStar/d' {} +
  res+=(-S "$dir/res")
  packages+=$(sed -n 's/.*package="\([^"]*\)".*/:\1/p' "$dir/AndroidManifest.xml")
done
find classes -name module-info.class -delete
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  --extra-packages "${packages#:}" -I /usr/share/android-framework-res/framework-res.apk -J . -F cysaria.ap_
javac -nowarn -d classes $(find androidx com -name R.java)
