#!/bin/bash
# Starts the app under Robolectric with the local stand-in of the web API running: launches the
# manifest's MAIN/LAUNCHER activity, saves a PNG of the screen under target/ and prints the texts on
# it. Arguments: [launcher] [account password]. "welcome" picks WelcomeAT's launcher (any part of
# an activity's name works); with an account and a password the login form is filled and sent.
cd "$(dirname "$0")" || exit 2
launcher=""
if [ $# -eq 1 ] || [ $# -eq 3 ]; then launcher=$1; shift; fi
bash stubs/start.sh || exit 1
trap 'bash stubs/stop.sh' EXIT
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  -Dapp.launcher="$launcher" -Dapp.account="${1:-}" -Dapp.password="${2:-}"
