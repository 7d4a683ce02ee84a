#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aars (their classes go into
# target/classes, the test AARs' into target/test-classes), mends the three things in their
# resources that Debian's aapt (v1) rejects, and links all resources against framework-res.apk:
# R classes for the app and every library package, and target/resources.ap_ for Robolectric.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t=$root/target
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"

unpack() { # aar, folder its classes go into
  local name dir
  name=$(basename "$1" .aar); dir=$t/aar/$name
  [ -f "$dir/.done" ] && return 0
  rm -rf "$dir"; mkdir -p "$dir"
  (cd "$dir" && jar xf "$1")
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd "$2" && jar xf "$j")
  done
  rm -rf "$2/META-INF"
  if [ -d "$dir/res" ]; then
    find "$dir/res" -name '*.xml' -path '*values*' -print0 | xargs -0 -r perl -0pi -e '
      s/<id name=/<item type="id" name=/g;
      s{(<declare-styleable\b.*?</declare-styleable>)}{ my $s=$1;
        $s =~ s{(<attr\b[^>]*>)}{ my $a=$1; $a =~ s/\s+format="[^"]*"// if $a =~ /name="android:/; $a }ge; $s }gse;'
  fi
  touch "$dir/.done"
}
for a in "$t"/aars/*.aar; do unpack "$a" "$t/classes"; done
for a in "$t"/test-aars/*.aar; do [ -e "$a" ] && unpack "$a" "$t/test-classes"; done

# Every @id/x used anywhere is declared once more, so that a use before its @+id/x links.
mkdir -p "$t/ids/values"
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  grep -rhoE '"@id/[A-Za-z0-9_.]+"' "$root/src/main/res" "$t"/aar/*/res 2>/dev/null \
    | sed -E 's/"@id\/(.*)"/\1/' | sort -u | sed -E 's/(.*)/<item type="id" name="\1"\/>/'
  echo '</resources>'
} > "$t/ids/values/ids.xml"

args=(-S "$root/src/main/res")
pkgs=()
for d in "$t"/aar/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  p=$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && [ -d "$d/res" ] && pkgs+=("$p")
done
args+=(-S "$t/ids")
[ -d "$root/src/main/assets" ] && args+=(-A "$root/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --extra-packages "$extra" -F "$t/resources.ap_"
