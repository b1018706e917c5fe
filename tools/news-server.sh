#!/bin/bash
# Installs, configures and starts a real news server (Debian's INN) on this machine for tries
# and tests, and posts the sample articles that they use. Idempotent: run it again at will.
#   reader port 1119: no login;  1120: login cyvaza / cyvaza-secret;  1563: implicit TLS
# The samples (originals, NZB files, the TLS trust store) are written to $SAMPLES.
set -euo pipefail
SAMPLES=${SAMPLES:-/var/lib/cyvaza-news}
NEWS=/usr/lib/news/bin
export DEBIAN_FRONTEND=noninteractive

if ! dpkg -s inn2 >/dev/null 2>&1 || ! dpkg -s par2 python3-yenc zip openssl >/dev/null 2>&1; then
  apt-get install -y -o Dpkg::Options::=--force-confold inn2 par2 python3-yenc zip openssl || true
  # the post-install step needs a domain in inn.conf
  sed -i 's/^#\?domain:.*/domain: example.net/; s/^#\?server:.*/server: localhost/' /etc/news/inn.conf
  dpkg --configure -a
fi

# settings: a domain, overview entries listed even when the article file is gone, TLS
sed -i 's/^#\?domain:.*/domain: example.net/; s/^#\?server:.*/server: localhost/;
        s/^nnrpdcheckart:.*/nnrpdcheckart: false/;
        s|^#\?tlscertfile:.*|tlscertfile: /etc/news/cyvaza-cert.pem|;
        s|^#\?tlskeyfile:.*|tlskeyfile: /etc/news/cyvaza-key.pem|' /etc/news/inn.conf
mkdir -p "$SAMPLES"
if [ ! -f /etc/news/cyvaza-cert.pem ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=localhost \
    -addext subjectAltName=DNS:localhost -keyout /etc/news/cyvaza-key.pem -out /etc/news/cyvaza-cert.pem 2>/dev/null
  chown news:news /etc/news/cyvaza-key.pem /etc/news/cyvaza-cert.pem
  chmod 600 /etc/news/cyvaza-key.pem
fi
if [ ! -f "$SAMPLES/truststore.p12" ]; then
  keytool -importcert -noprompt -alias cyvaza-news -file /etc/news/cyvaza-cert.pem \
    -keystore "$SAMPLES/truststore.p12" -storetype PKCS12 -storepass changeit >/dev/null
fi

# the login port reads its own readers file: every client must log in
printf 'cyvaza:%s\n' "$(openssl passwd -6 cyvaza-secret)" > /etc/news/cyvaza.passwd
chown news:news /etc/news/cyvaza.passwd
cat > /etc/news/readers-login.conf <<'EOF'
auth "login" {
    hosts: "*"
    auth: "ckpasswd -f /etc/news/cyvaza.passwd"
}
access "login" {
    users: "cyvaza"
    newsgroups: "*"
    access: RPA
}
EOF

# innd stores the articles; nnrpd serves the reader ports
if ! pgrep -x innd >/dev/null; then
  su news -s /bin/sh -c "$NEWS/rc.news" >/dev/null 2>&1 || /etc/init.d/inn2 start
  for i in $(seq 1 30); do "$NEWS/ctlinnd" mode >/dev/null 2>&1 && break; sleep 1; done
fi
start_reader() { # port, extra nnrpd options
  if ! ss -ltn "sport = :$1" | grep -q LISTEN; then
    su news -s /bin/sh -c "$NEWS/nnrpd -D -p $1 $2"
    for i in $(seq 1 20); do ss -ltn "sport = :$1" | grep -q LISTEN && break; sleep 0.5; done
  fi
}
start_reader 1119 ""
start_reader 1120 "-c /etc/news/readers-login.conf"
start_reader 1563 "-S"

for g in alt.binaries.cyvaza alt.binaries.cyvaza.broken alt.test.cyvaza; do
  grep -q "^$g " /var/lib/news/active || "$NEWS/ctlinnd" newgroup "$g" y >/dev/null
done

# the sample posts, once
if [ ! -f "$SAMPLES/posted" ]; then
  SAMPLES="$SAMPLES" /usr/bin/python3 "$(dirname "$0")/news-samples.py"
  # the broken post keeps its overview line but loses its second segment's article
  rm -f /var/spool/news/articles/alt/binaries/cyvaza/broken/2
  touch "$SAMPLES/posted"
fi
echo "news server ready: localhost ports 1119 (plain), 1120 (login), 1563 (TLS); samples in $SAMPLES"
