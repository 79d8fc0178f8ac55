#!/usr/bin/env bash
# Runs the app: starts the stand-in server of stubs/ on this machine, launches MainActivity under
# Robolectric against it (src/test/java/com/example/RunApp.kt), prints what the first screen and
# the dashboard show and writes PNGs of them to target/run/, then stops the server.
set -euo pipefail
cd "$(dirname "$0")/.."
PORT=${PORT:-8080}
python3 stubs/shop_server.py --port "$PORT" &
SERVER=$!
trap 'kill $SERVER 2>/dev/null || true' EXIT
for i in $(seq 1 50); do
  python3 -c "import socket; socket.create_connection(('127.0.0.1', $PORT), 1)" 2>/dev/null && break
  sleep 0.2
done
mvn -B -ntp test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dapp.host="http://127.0.0.1:$PORT" "$@"
