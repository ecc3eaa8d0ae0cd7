#!/usr/bin/env bash
# Runs in generate-sources (exec-maven-plugin). $1 = ${project.build.directory}
# - extracts classes.jar (+ libs/*.jar) of every unpacked AAR onto the class path
#   (main AARs -> target/classes, test-only AARs -> target/test-classes)
# - runs aapt over app res + every AAR's res -> R.java (app + library packages) and a resource apk
# - writes com/android/tools/test_config.properties for Robolectric (binary resources)
# - makes TLS fixtures (server keystore, trust store) and a hosts file for the tests
set -euo pipefail
T="$1"
B="$(cd "$(dirname "$0")" && pwd)"
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW not found: apt-get install android-framework-res" >&2; exit 1; }

# unzip each copied AAR (target/aar-files/{main,test}/*.aar) into target/aars/{main,test}/<name>/
for kind in main test; do
  mkdir -p "$T/aars/$kind"
  for f in "$T/aar-files/$kind"/*.aar; do
    [ -f "$f" ] || continue
    d="$T/aars/$kind/$(basename "$f" .aar)"
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"; fi
  done
done

extract() { # $1 = aar dir root, $2 = output classes dir
  mkdir -p "$2"
  [ -d "$1" ] || return 0
  for a in "$1"/*/; do
    for j in "$a"classes.jar "$a"libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$2"
    done
  done
  return 0
}
extract "$T/aars/main" "$T/classes"
extract "$T/aars/test" "$T/test-classes"

# ---- resources ----
RES_ARGS=(-S "$B/src/main/res" -S "$B/stubs/res")
# the folding tab bar's stand-in (stubs/java) reads its own styleable from stubs/res
PKGS=(client.yalantis.com.foldingtabbar)
for a in "$T"/aars/main/*/; do
  # androidx.core / androidx.coordinatorlayout 1.0.0 (pulled in by play-services) re-declare the very
  # same resources as support-compat / coordinatorlayout 28.0.0, and aapt rejects the enum attrs twice
  # ("already defined with incompatible format"); their R classes are still generated from the support copies.
  case "$(basename "$a")" in androidx.*) ;; *)
    [ -d "${a}res" ] && [ -n "$(ls -A "${a}res")" ] && RES_ARGS+=(-S "${a}res");;
  esac
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${a}AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS+=("$p")
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
mkdir -p "$T/generated-sources/r" "$T/android"
ASSETS_ARGS=(); [ -d "$B/src/main/assets" ] && ASSETS_ARGS=(-A "$B/src/main/assets")
set -x
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" \
  -I "$FW" \
  "${RES_ARGS[@]}" \
  "${ASSETS_ARGS[@]}" \
  --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" \
  -F "$T/android/resources.ap_"
set +x

# ---- Robolectric build-system properties (binary resources) ----
CFG="$T/test-classes/com/android/tools"
mkdir -p "$CFG"
cp "$B/src/main/AndroidManifest.xml" "$T/android/AndroidManifest.xml"
PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$B/src/main/AndroidManifest.xml" | head -1)
cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$T/android/AndroidManifest.xml
android_resource_apk=$T/android/resources.ap_
android_custom_package=$PKG
PROPS

# ---- TLS + hosts fixtures: the app's Volley requests reach the server's stand-in (stubs/server) ----
TLS="$T/tls"
if [ ! -f "$TLS/truststore.p12" ]; then
  mkdir -p "$TLS"
  keytool -genkeypair -alias fest -keyalg RSA -keysize 2048 -validity 3650 \
    -dname CN=fest.example -ext SAN=dns:fest.example,dns:festival.example \
    -keystore "$TLS/server.p12" -storepass changeit -keypass changeit -storetype PKCS12 2>/dev/null
  keytool -exportcert -alias fest -keystore "$TLS/server.p12" -storepass changeit -file "$TLS/fest.cer" >/dev/null 2>&1
  keytool -importcert -noprompt -alias fest -file "$TLS/fest.cer" -keystore "$TLS/truststore.p12" -storepass changeit -storetype PKCS12 >/dev/null 2>&1
fi
printf '127.0.0.1 localhost fest.example festival.example\n' > "$T/hosts"
