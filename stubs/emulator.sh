#!/usr/bin/env bash
# STAND-IN for a phone emulator (a device, not rebuilt here). Set it as the emulator's executable,
# with a JAD file among the parameters (for example ${JAD_FILE}); the first one that exists is
# used. It reads the JAD, checks the jar that the JAD names and its size, and reports what it
# found to its output and to emulator.log in its working directory. Exit code 0 when the jar
# matches the JAD, 1 otherwise.
report() { echo "$1"; echo "$1" >> emulator.log; }

jad=""
for arg in "$@"; do
  case "$arg" in *.jad) [ -z "$jad" ] && [ -f "$arg" ] && jad="$arg";; esac
done
report "emulator stand-in: arguments: $*"
if [ -z "$jad" ] || [ ! -f "$jad" ]; then
  report "no JAD file: ${jad:-none given}"
  exit 1
fi
field() { sed -n "s/^$1: *//p" "$jad" | tr -d '\r' | head -n 1; }
name=$(field MIDlet-Name)
url=$(field MIDlet-Jar-URL)
size=$(field MIDlet-Jar-Size)
report "JAD: $jad"
report "MIDlet-Name: $name"
report "MIDlet-1: $(field MIDlet-1)"
jar="$(dirname "$jad")/$url"
if [ -z "$url" ] || [ ! -f "$jar" ]; then
  report "jar not found: $jar"
  exit 1
fi
real=$(stat -c %s "$jar")
if [ "$real" != "$size" ]; then
  report "jar size $real does not match MIDlet-Jar-Size $size"
  exit 1
fi
report "jar OK: $jar ($real bytes)"
