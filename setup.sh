#!/usr/bin/env bash
# Installs what a new machine lacks to build the app (Debian's aapt and the framework resources),
# then starts the server stand-in (stubs/Server.java) on 127.0.0.1:443 unless it already answers.
set -e
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -q && apt-get install -y -q aapt android-framework-res
fi
up() { (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; }
up && exit 0
mkdir -p target
setsid nohup java stubs/Server.java > target/server.log 2>&1 < /dev/null &
for i in $(seq 100); do
    up && exit 0
    sleep 0.2
done
echo "The server stand-in did not start: see target/server.log" >&2
exit 1
