"""Makes the sample files and posts them to the local news server (see news-server.sh).

Writes the originals, the NZB files and a zip of two NZB files to $SAMPLES.
"""
import binascii
import email.utils
import nntplib
import os
import random
import struct
import subprocess
import time
import zipfile
import zlib

import _yenc

SAMPLES = os.environ.get("SAMPLES", "/var/lib/cyvaza-news")
PORT = 1119
NOW = time.time()


def png(width, height, seed):
    """A PNG of noisy colours, so that it doesn't compress to nothing."""
    rnd = random.Random(seed)
    rows = b"".join(b"\0" + bytes(rnd.randrange(256) for _ in range(width * 3)) for _ in range(height))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


def save(name, data):
    with open(os.path.join(SAMPLES, name), "wb") as f:
        f.write(data)


def yenc_parts(name, data, count):
    """The bodies of a yEnc post in count parts."""
    size = len(data)
    step = (size + count - 1) // count
    bodies = []
    for i in range(count):
        piece = data[i * step:(i + 1) * step]
        encoded, crc, _ = _yenc.encode_string(piece)
        head = ("=ybegin part=%d total=%d line=128 size=%d name=%s\r\n=ypart begin=%d end=%d\r\n"
                % (i + 1, count, size, name, i * step + 1, i * step + len(piece))).encode()
        tail = ("\r\n=yend size=%d part=%d pcrc32=%08x\r\n" % (len(piece), i + 1, crc & 0xffffffff)).encode()
        bodies.append(head + encoded + tail)
    return bodies


def uu_body(name, data):
    lines = [("begin 644 %s" % name).encode()]
    lines += [binascii.b2a_uu(data[i:i + 45]).rstrip(b"\n") for i in range(0, len(data), 45)]
    return b"\r\n".join(lines + [b"`", b"end"]) + b"\r\n"


def post(server, group, subject, body, msgid, age_days, references=None):
    date = email.utils.formatdate(NOW - age_days * 86400)
    refs = "References: %s\r\n" % references if references else ""
    head = ("From: sampler@example.net\r\nNewsgroups: %s\r\nSubject: %s\r\nMessage-ID: %s\r\nDate: %s\r\n%s\r\n"
            % (group, subject, msgid, date, refs)).encode()
    server.post((head + body).split(b"\r\n"))


def nzb(files):
    """files: (subject, group, [(message id, bytes)])"""
    out = ['<?xml version="1.0" encoding="UTF-8"?>', '<nzb xmlns="http://www.newzbin.com/DTD/2003/nzb">']
    for subject, group, segments in files:
        out.append(' <file poster="sampler@example.net" date="%d" subject="%s">' % (NOW - 86400 * 2, subject.replace('"', "&quot;")))
        out.append('  <groups><group>%s</group></groups>' % group)
        out.append('  <segments>')
        for n, (msgid, size) in enumerate(segments):
            out.append('   <segment bytes="%d" number="%d">%s</segment>' % (size, n + 1, msgid.strip("<>")))
        out.append('  </segments>\n </file>')
    out.append('</nzb>')
    return ("\n".join(out) + "\n").encode()


def multipart(server, group, name, data, count, tag, age, damaged=False):
    segments = []
    bodies = yenc_parts(name, data, count)
    if damaged:  # the last part loses its =ybegin and =ypart lines
        bodies[-1] = bodies[-1].split(b"\r\n", 2)[2]
    for i, body in enumerate(bodies):
        msgid = "<%s.%d.%d@cyvaza.test>" % (tag, i + 1, NOW)
        post(server, group, '"%s" yEnc (%d/%d)' % (name, i + 1, count), body, msgid, age)
        segments.append((msgid, len(body)))
    return ('"%s" yEnc (1/%d)' % (name, count), group, segments)


def main():
    os.makedirs(SAMPLES, exist_ok=True)
    image = png(160, 120, 1)
    small = png(40, 30, 2)
    broken = png(80, 60, 3)
    save("sample.png", image)
    save("sample-uu.png", small)

    # a zip of two text files, one in a folder, par2 files made from the intact zip, then a few
    # bytes changed
    contents = os.path.join(SAMPLES, "zip-contents")
    os.makedirs(os.path.join(contents, "docs"), exist_ok=True)
    for n in ("first.txt", "docs/second.txt"):
        with open(os.path.join(contents, n), "w") as f:
            f.write(("%s: %s\n" % (n, "sample text for the repair job " * 3)) * 200)
    work = os.path.join(SAMPLES, "archive")
    os.makedirs(work, exist_ok=True)
    zpath = os.path.join(work, "sample.zip")
    with zipfile.ZipFile(zpath, "w", zipfile.ZIP_STORED) as z:
        for n in ("first.txt", "docs", "docs/second.txt"):
            z.write(os.path.join(contents, n), n)
    subprocess.run(["par2", "create", "-q", "-s4096", "-r20", "-n1", zpath], check=True, stdout=subprocess.DEVNULL)
    zdata = bytearray(open(zpath, "rb").read())
    for off in (200, 201, 202, 5000):
        zdata[off] ^= 0xff
    archive_files = [("sample.zip", bytes(zdata))]
    for n in sorted(os.listdir(work)):
        if n.endswith(".par2"):
            archive_files.append((n, open(os.path.join(work, n), "rb").read()))

    server = nntplib.NNTP("localhost", PORT, readermode=False)
    files = [multipart(server, "alt.binaries.cyvaza", "sample.png", image, 3, "sample", 2)]
    post(server, "alt.binaries.cyvaza", "sample-uu.png (1/1)", uu_body("sample-uu.png", small), "<uu.1.%d@cyvaza.test>" % NOW, 1)
    archive = [multipart(server, "alt.binaries.cyvaza", n, d, 1, "archive-%d" % i, 1.5)
               for i, (n, d) in enumerate(archive_files)]
    multipart(server, "alt.binaries.cyvaza.broken", "broken.png", broken, 2, "broken", 1)
    damaged = multipart(server, "alt.binaries.cyvaza", "damaged.png", broken, 2, "damaged", 1, damaged=True)
    # a follow-up holding a uuencoded file whose name has no dot
    readme = b"A sample text without an extension.\n" * 40
    save("README", readme)
    body, msgid = uu_body("README", readme), "<readme.1.%d@cyvaza.test>" % NOW
    post(server, "alt.binaries.cyvaza", "README (1/1)", body, msgid, 1, files[0][2][0][0])
    post(server, "alt.test.cyvaza", "Hello from the sample script", b"A text post.\r\n", "<text.1.%d@cyvaza.test>" % NOW, 1)
    server.quit()

    save("sample.nzb", nzb(files))
    save("archive.nzb", nzb(archive))
    missing = [(files[0][0], files[0][1], files[0][2][:-1] + [("<missing.3@cyvaza.test>", 1000)])]
    save("sample-missing.nzb", nzb(missing))
    save("sample-damaged.nzb", nzb([damaged]))
    save("readme.nzb", nzb([("README (1/1)", "alt.binaries.cyvaza", [(msgid, len(body))])]))
    save("not-an-nzb.nzb", b"this is not XML\n")
    with zipfile.ZipFile(os.path.join(SAMPLES, "two-nzbs.zip"), "w") as z:
        z.write(os.path.join(SAMPLES, "sample.nzb"), "sample.nzb")
        z.write(os.path.join(SAMPLES, "archive.nzb"), "archive.nzb")


if __name__ == "__main__":
    main()
