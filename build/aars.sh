#!/bin/bash
# Unpacks each AAR's classes into target/classes, links the app's and the AARs' resources with aapt
# into target/res.apk, compiles the libraries' R classes and makes the stub server's TLS key.
set -e
T=target; rm -rf $T/aar $T/gen; mkdir -p $T/aar $T/gen $T/classes; RES=''; PKGS=''
for a in "$@"; do
  d=$T/aar/$(basename "$a" .aar); unzip -qo "$a" -d $d
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*'
  if [ -d $d/res ]; then
    find $d/res -name '*.xml' -path '*values*' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e 's/android:lStar/lStar/g' {} +
    RES="$RES -S $d/res"
  fi
  PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/res.apk -J $T/gen --custom-package androidx.activity --extra-packages "${PKGS#:}"
javac -nowarn -d $T/classes $(find $T/gen -name R.java)
[ -f $T/stub-tls.p12 ] || keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
  -ext SAN=ip:127.0.0.1,dns:localhost -keystore $T/stub-tls.p12 -storetype PKCS12 -storepass changeit -keypass changeit
