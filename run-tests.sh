#!/bin/bash
# Builds the app and runs every test, against the local stand-in of the web API (stubs/), which
# this script starts and stops itself. Extra arguments go to Maven.
cd "$(dirname "$0")" || exit 2
bash stubs/start.sh || exit 1
trap 'bash stubs/stop.sh' EXIT
mvn -B test "$@"
