#!/usr/bin/env bash
# Starts the local stand-in for the app's web API (stubs/server), for local runs and tests:
# compiles it into stubs/.work/classes, creates the self-signed keystore stubs/.work/stub.p12 if
# missing, and runs it in the background on 127.0.0.1:80 (http) and 127.0.0.1:443 (https).
# Pid in stubs/.work/stub.pid, log in stubs/.work/stub.log. A stub already running is stopped first.
set -euo pipefail
here="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
work="$here/.work"
http_port="${STUB_HTTP_PORT:-80}"
https_port="${STUB_HTTPS_PORT:-443}"
mkdir -p "$work"

"$here/stop.sh" >/dev/null 2>&1 || true

rm -rf "$work/classes"
javac -encoding UTF-8 -d "$work/classes" "$here"/server/stub/*.java

hosts=$(grep -v '^#' "$here/hosts" | awk '{for (i = 2; i <= NF; i++) print $i}' | sort -u)
if [ ! -f "$work/stub.p12" ] || [ "$here/hosts" -nt "$work/stub.p12" ]; then
  rm -f "$work/stub.p12" "$work/stub.crt"
  san=$(printf 'dns:%s,' $hosts)
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=api.bgm.tv, OU=local stand-in, O=local" -ext "SAN=${san}ip:127.0.0.1" \
    -keystore "$work/stub.p12" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
  keytool -exportcert -rfc -alias stub -keystore "$work/stub.p12" -storepass changeit > "$work/stub.crt" 2>/dev/null
fi

nohup java -Dfile.encoding=UTF-8 \
  -Dstub.http.port="$http_port" -Dstub.https.port="$https_port" \
  -Dstub.keystore="$work/stub.p12" -Dstub.keystore.password=changeit \
  -cp "$work/classes" stub.StubServer "$here/data.json" >"$work/stub.log" 2>&1 &
echo $! > "$work/stub.pid"

for _ in $(seq 1 100); do
  if ! kill -0 "$(cat "$work/stub.pid")" 2>/dev/null; then
    echo "stub failed to start, see $work/stub.log" >&2; cat "$work/stub.log" >&2; exit 1
  fi
  if (exec 3<>"/dev/tcp/127.0.0.1/$https_port") 2>/dev/null && (exec 3<>"/dev/tcp/127.0.0.1/$http_port") 2>/dev/null; then
    echo "stub running (pid $(cat "$work/stub.pid")), http :$http_port, https :$https_port"
    exit 0
  fi
  sleep 0.1
done
echo "stub did not answer in time, see $work/stub.log" >&2
exit 1
