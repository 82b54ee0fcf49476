#!/usr/bin/env bash
# Starts the backend stand-in (stubs/backend/Backend.java, for the app's own server) in the background, runs the
# app (LaunchApp under Robolectric) with both hosts of app.core.ServerConfig pointed at it, then stops it.
# From the project root: bash stubs/backend/start.sh PORT DATA_FOLDER [-Dphone=... -Dcode=... -Dscreenshot=x.png]
set -euo pipefail
port=${1:?PORT}; data=${2:?DATA_FOLDER}; shift 2
java stubs/backend/Backend.java "$port" "$data" &
backend=$!
trap 'kill $backend' EXIT
for _ in $(seq 100); do (: </dev/tcp/127.0.0.1/"$port") 2>/dev/null && break; sleep 0.2; done
host=http://127.0.0.1:$port
mvn -B -q test -Dtest=LaunchApp -Dhalozhuge.host="$host" -Dhalozhuge.host.secondary="$host" "$@"
