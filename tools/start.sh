#!/usr/bin/env bash
# Starts the app here: the stub media server and the launcher activity under Robolectric (the app's host),
# with no server saved. Saves the first screen as target/first-screen.png and its texts beside it.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B test -Dtest=LaunchTest -Dsyvivio.screen="$PWD/target/first-screen.png" > target/start.log 2>&1 \
  || { tail -40 target/start.log; exit 1; }
grep -A1 '^Stub media server' target/start.log | head -2
echo "Texts on the first screen:"; cat target/first-screen.txt
