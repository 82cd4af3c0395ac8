#!/bin/bash
# Starts the local stand-in servers (stubs/server.py, 127.0.0.1:8810) in the background unless
# something already answers there, then waits (up to ~10 s) until it answers. Works from any cwd.
DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
up() { (exec 3<>/dev/tcp/127.0.0.1/8810) 2>/dev/null; }
up && exit 0
nohup python3 "$DIR/server.py" >/tmp/afjj_stub_server.log 2>&1 &
for i in $(seq 50); do up && exit 0; sleep 0.2; done
echo "stub server did not answer on 127.0.0.1:8810 (log: /tmp/afjj_stub_server.log)" >&2
exit 1
