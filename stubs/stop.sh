#!/usr/bin/env bash
# Stops the local stand-in for the app's web API started by stubs/start.sh (pid in stubs/.work/stub.pid).
here="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
pidfile="$here/.work/stub.pid"
[ -f "$pidfile" ] || { echo "stub not running"; exit 0; }
pid="$(cat "$pidfile")"
# only a process that is really the stub (the pid may have been reused since)
if kill -0 "$pid" 2>/dev/null && tr '\0' ' ' < "/proc/$pid/cmdline" 2>/dev/null | grep -q 'stub.StubServer'; then
  kill "$pid"
  for _ in $(seq 1 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
  kill -0 "$pid" 2>/dev/null && kill -9 "$pid"
  echo "stub stopped (pid $pid)"
else
  echo "stub not running"
fi
rm -f "$pidfile"
