#!/bin/sh
# Stand-in for the reader's web portal, which no machine here reaches: serves the plain pages of
# stubs/portal on port 80 of this machine and points the portal's host names at it in
# /etc/hosts (run as root; it can be run again).
dir=$(cd "$(dirname "$0")/portal" && pwd)
for host in www.reader-portal.example www.reader.example; do
  grep -q " $host\$" /etc/hosts || echo "127.0.0.1 $host" >> /etc/hosts
done
if ! ss -ltn 'sport = :80' | grep -q LISTEN; then
  cd "$dir" && nohup /usr/bin/python3 -m http.server 80 >/dev/null 2>&1 &
  sleep 1
fi
